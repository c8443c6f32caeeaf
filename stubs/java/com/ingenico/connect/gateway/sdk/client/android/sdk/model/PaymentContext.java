// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentContext (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model;

import java.util.Locale;

public class PaymentContext {

    private final AmountOfMoney amountOfMoney;
    private final String countryCode;
    private final boolean isRecurring;
    private final Locale locale;

    public PaymentContext(AmountOfMoney amountOfMoney, String countryCode, boolean isRecurring, Locale locale) {
        this.amountOfMoney = amountOfMoney;
        this.countryCode = countryCode;
        this.isRecurring = isRecurring;
        this.locale = locale;
    }
}
