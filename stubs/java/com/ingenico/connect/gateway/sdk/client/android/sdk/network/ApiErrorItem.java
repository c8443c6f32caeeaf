// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.network.ApiErrorItem (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.network;

public class ApiErrorItem {

    private final String message;

    public ApiErrorItem(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
