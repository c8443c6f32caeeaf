// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.Checkout (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments;

import android.content.Context;
import android.content.Intent;

import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.SavedBankCardPaymentParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.UiParameters;
import ru.yoomoney.sdk.kassa.payments.ui.CheckoutActivity;

/**
 * Entry points of the checkout SDK that the app calls. The stand-in charges nobody: its checkout
 * screen (CheckoutActivity) is cancelled, both for a card and for 3-D Secure.
 */
public final class Checkout {

    static final String EXTRA_PAYMENT_TOKEN = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_TOKEN";
    static final String EXTRA_PAYMENT_METHOD_TYPE = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE";

    private Checkout() {
    }

    /**
     * The result a card scanner hands back to the SDK's card form: the card number and expiry.
     */
    public static Intent createScanBankCardIntent(String cardNumber, int expirationMonth, int expirationYear) {
        return new Intent()
                .putExtra("cardNumber", cardNumber)
                .putExtra("expiryMonth", expirationMonth)
                .putExtra("expiryYear", expirationYear);
    }

    /**
     * The checkout screen for a new payment method; its result goes to createTokenizationResult.
     */
    public static Intent createTokenizeIntent(Context context, PaymentParameters paymentParameters,
                                              TestParameters testParameters, UiParameters uiParameters) {
        return new Intent(context, CheckoutActivity.class);
    }

    /**
     * The checkout screen for a card saved before (only its CVC is asked).
     */
    public static Intent createSavedCardTokenizeIntent(Context context, SavedBankCardPaymentParameters paymentParameters,
                                                       TestParameters testParameters, UiParameters uiParameters) {
        return new Intent(context, CheckoutActivity.class);
    }

    /**
     * Reads the token out of the data a checkout screen returned with RESULT_OK.
     */
    public static TokenizationResult createTokenizationResult(Intent data) {
        String token = data.getStringExtra(EXTRA_PAYMENT_TOKEN);
        if (token == null) {
            throw new IllegalArgumentException("no payment token in the result");
        }
        return new TokenizationResult(token, (PaymentMethodType) data.getSerializableExtra(EXTRA_PAYMENT_METHOD_TYPE));
    }

    /**
     * The 3-D Secure screen for the bank's confirmation page; it returns RESULT_OK when passed.
     */
    public static Intent create3dsIntent(Context context, String confirmationUrl) {
        return new Intent(context, CheckoutActivity.class).setData(android.net.Uri.parse(confirmationUrl));
    }
}
