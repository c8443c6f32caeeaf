package com.lantavo.en.activity.net.entity;

/**
 * One row of a price summary: a label on the left and its value on the right.
 */
public class LabelValueEntity {
    private String label;
    private String value;

    public LabelValueEntity(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
