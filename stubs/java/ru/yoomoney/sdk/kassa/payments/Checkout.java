// Stand-in for the YooKassa (YooMoney) payments SDK's ru.yoomoney.sdk.kassa.payments.Checkout (not on Maven Central).
package ru.yoomoney.sdk.kassa.payments;

import android.content.Intent;

/**
 * Entry points of the checkout SDK that the app calls.
 */
public final class Checkout {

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
}
