package com.lantavo.global.net.entity;

/**
 * Result of adding a card: the card, or the 3-D Secure page to finish it on.
 */
public class AddPaymentCardEntity {

    private PaymentCardEntity paymentCard;
    private String threeDSRedirectUrl;

    public PaymentCardEntity getPaymentCard() {
        return paymentCard;
    }

    public void setPaymentCard(PaymentCardEntity paymentCard) {
        this.paymentCard = paymentCard;
    }

    public String getThreeDSRedirectUrl() {
        return threeDSRedirectUrl;
    }

    public void setThreeDSRedirectUrl(String threeDSRedirectUrl) {
        this.threeDSRedirectUrl = threeDSRedirectUrl;
    }
}
