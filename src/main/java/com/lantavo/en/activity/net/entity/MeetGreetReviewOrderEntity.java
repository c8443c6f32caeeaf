/*
 * Holds the review data for a meet-and-greet order: the order number, a service link, the
 * currency, a numeric total, a VIP icon reference, price breakdown lines, and order and passenger
 * detail rows. Breakdown lines keep their own price as a string, with a currency and a note. The
 * overall total is a double, and no code here ties the two together. The CommonBean declared here
 * is separate from the one in MeetGreetOrderEntity, so an instance of one cannot be passed where
 * the other is expected.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.List;

public class MeetGreetReviewOrderEntity extends BaseResponseEntity {

    private String serviceUrl;
    private String coinType;
    private String orderNo;
    private String vvipIcon;
    /**
     * The total is a primitive double, so it reads 0.0 when never set rather than null.
     */
    private double totalPrice;
    private List<TotalListBean> totalList;
    private List<CommonBean> orderList;
    private List<CommonBean> passengerList;

    public String getCoinType() {
        return coinType;
    }

    public List<CommonBean> getOrderList() {
        return orderList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<CommonBean> getPassengerList() {
        return passengerList;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public List<TotalListBean> getTotalList() {
        return totalList;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getVvipIcon() {
        return vvipIcon;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setOrderList(List<CommonBean> orderList) {
        this.orderList = orderList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassengerList(List<CommonBean> passengerList) {
        this.passengerList = passengerList;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setTotalList(List<TotalListBean> totalList) {
        this.totalList = totalList;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVvipIcon(String vvipIcon) {
        this.vvipIcon = vvipIcon;
    }

    /**
     * One line of the price breakdown. The price is text, so any sum or comparison needs parsing
     * first.
     */
    public static class TotalListBean {

        private String coinType;
        private String label;
        private String price;
        private String notes;

        public String getCoinType() {
            return coinType;
        }

        public String getLabel() {
            return label;
        }

        public String getNotes() {
            return notes;
        }

        public String getPrice() {
            return price;
        }

        public void setCoinType(String coinType) {
            this.coinType = coinType;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Label/value row used by both orderList and passengerList. Unlike its namesake in
     * MeetGreetOrderEntity, it does not implement Serializable.
     */
    public static class CommonBean {

        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


}
