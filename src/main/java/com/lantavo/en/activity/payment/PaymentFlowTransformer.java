/*
 * Wraps a payment or setup chain so that its outcome reaches one PaymentListener. Each of the four
 * handlers holds this transformer and reads its model, listener and bean. Subscribing shows the
 * dialog. observeOn moves the emitted-bean and error handlers to the main thread. A bean goes to
 * ResultConsumer, an error to ErrorConsumer, and FinallyAction runs on termination or disposal.
 */
package com.lantavo.en.activity.payment;

import com.lantavo.en.activity.payment.PaymentPayModel.PaymentBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

class PaymentFlowTransformer implements ObservableTransformer<PaymentBean, PaymentBean> {

    final PaymentPayModel model;
    final PaymentPayModel.PaymentListener listener;
    final PaymentBean bean;

    PaymentFlowTransformer(PaymentPayModel model,  PaymentPayModel.PaymentListener listener, PaymentBean bean) {
        this.model = model;
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public ObservableSource<PaymentBean> apply(Observable<PaymentBean> upstream) {
        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new SubscribeConsumer(this))
                .doOnNext(new ResultConsumer(this))
                .doOnError(new ErrorConsumer(this))
                .doFinally(new FinallyAction(this));
    }
}
