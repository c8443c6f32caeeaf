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
 * screen (CheckoutActivity) is cancelled, both for a card and for 3-D Secure, unless a test has
 * set {@link #testToken}.
 */
public final class Checkout {

    static final String EXTRA_MODE = "ru.yoomoney.sdk.kassa.payments.mode";
    static final String EXTRA_PAYMENT_TOKEN = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_TOKEN";
    static final String EXTRA_PAYMENT_METHOD_TYPE = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_METHOD_TYPE";
    static final String MODE_TOKENIZE = "tokenize";
    static final String MODE_3DS = "3ds";

    /** Set by tests alone: the token a checkout hands back, and 3-D Secure then passes; the app never sets it. */
    public static volatile String testToken;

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
        return new Intent(context, CheckoutActivity.class).putExtra(EXTRA_MODE, MODE_TOKENIZE);
    }

    /**
     * The checkout screen for a card saved before (only its CVC is asked).
     */
    public static Intent createSavedCardTokenizeIntent(Context context, SavedBankCardPaymentParameters paymentParameters,
                                                       TestParameters testParameters, UiParameters uiParameters) {
        return new Intent(context, CheckoutActivity.class).putExtra(EXTRA_MODE, MODE_TOKENIZE);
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
        return new Intent(context, CheckoutActivity.class).putExtra(EXTRA_MODE, MODE_3DS)
                .setData(android.net.Uri.parse(confirmationUrl));
    }

    /**
     * What the checkout screen answers: RESULT_CANCELED, or with testToken set RESULT_OK (with
     * the token when tokenizing).
     */
    public static void answer(android.app.Activity screen) {
        String token = testToken;
        if (token == null) {
            screen.setResult(android.app.Activity.RESULT_CANCELED);
            return;
        }
        Intent data = new Intent();
        if (MODE_TOKENIZE.equals(screen.getIntent().getStringExtra(EXTRA_MODE))) {
            data.putExtra(EXTRA_PAYMENT_TOKEN, token).putExtra(EXTRA_PAYMENT_METHOD_TYPE, PaymentMethodType.BANK_CARD);
        }
        screen.setResult(android.app.Activity.RESULT_OK, data);
    }
}
