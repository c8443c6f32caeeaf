// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.configuration.ConnectSDKConfiguration (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.configuration;

import android.content.Context;

public class ConnectSDKConfiguration {

    private final SessionConfiguration sessionConfiguration;
    private final Context applicationContext;
    private final boolean enableNetworkLogs;
    private final boolean preLoadImages;
    private final String applicationId;

    private ConnectSDKConfiguration(Builder builder) {
        sessionConfiguration = builder.sessionConfiguration;
        applicationContext = builder.applicationContext;
        enableNetworkLogs = builder.enableNetworkLogs;
        preLoadImages = builder.preLoadImages;
        applicationId = builder.applicationId;
    }

    public static class Builder {

        private final SessionConfiguration sessionConfiguration;
        private final Context applicationContext;
        private boolean enableNetworkLogs;
        private boolean preLoadImages;
        private String applicationId;

        public Builder(SessionConfiguration sessionConfiguration, Context applicationContext) {
            this.sessionConfiguration = sessionConfiguration;
            this.applicationContext = applicationContext;
        }

        public Builder enableNetworkLogs(boolean enableNetworkLogs) {
            this.enableNetworkLogs = enableNetworkLogs;
            return this;
        }

        public Builder preLoadImages(boolean preLoadImages) {
            this.preLoadImages = preLoadImages;
            return this;
        }

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public ConnectSDKConfiguration build() {
            return new ConnectSDKConfiguration(this);
        }
    }
}
