// Stand-in for the Stripe Android SDK's com.stripe.android.SetupIntentResult (SDK not on Maven Central).
package com.stripe.android;

import androidx.annotation.NonNull;

import com.stripe.android.model.SetupIntent;

/**
 * The setup intent as it stands after confirmation and authentication.
 */
public final class SetupIntentResult {

    @NonNull
    private final SetupIntent intent;

    SetupIntentResult(@NonNull SetupIntent intent) {
        this.intent = intent;
    }

    @NonNull
    public SetupIntent getIntent() {
        return intent;
    }

    @Override
    public String toString() {
        return "SetupIntentResult(intent=" + intent + ")";
    }
}
