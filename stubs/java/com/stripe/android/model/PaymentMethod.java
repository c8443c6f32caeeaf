// Stand-in for the Stripe Android SDK's com.stripe.android.model.PaymentMethod (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.Nullable;

/**
 * A payment method Stripe created from a card; its id is what a payment is made with.
 */
public final class PaymentMethod {

    @Nullable public final String id;
    @Nullable public final BillingDetails billingDetails;

    public PaymentMethod(@Nullable String id, @Nullable BillingDetails billingDetails) {
        this.id = id;
        this.billingDetails = billingDetails;
    }

    /**
     * The card holder's address and contact.
     */
    public static final class BillingDetails {
        @Nullable public final Address address;
        @Nullable public final String email;
        @Nullable public final String name;
        @Nullable public final String phone;

        public BillingDetails() {
            this(null, null, null, null);
        }

        public BillingDetails(@Nullable Address address, @Nullable String email, @Nullable String name, @Nullable String phone) {
            this.address = address;
            this.email = email;
            this.name = name;
            this.phone = phone;
        }

        @Override
        public String toString() {
            return "BillingDetails(address=" + address + ", email=" + email + ", name=" + name + ", phone=" + phone + ")";
        }
    }
}
