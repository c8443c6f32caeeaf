package com.lantavo.en.activity.activity.payment;

import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;

/**
 * A payment fragment as PaymentMethodActivityV2 drives it: it is given the screen to report to,
 * and pays the order when the screen's pay button is pressed.
 */
public interface PaymentContract {

    void setPaymentView(PaymentMethodView paymentView);

    void onPayClicked(String title, String content, OrderPriceInfoEntity orderPriceInfoEntity);

    /**
     * Whether a back press is taken by the fragment instead of closing the screen.
     */
    boolean shouldSkipBack();
}
