// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.validation.ValidationErrorMessage (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model.validation;

/**
 * One field of a payment request that failed validation.
 */
public class ValidationErrorMessage {

    private final String errorMessage;
    private final String paymentProductFieldId;

    public ValidationErrorMessage(String errorMessage, String paymentProductFieldId) {
        this.errorMessage = errorMessage;
        this.paymentProductFieldId = paymentProductFieldId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPaymentProductFieldId() {
        return paymentProductFieldId;
    }
}
