package com.lantavo.en.activity.fragment.payment

import android.content.Context
import android.text.TextUtils
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity
import com.lantavo.en.activity.net.entity.YandexPaymentInitEntity
import com.lantavo.intlapp.dpviews.LoadingDialog
import java.lang.ref.WeakReference

/**
 * Answer of a card payment. When the bank asks for 3-D Secure the challenge opens (a payment that
 * saves the card verifies with saveCard=true, a saved card's payment with false); otherwise the
 * payment is verified at once.
 */
class SaveCardCallback(
    private val saveCard: Boolean,
    fragment: YandexPaymentFragmentKt,
    private val progressDialog: LoadingDialog,
    private val orderPriceInfoEntity: OrderPriceInfoEntity,
    context: Context
) : YandexPaymentFragmentKt.ProgressCallback<YandexPaymentInitEntity>(context, progressDialog, fragment) {

    private val fragmentRef = WeakReference(fragment)

    override fun onSuccess(entity: YandexPaymentInitEntity?) {
        val fragment = fragmentRef.get() ?: return progressDialog.dismiss()
        val bean = entity?.data
        if (bean == null) {
            onFailure("")
            return
        }
        if (bean.isRequireConfirm && !TextUtils.isEmpty(bean.confirmationUrl)) {
            if (saveCard) {
                fragment.launch3dsFromInit(bean, progressDialog, orderPriceInfoEntity)
            } else {
                fragment.launch3dsForOrder(orderPriceInfoEntity, bean.paymentId, bean.confirmationUrl, progressDialog)
            }
        } else {
            fragment.verifyPayment(bean.paymentId, saveCard, progressDialog, orderPriceInfoEntity)
        }
    }
}
