package com.lantavo.en.activity.activity.payment;

/**
 * The payment screen as a payment fragment sees it.
 */
public interface PaymentMethodView {

    /**
     * The fragment holds the screen now and may report to it.
     */
    default void onViewAttached() {
    }

    void showLoading();

    void hideLoading();

    void dismissLoading();
}
