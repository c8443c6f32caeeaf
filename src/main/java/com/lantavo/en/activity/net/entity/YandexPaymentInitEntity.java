/*
 * Carries the payload of a payment-start response: a payment id, a type string, a confirmation URL
 * and a requireConfirm flag, mapped from JSON by field name into DataBean. Unlike
 * YandexPaymentEntity, it returns a payment id rather than an order number and order type.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class YandexPaymentInitEntity extends BaseResponseEntity<YandexPaymentInitEntity.DataBean> {

    public static class DataBean {
        private String confirmationUrl;
        private String paymentId;
        private boolean requireConfirm;
        private String type;

        public String getConfirmationUrl() {
            return this.confirmationUrl;
        }

        public String getPaymentId() {
            return this.paymentId;
        }

        public String getType() {
            return this.type;
        }

        public boolean isRequireConfirm() {
            return this.requireConfirm;
        }

        public void setConfirmationUrl(String confirmationUrl) {
            this.confirmationUrl = confirmationUrl;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public void setRequireConfirm(boolean requireConfirm) {
            this.requireConfirm = requireConfirm;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
