// Stand-in for Boxing's com.bilibili.boxing.model.entity.BaseMedia (bilibili media picker, not served by Maven Central).
package com.bilibili.boxing.model.entity;

import java.io.Serializable;

/**
 * One picked media file: its MediaStore id, path and size in bytes.
 */
public abstract class BaseMedia implements Serializable {

    protected final String id;
    protected final String path;
    protected final long size;

    protected BaseMedia(String id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
