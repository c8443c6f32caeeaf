package com.lantavo.global.net.entity;

/**
 * Lounge terms.
 */
public class RuleEntity {

    private String standardServiceTime;
    private String childrenFee;
    private String specialRule;

    public String getStandardServiceTime() {
        return standardServiceTime;
    }

    public void setStandardServiceTime(String standardServiceTime) {
        this.standardServiceTime = standardServiceTime;
    }

    public String getChildrenFee() {
        return childrenFee;
    }

    public void setChildrenFee(String childrenFee) {
        this.childrenFee = childrenFee;
    }

    public String getSpecialRule() {
        return specialRule;
    }

    public void setSpecialRule(String specialRule) {
        this.specialRule = specialRule;
    }
}
