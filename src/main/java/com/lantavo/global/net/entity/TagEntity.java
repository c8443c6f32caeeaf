package com.lantavo.global.net.entity;

import java.io.Serializable;

/**
 * One selectable value of a filter.
 */
public class TagEntity implements Serializable {

    private String value;
    /**
     * Request value of the tag when it differs from the shown value.
     */
    private String tag;
    private boolean selected;

    public TagEntity() {
    }

    public TagEntity(String value, boolean selected) {
        this(value, null, selected);
    }

    public TagEntity(String value, String tag, boolean selected) {
        this.value = value;
        this.tag = tag;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
