package com.lantavo.global.net.entity;

/**
 * A home page banner.
 */
public class HomeBannerEntity {

    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
