package com.lantavo.global.net.entity;

import java.util.List;

/**
 * The usage summary: totals used and purchased, and the lines.
 */
public class UsageSummaryResult {

    private String usedNum;
    private String purchasedNum;
    private List<UsageSummaryEntity> list;

    public String getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(String usedNum) {
        this.usedNum = usedNum;
    }

    public String getPurchasedNum() {
        return purchasedNum;
    }

    public void setPurchasedNum(String purchasedNum) {
        this.purchasedNum = purchasedNum;
    }

    public List<UsageSummaryEntity> getList() {
        return list;
    }

    public void setList(List<UsageSummaryEntity> list) {
        this.list = list;
    }
}
