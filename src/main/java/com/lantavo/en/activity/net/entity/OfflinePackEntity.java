/*
 * Describes one offline pack entry: its id, a file length, an MD5 string, a parameter and a path,
 * all plain stored values.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

/**
 * description ：离线包
 */

public class OfflinePackEntity implements Serializable {

    /**
     * The length is held as a double rather than a whole count, so its unit and any fraction are
     * whatever the source provides.
     */
    private double fileLength;
    private long id;
    /**
     * The MD5 text is only stored here; no file is checked against it.
     */
    private String md5Str;
    private String param;
    private String path;

    public double getFileLength() {
        return fileLength;
    }

    public long getId() {
        return id;
    }

    public String getMd5Str() {
        return md5Str;
    }

    public String getParam() {
        return param;
    }

    public String getPath() {
        return path;
    }

    public void setFileLength(double fileLength) {
        this.fileLength = fileLength;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMd5Str(String md5Str) {
        this.md5Str = md5Str;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
