/*
 * Serializable filter group: a title and the TagEntity values listed under it, both set by the
 * constructor and replaceable through setters.
 */
package com.lantavo.en.activity.net.entity;

import com.lantavo.global.net.entity.TagEntity;

import java.io.Serializable;
import java.util.List;

public class FilterEntity implements Serializable {
    private String title;
    /**
     * Stored as passed, not copied. Serializing a FilterEntity succeeds only if this list and its
     * TagEntity elements are serializable.
     */
    private List<TagEntity> valueList;

    public FilterEntity(String title, List<TagEntity> valueList) {
        this.title = title;
        this.valueList = valueList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TagEntity> getValueList() {
        return valueList;
    }

    public void setValueList(List<TagEntity> valueList) {
        this.valueList = valueList;
    }
}
