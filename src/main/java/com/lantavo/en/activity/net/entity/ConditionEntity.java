/*
 * A titled list of string values.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;
import java.util.List;

public class ConditionEntity implements Serializable {

    private String title;

    private List<String> valueList;

    public ConditionEntity() {
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list show up here.
     */
    public ConditionEntity(String title, List<String> valueList) {
        this.title = title;
        this.valueList = valueList;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }
}
