package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Answer of the register-info request: the page (e.g. the membership agreement) to show.
 */
public class RegisterUrlEntity extends BaseResponseEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
