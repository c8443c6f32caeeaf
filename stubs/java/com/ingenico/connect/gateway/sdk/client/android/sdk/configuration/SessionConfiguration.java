// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.SessionConfiguration (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.configuration;

/**
 * The client session the merchant server created: which session, which customer, and where the
 * client API and assets live.
 */
public class SessionConfiguration {

    private final String clientSessionId;
    private final String customerId;
    private final String clientApiUrl;
    private final String assetUrl;

    public SessionConfiguration(String clientSessionId, String customerId, String clientApiUrl, String assetUrl) {
        this.clientSessionId = clientSessionId;
        this.customerId = customerId;
        this.clientApiUrl = clientApiUrl;
        this.assetUrl = assetUrl;
    }
}
