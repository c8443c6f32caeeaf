// Stand-in for the YooKassa (YooMoney) payments SDK's checkout screens (tokenization and 3-D Secure; not on Maven Central).
package ru.yoomoney.sdk.kassa.payments.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Answers at once and closes: cancelled (the stand-in charges nobody).
 */
public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
