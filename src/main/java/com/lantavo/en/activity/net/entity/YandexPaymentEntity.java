/*
 * Holds the payload of a payment response: an order number and type, a confirmation URL, and a
 * flag saying whether confirmation is required. The base class receives DataBean as its payload
 * type, so callers read these values through its getters after the JSON is mapped onto the fields
 * by name.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class YandexPaymentEntity extends BaseResponseEntity<YandexPaymentEntity.DataBean> {

    public static class DataBean {
        private String confirmationUrl;
        private String orderNo;
        private String orderType;
        private boolean requireConfirm;
        public String getConfirmationUrl() {
            return this.confirmationUrl;
        }

        public String getOrderNo() {
            return this.orderNo;
        }

        public String getOrderType() {
            return this.orderType;
        }

        public boolean isRequireConfirm() {
            return this.requireConfirm;
        }

        public void setConfirmationUrl(String confirmationUrl) {
            this.confirmationUrl = confirmationUrl;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setRequireConfirm(boolean requireConfirm) {
            this.requireConfirm = requireConfirm;
        }
    }
}
