// Stand-in for the Ingenico Connect Android SDK's com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin.IinDetailsResponse (not on Maven Central).
package com.ingenico.connect.gateway.sdk.client.android.sdk.model.iin;

import java.util.List;

/**
 * What the gateway knows about a card number's first digits.
 */
public class IinDetailsResponse {

    private final IinStatus status;
    private final String paymentProductId;
    private final String countryCode;
    private final List<String> coBrands;

    public IinDetailsResponse(IinStatus status, String paymentProductId, String countryCode, List<String> coBrands) {
        this.status = status;
        this.paymentProductId = paymentProductId;
        this.countryCode = countryCode;
        this.coBrands = coBrands;
    }

    public IinStatus getStatus() {
        return status;
    }

    public String getPaymentProductId() {
        return paymentProductId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Payment product ids of the other brands the card also carries.
     */
    public List<String> getCoBrands() {
        return coBrands;
    }
}
