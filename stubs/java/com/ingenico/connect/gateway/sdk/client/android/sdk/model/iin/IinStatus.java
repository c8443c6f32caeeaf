// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinStatus (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin;

public enum IinStatus {
    SUPPORTED, UNKNOWN
}
