/*
 * Pairs two int values, backgroundRes and imageRes. The constructor sets both, and setters can
 * change them later. Nothing checks that either refers to an existing resource.
 */
package com.lantavo.en.activity.net.entity;

public class GuideEntity {
    private int backgroundRes;

    private int imageRes;

    public GuideEntity(int backgroundRes, int imageRes) {
        this.backgroundRes = backgroundRes;
        this.imageRes = imageRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
