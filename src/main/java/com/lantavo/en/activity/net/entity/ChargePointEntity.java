/*
 * Result of a charge call: the order number and the amount actually charged.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class ChargePointEntity extends BaseResponseEntity {

    /**
     * A double, so some decimal amounts cannot be stored exactly.
     */
    private double actualAmount;
    private String orderNo;

    public double getActualAmount() {
        return actualAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setActualAmount(double actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
