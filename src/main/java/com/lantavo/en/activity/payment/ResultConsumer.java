/*
 * Handles each bean that the payment or setup chain emits, on the main thread after the
 * transformer's observeOn. It closes the loading dialog and passes success to whichever listener
 * type the transformer holds. For a payment, the success is also announced through EventBus.
 */
package com.lantavo.en.activity.payment;

import com.lantavo.en.activity.payment.PaymentPayModel.PaymentBean;
import com.lantavo.en.activity.payment.PaymentPayModel.PaymentResultListener;
import com.lantavo.en.activity.payment.PaymentPayModel.SetupResultListener;
import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.functions.Consumer;

class ResultConsumer implements Consumer<PaymentBean> {

    final PaymentFlowTransformer transformer;

    ResultConsumer(PaymentFlowTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(PaymentBean result) {
        // Dismisses first. Only a successful bean is dispatched, and a payment posts the success
        // event before onPaymentSucceeded receives the raw response body.
        transformer.listener.dismiss();
        if (result.success) {
            // 分发正确数据
            if (transformer.listener instanceof PaymentResultListener) {
                transformer.model.postPaymentSuccessEvent();
                ((PaymentResultListener) transformer.listener).onPaymentSucceeded(result.result);
            } else if (transformer.listener instanceof SetupResultListener) {
                ((SetupResultListener) transformer.listener).onSetupSucceeded();
            }
        }
        // Every bean is logged, including one whose success is false, which gets no listener call.
        LogUtils.log(PaymentPayModel.TAG, "onNext=============" + result + "===============");
    }
}
