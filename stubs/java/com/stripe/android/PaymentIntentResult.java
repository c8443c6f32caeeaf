// Stand-in for the Stripe Android SDK's com.stripe.android.PaymentIntentResult (SDK not on Maven Central).
package com.stripe.android;

import androidx.annotation.NonNull;

import com.stripe.android.model.PaymentIntent;

/**
 * The payment intent as it stands after authentication.
 */
public final class PaymentIntentResult {

    @NonNull
    private final PaymentIntent intent;

    PaymentIntentResult(@NonNull PaymentIntent intent) {
        this.intent = intent;
    }

    @NonNull
    public PaymentIntent getIntent() {
        return intent;
    }

    @Override
    public String toString() {
        return "PaymentIntentResult(intent=" + intent + ")";
    }
}
