// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.EncryptedPaymentRequest (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model;

/**
 * The encrypted card fields and the client meta info, ready to send to the merchant server.
 */
public class EncryptedPaymentRequest {

    private final String encryptedFields;
    private final String encodedClientMetaInfo;

    public EncryptedPaymentRequest(String encryptedFields, String encodedClientMetaInfo) {
        this.encryptedFields = encryptedFields;
        this.encodedClientMetaInfo = encodedClientMetaInfo;
    }

    public String getEncryptedFields() {
        return encryptedFields;
    }

    public String getEncodedClientMetaInfo() {
        return encodedClientMetaInfo;
    }
}
