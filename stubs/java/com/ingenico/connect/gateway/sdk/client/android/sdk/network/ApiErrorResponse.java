// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.network.ApiErrorResponse (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.network;

import java.util.List;

/**
 * The errors a gateway call answered with.
 */
public class ApiErrorResponse {

    private final List<ApiErrorItem> errors;

    public ApiErrorResponse(List<ApiErrorItem> errors) {
        this.errors = errors;
    }

    public List<ApiErrorItem> getErrors() {
        return errors;
    }

    @Override
    public String toString() {
        return "ApiErrorResponse{errors=" + errors + "}";
    }
}
