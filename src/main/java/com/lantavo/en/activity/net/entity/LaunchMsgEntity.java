package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Message shown once at start: a title and text, and for some types a page to open (url).
 */
public class LaunchMsgEntity extends BaseResponseEntity {

    private String title;
    private String content;
    private String type;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
