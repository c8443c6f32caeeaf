package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

/**
 * One picture of a lounge's or restaurant's gallery (imagesList of the detail entities).
 */
public class ImageInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
