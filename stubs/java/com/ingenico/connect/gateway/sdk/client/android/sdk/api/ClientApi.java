// Stand-in for the Ingenico Connect Android SDK's ClientApi (not on Maven Central); it never authorises a payment.
package com.ingenico.connect.gateway.sdk.client.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.ConnectSDKConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.PaymentConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinDetailsResponse;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;
import com.ingenico.connect.gateway.sdk.client.android.sdk.network.ApiErrorResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Calls to the client API of the gateway. The stand-in has no gateway to reach, so every call
 * reports a failure on the main thread.
 */
public class ClientApi {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConnectSDKConfiguration connectSDKConfiguration;
    private final PaymentConfiguration paymentConfiguration;

    public ClientApi(ConnectSDKConfiguration connectSDKConfiguration, PaymentConfiguration paymentConfiguration) {
        this.connectSDKConfiguration = connectSDKConfiguration;
        this.paymentConfiguration = paymentConfiguration;
    }

    public void getIINDetails(String partialCreditCardNumber,
                              Function1<? super IinDetailsResponse, Unit> success,
                              Function1<? super ApiErrorResponse, Unit> apiError,
                              Function1<? super Throwable, Unit> failure) {
        fail(failure);
    }

    public void getPaymentProduct(String paymentProductId,
                                  Function1<? super PaymentProduct, Unit> success,
                                  Function1<? super ApiErrorResponse, Unit> apiError,
                                  Function1<? super Throwable, Unit> failure) {
        fail(failure);
    }

    private void fail(Function1<? super Throwable, Unit> failure) {
        final Throwable error = new IllegalStateException("Ingenico Connect stand-in: gateway unavailable");
        handler.post(() -> failure.invoke(error));
    }
}
