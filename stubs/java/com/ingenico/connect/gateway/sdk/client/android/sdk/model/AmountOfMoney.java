// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.AmountOfMoney (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model;

/**
 * An amount in the currency's smallest unit.
 */
public class AmountOfMoney {

    private final Long amount;
    private final String currencyCode;

    public AmountOfMoney(Long amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }
}
