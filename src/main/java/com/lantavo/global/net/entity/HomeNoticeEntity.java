package com.lantavo.global.net.entity;

/**
 * Notice about the membership in use (not active, no visits left, expiring). Empty content means
 * there is nothing to show.
 */
public class HomeNoticeEntity {

    private String title;
    private String content;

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
}
