/*
 * Reports a failed payment or setup run to its listener. It runs on the main thread, because the
 * transformer's observeOn comes before it. A PaymentThrowable is unpacked into the note, body, ids
 * and cause that its failing step filled in. Payment listeners receive all of these, while setup
 * listeners receive only the note. Closing the dialog is left to FinallyAction.
 */
package com.lantavo.en.activity.payment;

import com.lantavo.en.activity.payment.PaymentPayModel.PaymentResultListener;
import com.lantavo.en.activity.payment.PaymentPayModel.PaymentThrowable;
import com.lantavo.en.activity.payment.PaymentPayModel.SetupResultListener;
import com.lantavo.intlapp.utils.LogUtils;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {

    final PaymentFlowTransformer transformer;

    ErrorConsumer(PaymentFlowTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void accept(Throwable e) {
        LogUtils.log(PaymentPayModel.TAG, "onError=============" + e + "===============");
        String note;
        String result;
        String id;
        String intentId;
        Throwable ee;
        // #按照正常流程走的到这里，必然是PaymentThrowable异常对象
        if (e instanceof PaymentThrowable) {
            PaymentThrowable throwable = (PaymentThrowable) e;
            note = throwable.note;
            result = throwable.result;
            id = throwable.id;
            intentId = throwable.intentId;
            ee = throwable.mThrowable;
        } else {
            // Any other error, such as an exception thrown inside a step, gets the connectivity
            // note, an empty result and id, and the model's current intentId.
            note = transformer.model.getNetworkErrorNote();
            result = "";
            id = "";
            intentId = transformer.model.intentId;
            ee = e;
        }
        // 分发错误信息
        if (transformer.listener instanceof PaymentResultListener) {
            ((PaymentResultListener) transformer.listener).onFailure(result, note, id, intentId, ee);
        } else if (transformer.listener instanceof SetupResultListener) {
            ((SetupResultListener) transformer.listener).onFailure(note);
        }
        // 原始异常不是PaymentThrowable时打印日志
        if (!(ee instanceof PaymentThrowable)) {
            // A PaymentThrowable built without a cause holds itself in mThrowable, so it is not
            // logged here; one that wraps a cause logs that cause instead.
            LogUtils.e(PaymentPayModel.TAG, ee);
        }
    }
}
