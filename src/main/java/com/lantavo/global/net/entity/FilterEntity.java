package com.lantavo.global.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A filter group: its title, its tags and the key that names it in requests.
 */
public class FilterEntity implements Serializable {

    private String title;
    private String subtitle;
    private List<TagEntity> valueList;
    private String tag;

    public FilterEntity() {
    }

    public FilterEntity(String title, String subtitle, List<TagEntity> valueList, String tag) {
        this.title = title;
        this.subtitle = subtitle;
        this.valueList = valueList;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<TagEntity> getValueList() {
        return valueList;
    }

    public void setValueList(List<TagEntity> valueList) {
        this.valueList = valueList;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
