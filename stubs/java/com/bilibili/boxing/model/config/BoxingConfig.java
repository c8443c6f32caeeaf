// Stand-in for Boxing's com.bilibili.boxing.model.config.BoxingConfig (bilibili media picker, not served by Maven Central).
package com.bilibili.boxing.model.config;

import java.io.Serializable;

/**
 * What the picker offers: the mode, an optional camera tile and the placeholder shown while a
 * thumbnail loads.
 */
public class BoxingConfig implements Serializable {

    public enum Mode {
        SINGLE_IMG
    }

    private final Mode mode;
    private boolean needCamera;
    private int cameraRes;
    private int mediaPlaceHolderRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /**
     * Shows a camera tile first in the grid, drawn with the given drawable.
     */
    public BoxingConfig needCamera(int cameraRes) {
        this.needCamera = true;
        this.cameraRes = cameraRes;
        return this;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        this.mediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isNeedCamera() {
        return needCamera;
    }

    public int getCameraRes() {
        return cameraRes;
    }

    public int getMediaPlaceHolderRes() {
        return mediaPlaceHolderRes;
    }
}
