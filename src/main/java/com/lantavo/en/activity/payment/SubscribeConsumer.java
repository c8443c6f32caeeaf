/*
 * Shows the listener's loading dialog when a payment or setup run is subscribed. It runs on the
 * thread that calls subscribe, which is the caller of pay or confirmSetup.
 */
package com.lantavo.en.activity.payment;

import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class SubscribeConsumer implements Consumer<Disposable> {

    final PaymentFlowTransformer transformer;

    SubscribeConsumer(PaymentFlowTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(Disposable disposable) {
        LogUtils.log(PaymentPayModel.TAG, "=============doOnSubscribe===============");
        transformer.listener.show();
    }
}
