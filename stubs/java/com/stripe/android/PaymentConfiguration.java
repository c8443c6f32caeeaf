// Stand-in for the Stripe Android SDK's com.stripe.android.PaymentConfiguration (SDK not on Maven Central).
package com.stripe.android;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the publishable key the SDK works with; init replaces the one set before.
 */
public final class PaymentConfiguration {

    private static volatile PaymentConfiguration instance;

    @NonNull
    private final String publishableKey;

    private PaymentConfiguration(@NonNull String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static void init(@NonNull Context context, @NonNull String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
    }
}
