// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.PaymentConfiguration (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.configuration;

import com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentContext;

public class PaymentConfiguration {

    private final PaymentContext paymentContext;
    private final boolean groupPaymentProducts;

    private PaymentConfiguration(Builder builder) {
        paymentContext = builder.paymentContext;
        groupPaymentProducts = builder.groupPaymentProducts;
    }

    public static class Builder {

        private final PaymentContext paymentContext;
        private boolean groupPaymentProducts;

        public Builder(PaymentContext paymentContext) {
            this.paymentContext = paymentContext;
        }

        public Builder groupPaymentProducts(boolean groupPaymentProducts) {
            this.groupPaymentProducts = groupPaymentProducts;
            return this;
        }

        public PaymentConfiguration build() {
            return new PaymentConfiguration(this);
        }
    }
}
