// Stand-in for the YooKassa (YooMoney) payments SDK's checkout screens (tokenization and 3-D Secure; not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.ui;

import android.app.Activity;
import android.os.Bundle;

import ru.yoomoney.sdk.kassa.payments.Checkout;

/**
 * Answers at once and closes: cancelled, unless a test has set Checkout.testToken (then a
 * checkout hands the token back and 3-D Secure passes).
 */
public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout.answer(this);
        finish();
    }
}
