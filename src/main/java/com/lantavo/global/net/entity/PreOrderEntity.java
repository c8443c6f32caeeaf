package com.lantavo.global.net.entity;

/**
 * A pending top-up order.
 */
public class PreOrderEntity {

    private String uuid;
    private String orderId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
