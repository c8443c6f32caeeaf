package com.lantavo.en.activity.net.entity;

/**
 * State of a payment link: paymentLinkStatus is one of created, accessed, pending, paid or
 * rejected; orderType tells which kind of order was paid (the success screen to open).
 */
public class IngenicoPaymentStatusEntity {
    private String paymentLinkStatus;
    private String orderType;

    public String getPaymentLinkStatus() {
        return paymentLinkStatus;
    }

    public void setPaymentLinkStatus(String paymentLinkStatus) {
        this.paymentLinkStatus = paymentLinkStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
