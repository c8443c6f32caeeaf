package com.lantavo.en.activity.fragment.payment

import android.content.Context
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2
import com.lantavo.en.activity.activity.signup.AccountCreateActivity
import com.lantavo.intlapp.dpviews.LoadingDialog
import com.lantavo.intlapp.dpviews.dialogs.DialogHelper
import java.lang.ref.WeakReference

/**
 * Answer of a payment verification: a verified payment goes, with the whole answer, to
 * PaymentMethodActivityV2.handlePayResult, which opens the order's success screen.
 */
class PaymentVerifyCallback(
    private val progressDialog: LoadingDialog?,
    fragment: YandexPaymentFragmentKt,
    private val context: Context
) : YandexPaymentFragmentKt.NullableProgressCallback<String>(context, progressDialog, fragment) {

    private val fragmentRef = WeakReference(fragment)

    override fun onSuccess(result: String?) {
        DialogHelper.dismiss(progressDialog)
        val args = fragmentRef.get()?.arguments
        PaymentMethodActivityV2.handlePayResult(
            context,
            AccountCreateActivity.getRegisterInfo(args),
            result,
            args?.getString("from")
        )
    }
}
