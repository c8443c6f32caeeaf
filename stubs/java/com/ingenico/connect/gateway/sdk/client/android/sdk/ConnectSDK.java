// Stand-in for the Ingenico Connect Android SDK's ConnectSDK object (not on Maven Central); it never authorises a payment.
package com.ingenico.connect.gateway.sdk.client.android.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ingenico.connect.gateway.sdk.client.android.sdk.api.ClientApi;
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.ConnectSDKConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.PaymentConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.EncryptedPaymentRequest;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Entry point of the SDK: initialize it with a session, then reach the gateway through
 * getClientApi() and encrypt payment requests. The stand-in holds no encryption key, so
 * encryptPaymentRequest reports a failure on the main thread unless a test has set {@link #encryptor}.
 */
public final class ConnectSDK {

    private static ConnectSDKConfiguration connectSdkConfiguration;
    private static PaymentConfiguration paymentConfiguration;
    private static ClientApi clientApi;
    /** Set by tests alone, in place of the gateway's encryption; the app never sets it. */
    public static volatile Function1<PaymentRequest, EncryptedPaymentRequest> encryptor;

    private ConnectSDK() {
    }

    public static synchronized void initialize(ConnectSDKConfiguration connectSDKConfiguration, PaymentConfiguration paymentConfiguration) {
        ConnectSDK.connectSdkConfiguration = connectSDKConfiguration;
        ConnectSDK.paymentConfiguration = paymentConfiguration;
        ConnectSDK.clientApi = new ClientApi(connectSDKConfiguration, paymentConfiguration);
    }

    public static synchronized ConnectSDKConfiguration getConnectSdkConfiguration() {
        checkInitialized();
        return connectSdkConfiguration;
    }

    public static synchronized PaymentConfiguration getPaymentConfiguration() {
        checkInitialized();
        return paymentConfiguration;
    }

    public static synchronized ClientApi getClientApi() {
        checkInitialized();
        return clientApi;
    }

    public static void encryptPaymentRequest(PaymentRequest paymentRequest,
                                             Function1<? super EncryptedPaymentRequest, Unit> success,
                                             Function1<? super Throwable, Unit> failure) {
        checkInitialized();
        final Function1<PaymentRequest, EncryptedPaymentRequest> testEncryptor = encryptor;
        if (testEncryptor != null) {
            final EncryptedPaymentRequest encrypted = testEncryptor.invoke(paymentRequest);
            new Handler(Looper.getMainLooper()).post(() -> success.invoke(encrypted));
            return;
        }
        final Throwable error = new IllegalStateException("Ingenico Connect stand-in: payment request encryption unavailable");
        new Handler(Looper.getMainLooper()).post(() -> failure.invoke(error));
    }

    private static void checkInitialized() {
        if (clientApi == null) {
            throw new IllegalStateException("ConnectSDK must be initialized before use");
        }
    }
}
