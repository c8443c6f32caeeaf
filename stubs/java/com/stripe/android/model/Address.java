// Stand-in for the Stripe Android SDK's com.stripe.android.model.Address (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.Nullable;

/**
 * A postal address; country is a two-letter ISO code.
 */
public final class Address {

    @Nullable public final String city;
    @Nullable public final String country;
    @Nullable public final String line1;
    @Nullable public final String line2;
    @Nullable public final String postalCode;
    @Nullable public final String state;

    public Address(@Nullable String city, @Nullable String country, @Nullable String line1, @Nullable String line2,
                   @Nullable String postalCode, @Nullable String state) {
        this.city = city;
        this.country = country;
        this.line1 = line1;
        this.line2 = line2;
        this.postalCode = postalCode;
        this.state = state;
    }

    @Override
    public String toString() {
        return "Address(city=" + city + ", country=" + country + ", line1=" + line1 + ", line2=" + line2
                + ", postalCode=" + postalCode + ", state=" + state + ")";
    }
}
