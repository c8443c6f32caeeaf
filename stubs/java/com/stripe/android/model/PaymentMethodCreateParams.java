// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethodCreateParams (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a card payment method is created from: the card and the holder's billing details.
 */
public final class PaymentMethodCreateParams {

    @NonNull
    private final Card card;
    @Nullable
    private final PaymentMethod.BillingDetails billingDetails;

    private PaymentMethodCreateParams(@NonNull Card card, @Nullable PaymentMethod.BillingDetails billingDetails) {
        this.card = card;
        this.billingDetails = billingDetails;
    }

    @NonNull
    public static PaymentMethodCreateParams create(@NonNull Card card, @Nullable PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams(card, billingDetails);
    }

    @Nullable
    public PaymentMethod.BillingDetails getBillingDetails() {
        return billingDetails;
    }

    /**
     * The card fields sent to Stripe.
     */
    public static final class Card {
        @Nullable final String number;
        @Nullable final Integer expiryMonth;
        @Nullable final Integer expiryYear;
        @Nullable final String cvc;

        public Card(@Nullable String number, @Nullable Integer expiryMonth, @Nullable Integer expiryYear, @Nullable String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }
    }
}
