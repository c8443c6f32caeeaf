// Stand-in for the Ingenico Connect Android SDK's ClientApi (not on Maven Central); it tells card brands by number and never authorises a payment.
package com.ingenico.connect.gateway.sdk.client.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.ConnectSDKConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.PaymentConfiguration;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinDetailsResponse;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinStatus;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;
import com.ingenico.connect.gateway.sdk.client.android.sdk.network.ApiErrorResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Calls to the client API of the gateway. The stand-in has no gateway to reach: it tells the card
 * brand from the number's first digits, and the product is that brand.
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
        String digits = partialCreditCardNumber == null ? "" : partialCreditCardNumber.replaceAll("\\D", "");
        String brand = digits.length() < 6 ? null : brand(Integer.parseInt(digits.substring(0, 6)));
        IinDetailsResponse response = new IinDetailsResponse(
                brand == null ? IinStatus.UNKNOWN : IinStatus.SUPPORTED, brand, null, Collections.emptyList());
        handler.post(() -> success.invoke(response));
    }

    /** visa, mastercard or amex by the card number's first six digits; null for any other. */
    private static String brand(int iin) {
        if (iin / 100000 == 4) {
            return "visa";
        }
        if ((iin >= 510000 && iin < 560000) || (iin >= 222100 && iin < 272100)) {
            return "mastercard";
        }
        return iin / 10000 == 34 || iin / 10000 == 37 ? "amex" : null;
    }

    public void getPaymentProduct(String paymentProductId,
                                  Function1<? super PaymentProduct, Unit> success,
                                  Function1<? super ApiErrorResponse, Unit> apiError,
                                  Function1<? super Throwable, Unit> failure) {
        if (paymentProductId == null || paymentProductId.isEmpty()) {
            fail(failure);
        } else {
            handler.post(() -> success.invoke(new PaymentProduct(paymentProductId)));
        }
    }

    private void fail(Function1<? super Throwable, Unit> failure) {
        final Throwable error = new IllegalStateException("Ingenico Connect stand-in: gateway unavailable");
        handler.post(() -> failure.invoke(error));
    }
}
