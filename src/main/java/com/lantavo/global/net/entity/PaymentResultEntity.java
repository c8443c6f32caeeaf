package com.lantavo.global.net.entity;

/**
 * Result of a token payment, returned without the response envelope.
 */
public class PaymentResultEntity {

    private boolean paySuccess;
    private String paymentId;

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
