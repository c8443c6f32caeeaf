package com.lantavo.global.net.entity;

/**
 * A home page banner.
 */
public class HomeBannerEntity {

    private String imgUrl;
    private String title;
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
