// Stand-in for the Stripe Android SDK's com.stripe.android.ApiResultCallback (SDK not on Maven Central).
package com.stripe.android;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of an asynchronous Stripe call, on the main thread.
 */
public interface ApiResultCallback<R> {

    void onSuccess(@NonNull R result);

    void onError(@NonNull Exception e);
}
