// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.PaymentRequest (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model;

import com.ingenico.connect.gateway.sdk.client.android.sdk.model.paymentproduct.PaymentProduct;
import com.ingenico.connect.gateway.sdk.client.android.sdk.model.validation.ValidationErrorMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values a customer entered for a payment product, keyed by field id.
 */
public class PaymentRequest {

    private final Map<String, String> values = new LinkedHashMap<>();
    private PaymentProduct paymentProduct;
    private Boolean tokenize = false;

    public Boolean getTokenize() {
        return tokenize;
    }

    public void setTokenize(Boolean tokenize) {
        this.tokenize = tokenize;
    }

    public PaymentProduct getPaymentProduct() {
        return paymentProduct;
    }

    public void setPaymentProduct(PaymentProduct paymentProduct) {
        this.paymentProduct = paymentProduct;
    }

    public void setValue(String paymentProductFieldId, String value) {
        values.put(paymentProductFieldId, value);
    }

    public Map<String, String> getValues() {
        return values;
    }

    /**
     * The stand-in product carries no field rules, so only a missing product and empty values
     * are reported ("required").
     */
    public List<ValidationErrorMessage> validate() {
        List<ValidationErrorMessage> errors = new ArrayList<>();
        if (paymentProduct == null) {
            errors.add(new ValidationErrorMessage("required", "paymentProduct"));
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null || entry.getValue().trim().isEmpty()) {
                errors.add(new ValidationErrorMessage("required", entry.getKey()));
            }
        }
        return errors;
    }
}
