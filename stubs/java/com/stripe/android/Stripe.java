// Stand-in for the Stripe Android SDK's com.stripe.android.Stripe client (SDK not on Maven Central); it never charges a card.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import java.util.UUID;

/**
 * Client of the Stripe API: creates payment methods and runs the authentication of payment and
 * setup intents, whose outcome comes back through the fragment's onActivityResult and then
 * onPaymentResult / onSetupResult. The stand-in reaches no Stripe server: it declines every card
 * (creating a payment method fails) and every authentication ends with the intent back at
 * requires_payment_method, unless a test has set {@link #testStatus}.
 */
public class Stripe {

    public static final int PAYMENT_REQUEST_CODE = 50000;
    public static final int SETUP_REQUEST_CODE = 50001;
    static final String EXTRA_CLIENT_SECRET = "com.stripe.android.client_secret";
    /** Results arrive a moment later, as after the authentication screen. */
    static final long RESULT_DELAY_MS = 200L;

    /**
     * Set by tests alone: cards are then accepted and authentication leaves intents in this
     * status; the app never sets it.
     */
    public static volatile StripeIntent.Status testStatus;

    private final Context context;
    private final String publishableKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(@NonNull Context context, @NonNull String publishableKey) {
        this.context = context.getApplicationContext();
        this.publishableKey = publishableKey;
    }

    /**
     * Blocking: must not run on the main thread.
     */
    @NonNull
    public PaymentMethod createPaymentMethodSynchronous(@NonNull PaymentMethodCreateParams params) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("createPaymentMethodSynchronous called on the main thread");
        }
        if (testStatus == null) {
            throw new IllegalStateException("Your card was declined.");
        }
        return new PaymentMethod("pm_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24),
                params.getBillingDetails());
    }

    /**
     * Authenticates the payment intent named by the client secret; the result goes to the
     * fragment's onActivityResult with {@link #PAYMENT_REQUEST_CODE}.
     */
    public void authenticatePayment(@NonNull Fragment fragment, @NonNull String clientSecret) {
        deliver(fragment, PAYMENT_REQUEST_CODE, clientSecret);
    }

    /**
     * Confirms the setup intent with its payment method and authenticates it; the result goes to
     * the fragment's onActivityResult with {@link #SETUP_REQUEST_CODE}.
     */
    public void confirmSetupIntent(@NonNull Fragment fragment, @NonNull ConfirmSetupIntentParams params) {
        deliver(fragment, SETUP_REQUEST_CODE, params.getClientSecret());
    }

    /**
     * @return false when the result is not a payment authentication's; otherwise the callback
     * later gets the payment intent.
     */
    public boolean onPaymentResult(int requestCode, @Nullable Intent data,
                                   @NonNull final ApiResultCallback<PaymentIntentResult> callback) {
        final String clientSecret = clientSecretOf(requestCode, PAYMENT_REQUEST_CODE, data);
        if (clientSecret == null) {
            return false;
        }
        final PaymentIntent intent = new PaymentIntent(intentIdOf(clientSecret), outcome());
        mainHandler.postDelayed(() -> callback.onSuccess(new PaymentIntentResult(intent)), RESULT_DELAY_MS);
        return true;
    }

    /**
     * @return false when the result is not a setup confirmation's; otherwise the callback later
     * gets the setup intent.
     */
    public boolean onSetupResult(int requestCode, @Nullable Intent data,
                                 @NonNull final ApiResultCallback<SetupIntentResult> callback) {
        final String clientSecret = clientSecretOf(requestCode, SETUP_REQUEST_CODE, data);
        if (clientSecret == null) {
            return false;
        }
        final SetupIntent intent = new SetupIntent(intentIdOf(clientSecret), outcome());
        mainHandler.postDelayed(() -> callback.onSuccess(new SetupIntentResult(intent)), RESULT_DELAY_MS);
        return true;
    }

    private void deliver(final Fragment fragment, final int requestCode, String clientSecret) {
        final Intent data = new Intent().putExtra(EXTRA_CLIENT_SECRET, clientSecret);
        mainHandler.postDelayed(() -> fragment.onActivityResult(requestCode, Activity.RESULT_OK, data), RESULT_DELAY_MS);
    }

    private static StripeIntent.Status outcome() {
        StripeIntent.Status status = testStatus;
        return status != null ? status : StripeIntent.Status.RequiresPaymentMethod;
    }

    @Nullable
    private static String clientSecretOf(int requestCode, int expected, @Nullable Intent data) {
        if (requestCode != expected || data == null) {
            return null;
        }
        return data.getStringExtra(EXTRA_CLIENT_SECRET);
    }

    /**
     * A client secret reads "pi_123_secret_456"; the intent id is the part before "_secret_".
     */
    private static String intentIdOf(String clientSecret) {
        int i = clientSecret.indexOf("_secret_");
        return i > 0 ? clientSecret.substring(0, i) : clientSecret;
    }
}
