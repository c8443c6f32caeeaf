// Stand-in for the Stripe Android SDK's com.stripe.android.model.StripeIntent (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.NonNull;

/**
 * What payment and setup intents share: an id and a status.
 */
public interface StripeIntent {

    String getId();

    Status getStatus();

    enum Status {
        Canceled("canceled"),
        Processing("processing"),
        RequiresAction("requires_action"),
        RequiresConfirmation("requires_confirmation"),
        RequiresPaymentMethod("requires_payment_method"),
        Succeeded("succeeded"),
        RequiresCapture("requires_capture");

        @NonNull
        private final String code;

        Status(@NonNull String code) {
            this.code = code;
        }

        @NonNull
        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
