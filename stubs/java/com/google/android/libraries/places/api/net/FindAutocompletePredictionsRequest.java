// Stand-in for Google Places SDK's com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (not on Maven Central).
package com.google.android.libraries.places.api.net;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public final class FindAutocompletePredictionsRequest {

    private final String query;
    private final String country;
    private final AutocompleteSessionToken sessionToken;
    private final CancellationToken cancellationToken;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
        country = builder.country;
        sessionToken = builder.sessionToken;
        cancellationToken = builder.cancellationToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    /**
     * ISO 3166-1 alpha-2 code the predictions are limited to, or null for any country.
     */
    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    @Nullable
    public CancellationToken getCancellationToken() {
        return cancellationToken;
    }

    public static final class Builder {
        private String query;
        private String country;
        private AutocompleteSessionToken sessionToken;
        private CancellationToken cancellationToken;

        private Builder() {
        }

        public Builder setQuery(@Nullable String query) {
            this.query = query;
            return this;
        }

        public Builder setCountry(@Nullable String country) {
            this.country = country;
            return this;
        }

        public Builder setSessionToken(@Nullable AutocompleteSessionToken sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public Builder setCancellationToken(@Nullable CancellationToken cancellationToken) {
            this.cancellationToken = cancellationToken;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
