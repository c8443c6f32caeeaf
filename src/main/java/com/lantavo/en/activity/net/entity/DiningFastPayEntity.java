/*
 * Types its BaseResponseEntity by the nested DataBean, which carries airport, currency and
 * restaurant strings plus one Order. Order sits inside DataBean and holds the amounts and
 * identifiers of a single order. Every class here is Serializable, and every accessor stores or
 * returns its field unchanged.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;

/**
 * Adds no fields or methods of its own. Its only content is the DataBean type given as
 * BaseResponseEntity's type argument, plus the nested classes below.
 */
public class DiningFastPayEntity extends BaseResponseEntity<DiningFastPayEntity.DataBean> implements Serializable {


    public static class DataBean implements Serializable {

        private String airport;
        private String currency;
        /**
         * Null until setOrder runs, so getOrder().getOrderNo() throws NullPointerException on a
         * DataBean whose order was never set.
         */
        private Order order;
        private String restaurant;

        public String getAirport() {
            return airport;
        }

        public String getCurrency() {
            return currency;
        }

        public Order getOrder() {
            return order;
        }

        public String getRestaurant() {
            return restaurant;
        }

        public void setAirport(String airport) {
            this.airport = airport;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setOrder(Order order) {
            this.order = order;
        }

        public void setRestaurant(String restaurant) {
            this.restaurant = restaurant;
        }

        public static class Order implements Serializable {

            /**
             * actualAmount and orderAmount are boxed Doubles, so either can be null. Assigning
             * getActualAmount() to a double unboxes it and throws NullPointerException when the
             * value is null. The difference between the two amounts is neither stored nor computed
             * here.
             */
            private Double actualAmount;
            private String cdate;
            private String channel;
            private String currencyType;
            /**
             * Kept as text, not a number, and nothing here ties it to the two amounts.
             */
            private String discount;
            /**
             * A boxed Long that may be null, while userId below is a primitive long that reads 0
             * when unset.
             */
            private Long id;
            private Double orderAmount;
            private String orderNo;
            private String orderType;
            private String title;
            private String transsequno;
            private long userId;

            public Double getActualAmount() {
                return actualAmount;
            }

            public String getCdate() {
                return cdate;
            }

            public String getChannel() {
                return channel;
            }

            public String getCurrencyType() {
                return currencyType;
            }

            public String getDiscount() {
                return discount;
            }

            public Long getId() {
                return id;
            }

            public Double getOrderAmount() {
                return orderAmount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getTitle() {
                return title;
            }

            public String getTranssequno() {
                return transsequno;
            }

            public long getUserId() {
                return userId;
            }

            public void setActualAmount(Double actualAmount) {
                this.actualAmount = actualAmount;
            }

            public void setCdate(String cdate) {
                this.cdate = cdate;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setCurrencyType(String currencyType) {
                this.currencyType = currencyType;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setOrderAmount(Double orderAmount) {
                this.orderAmount = orderAmount;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTranssequno(String transsequno) {
                this.transsequno = transsequno;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }
    }
}
