// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct;

public class PaymentProduct {

    private final String id;

    public PaymentProduct(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PaymentProduct{id=" + id + "}";
    }
}
