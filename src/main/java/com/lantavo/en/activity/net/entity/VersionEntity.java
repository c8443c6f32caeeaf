/*
 * Adds three fields to BaseResponseEntity: a boolean update flag that defaults to false, and url
 * and newVersion strings that stay null until set. Nothing here compares versions.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class VersionEntity extends BaseResponseEntity {

    private boolean update;
    private String url;
    private String newVersion;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
