/*
 * Carries one page of orders: the total page count and a list of OrderItem rows. Each row is a
 * flat set of display strings such as title, amount and currency sign, creation and expiry dates,
 * status text, airport and lounge names, and visit count. getList overrides the base response
 * getter to return this class's list field. Every OrderItem value is text, so dates, amounts and
 * counts must be parsed by the caller before any arithmetic or comparison.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class OrderListEntity extends BaseResponseEntity {

    /**
     * Primitive int, so it reads 0 until set. A caller looping over pages should not assume there
     * is at least one.
     */
    private int totalPage;
    private List<OrderItem> list;

    @Override
    public List<OrderItem> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setList(List<OrderItem> list) {
        this.list = list;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * One order row. It is Serializable, so it can be written out on its own, apart from the page.
     */
    public static class OrderItem implements Serializable {

        private String createTime;
        private String title;
        private String resCode;
        private String statusDisp;
        private String expiryDate;
        private String coinSign;
        /**
         * amount is text without its currency; coinSign holds the sign separately.
         */
        private String amount;
        /**
         * cancel is a string rather than a boolean, so whatever decides whether cancelling is
         * offered must interpret its text.
         */
        private String cancel;
        private String orderType;
        private String loungeName;
        private String resName;
        private String orderNo;
        private String airportName;
        /**
         * visitsNO is text as well, and its getter and setter keep the same spelling.
         */
        private String visitsNO;

        public String getAirportName() {
            return airportName;
        }

        public String getAmount() {
            return amount;
        }

        public String getCancel() {
            return cancel;
        }

        public String getCoinSign() {
            return coinSign;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getLoungeName() {
            return loungeName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getResCode() {
            return resCode;
        }

        public String getResName() {
            return resName;
        }

        public String getStatusDisp() {
            return statusDisp;
        }

        public String getTitle() {
            return title;
        }

        public String getVisitsNO() {
            return visitsNO;
        }

        public void setAirportName(String airportName) {
            this.airportName = airportName;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCancel(String cancel) {
            this.cancel = cancel;
        }

        public void setCoinSign(String coinSign) {
            this.coinSign = coinSign;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setLoungeName(String loungeName) {
            this.loungeName = loungeName;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public void setStatusDisp(String statusDisp) {
            this.statusDisp = statusDisp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVisitsNO(String visitsNO) {
            this.visitsNO = visitsNO;
        }
    }
}
