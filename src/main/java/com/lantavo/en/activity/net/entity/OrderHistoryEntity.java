package com.lantavo.en.activity.net.entity;

import java.util.List;

/**
 * One order of the history list. orderDetails are the label/value rows shown under the title;
 * barColor is the colour of the side bar, sent without '#' (e.g. "FF6600").
 */
public class OrderHistoryEntity {

    private String orderNo;
    private String orderType;
    private String title;
    private String status;
    private String barColor;
    private List<CommonBean> orderDetails;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public List<CommonBean> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<CommonBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    /** One label/value row, as the order details have them. */
    public static class CommonBean extends OrderDetailEntity.OrderBean.CommonBean {
    }
}
