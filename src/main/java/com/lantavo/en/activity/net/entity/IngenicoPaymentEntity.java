/*
 * Holds a payment link id and URL plus an int retry value, each with a plain getter and setter. It
 * does not extend BaseResponseEntity.
 */
package com.lantavo.en.activity.net.entity;

public class IngenicoPaymentEntity {
    // Payment Link ID
    private String paymentLinkId;
    // Payment Link URL
    private String paymentLinkUrl;
    // Payment Status Check Retry
    private int paymentStatusRetry;

    public String getPaymentLinkId() {
        return paymentLinkId;
    }

    public String getPaymentLinkUrl() {
        return paymentLinkUrl;
    }

    /**
     * Returns 0 if never set; the class itself never counts, limits or performs retries.
     */
    public int getPaymentStatusRetry() {
        return paymentStatusRetry;
    }

    public void setPaymentLinkId(String paymentLinkId) {
        this.paymentLinkId = paymentLinkId;
    }

    public void setPaymentLinkUrl(String paymentLinkUrl) {
        this.paymentLinkUrl = paymentLinkUrl;
    }

    public void setPaymentStatusRetry(int paymentStatusRetry) {
        this.paymentStatusRetry = paymentStatusRetry;
    }
}
