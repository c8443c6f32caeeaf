package com.lantavo.en.activity.net.entity;

/**
 * One language the server offers: param is the language tag (e.g. "en_US"), path the address of
 * its language pack, name the label shown in the list.
 */
public class LanguageSettingItemEntity {

    private String param;
    private String path;
    private String name;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
