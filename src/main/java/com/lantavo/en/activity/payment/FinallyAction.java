/*
 * Runs once the chain ends or is disposed. It closes the listener's dialog and notifies every
 * thread waiting on the run's bean, so a worker still blocked on that bean stops waiting.
 */
package com.lantavo.en.activity.payment;

import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.functions.Action;

class FinallyAction implements Action {

    final PaymentFlowTransformer transformer;

    FinallyAction(PaymentFlowTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void run() {
        LogUtils.log(PaymentPayModel.TAG, "=============doFinally===============");
        transformer.listener.dismiss();
        transformer.model.wakeUp(transformer.bean);
    }
}
