/*
 * Adds a per-point price and a currency symbol to BaseResponseEntity. Both stay strings exactly as
 * set, and nothing here parses them.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class PointPriceEntity extends BaseResponseEntity {

    /**
     * 积分单价
     */
    private String pointPrice;
    /**
     * 货币符号
     */
    private String symbol;

    public String getPointPrice() {
        return pointPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setPointPrice(String pointPrice) {
        this.pointPrice = pointPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
