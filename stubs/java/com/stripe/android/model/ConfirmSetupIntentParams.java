// Stand-in for the Stripe Android SDK's com.stripe.android.model.ConfirmSetupIntentParams (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.NonNull;

/**
 * Confirms a setup intent (named by its client secret) with a payment method.
 */
public final class ConfirmSetupIntentParams {

    @NonNull
    private final String paymentMethodId;
    @NonNull
    private final String clientSecret;

    private ConfirmSetupIntentParams(@NonNull String paymentMethodId, @NonNull String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.clientSecret = clientSecret;
    }

    @NonNull
    public static ConfirmSetupIntentParams create(@NonNull String paymentMethodId, @NonNull String clientSecret) {
        return new ConfirmSetupIntentParams(paymentMethodId, clientSecret);
    }

    @NonNull
    public String getClientSecret() {
        return clientSecret;
    }
}
