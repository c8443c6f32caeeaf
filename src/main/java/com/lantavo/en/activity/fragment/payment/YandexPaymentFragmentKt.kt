/*
 * Runs a YooMoney (Yandex) card checkout inside a payment screen. It shows a card list whose first
 * entry is a new-card option, and its pay action either opens a hosted payment link or charges an
 * existing card by its method id. For the link path, the server's link entity is stored and a web
 * view is opened. On the next onResume the link status is polled through a Handler about one
 * second apart, until it is paid or rejected or the retry budget runs out. Card charges and 3-D
 * Secure results go to server verification, and the callback bases declared here hold the fragment
 * only through weak references.
 */
package com.lantavo.en.activity.fragment.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.en.activity.activity.common.WebViewActivity
import com.lantavo.en.activity.activity.payment.PaymentContract
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2
import com.lantavo.en.activity.activity.payment.PaymentMethodView
import com.lantavo.en.activity.activity.signup.AccountCreateActivity
import com.lantavo.en.activity.adapter.YandexCardAdapter
import com.lantavo.en.activity.base.BaseFragment
import com.example.dpnetword.callback.ResponseCallback
import com.lantavo.en.activity.api.ApiUrls
import com.lantavo.en.activity.net.entity.IngenicoPaymentEntity
import com.lantavo.en.activity.net.entity.IngenicoPaymentStatusEntity
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity
import com.lantavo.en.activity.net.entity.YandexPaymentCardEntity.YandexCard
import com.lantavo.en.activity.net.entity.YandexPaymentInitEntity
import com.lantavo.en.activity.utils.DialogUtils
import com.lantavo.intlapp.dpviews.LoadingDialog
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import com.lantavo.intlapp.dpviews.dialogs.DialogHelper
import app.util.ResultRequester
import app.util.ResultRequester.ActivityResultCallback
import com.lantavo.en.activity.ui.SpaceItemDecoration
import com.lantavo.intlapp.utils.LogUtils
import com.lantavo.intlapp.utils.language.LanguageUtils
import com.example.dpnetword.ApiRequest
import com.example.dpnetword.HttpClient
import com.example.dpnetword.entity.BaseResponseEntity
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import ru.yoomoney.sdk.kassa.payments.Checkout

class YandexPaymentFragmentKt : BaseFragment(),
    BaseQuickAdapter.OnItemClickListener,
    PaymentContract {
    private var paymentView: PaymentMethodView? = null

    private var cardAdapter: YandexCardAdapter? = null
    /**
     * Set when a payment link is opened; the next onResume consumes it, so coming back from the
     * web view starts exactly one polling chain.
     */
    private var checkOrderOnResume = false
    /**
     * Link entity from the server: its paymentLinkId keys every status query, and its
     * paymentStatusRetry seeds the retry counter.
     */
    private var paymentEntity: IngenicoPaymentEntity? = null
    /**
     * Remaining polling budget, decremented on each delayed tick; failure is shown once it is no
     * longer above zero.
     */
    private var paymentStatusRetryCount = 0
    /**
     * Holds at most one pending poll tick, since scheduleOrderCheck clears it before posting and
     * onDestroy clears it before teardown.
     */
    private val handler = Handler()

    /**
     * Created by the first poll and reused by later ones, so repeated ticks share one dialog; it
     * is closed on paid or by showPayFailed.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * 查询支付状态：
     * accessed:支付链接被浏览执行,轮询查询1s中后再次查询
     * pending:支付进行中,轮询查询1s中后再次查询
     * rejected:支付被拒绝,提示用户支付失败
     * paid:支付成功,走支付成功流程
     * created:创建成功,轮询查询1s中后再次查询
     */
    private fun pollPaymentStatus() {
        if (progressDialog == null)
            progressDialog = LoadingDialog.create(activity)
        progressDialog?.setCancelable(false)
        DialogHelper.show(progressDialog)

        val apiRequest = ApiRequest(ApiUrls.YANDEX_PAYMENT_STATUS)
        // Polling is only started after requestPaymentLink has stored the entity, so the id comes
        // from the link just opened.
        apiRequest.put("paymentLinkId", paymentEntity?.paymentLinkId)
        HttpClient.send(apiRequest, object : ResponseCallback<BaseResponseEntity<IngenicoPaymentStatusEntity?>>(activity, false) {
            override fun onSuccess(entity: BaseResponseEntity<IngenicoPaymentStatusEntity?>?) {
                val paymentLinkStatus = entity?.data?.paymentLinkStatus
                LogUtils.debug(logTag, "status=" + paymentLinkStatus)
                // Non-final states (accessed, pending, created) return after scheduling another
                // tick; rejected, unknown or null statuses fall through the when to showPayFailed
                // below.
                when (paymentLinkStatus) {
                    "accessed" -> {
                        scheduleOrderCheck()
                        return
                    }
                    "pending" -> {
                        scheduleOrderCheck()
                        return
                    }
                    "rejected" -> {
                    }
                    "paid" -> {
                        DialogHelper.dismiss(progressDialog)
                        // On paid, the whole response serialized with fastjson is handed to the
                        // shared result handler, together with registration info and the "from"
                        // value read from the arguments.
                        PaymentMethodActivityV2.handlePayResult(
                            activity,
                            AccountCreateActivity.getRegisterInfo(args),
                            JSON.toJSONString(entity),
                            args.getString("from")
                        )
                        return
                    }
                    "created" -> {
                        scheduleOrderCheck()
                        return
                    }
                    else -> {
                    }
                }
                showPayFailed()
            }

            override fun onFailure(note: String?) {
            }

            // Transport and business errors are treated as non-final, so the loop keeps retrying
            // and only the budget ends it.
            override fun onError(throwable: Throwable?, showError: Boolean) {
                super.onError(throwable, showError)
                scheduleOrderCheck()
            }

            override fun onBusinessError(entity: BaseResponseEntity<IngenicoPaymentStatusEntity?>?, note: String?) {
                super.onBusinessError(entity, note)
                scheduleOrderCheck()
            }
        })
    }

    override fun getLayoutId() = R.layout.layout_payment_yandex


    override fun initViews() {
        val rvCard = findView(R.id.rvCard) as RecyclerView
        rvCard.layoutManager = LinearLayoutManager(activity)
        // 10 dp converted to pixels for the gap between card rows.
        val cardItemSpacing = DensityUtils.dpToPx(activity, 10f)
        rvCard.addItemDecoration(SpaceItemDecoration(cardItemSpacing))

        // The list starts with a single synthetic entry flagged as a new bank card, which
        // onPayClicked routes to the payment-link flow.
        val list = arrayListOf<YandexCard>()
        val card = YandexCard()
        card.isNewBankCard = true
        list.add(card)

        cardAdapter = YandexCardAdapter(list)
        cardAdapter?.setHasStableIds(true) // 使用 Stable IDs
        rvCard.adapter = cardAdapter

        cardAdapter?.onItemClickListener = this
    }

    override fun setPaymentView(paymentView: PaymentMethodView?) {
        this.paymentView = paymentView

        // The attached view is told at once, so it can react as soon as this fragment is bound to
        // it.
        paymentView?.onViewAttached()
    }


    override fun onPayClicked(
        title: String,
        content: String,
        orderPriceInfoEntity: OrderPriceInfoEntity?
    ) {
        // Without price info nothing happens at all: no request, dialog or message.
        orderPriceInfoEntity ?: return

        // Relies on initViews having created the adapter; the !! throws if pay is clicked before
        // that.
        val card = cardAdapter!!.selectedCard
        LogUtils.verbose(logTag, "yandex card selected: $card")
        if (card.isNewBankCard) {
            LogUtils.debug(logTag, "yandex 新卡支付...")
            var currencyType = if (orderPriceInfoEntity.isExchangeEnabled)
                orderPriceInfoEntity.getExchangeCurrency()
            else
                orderPriceInfoEntity.getCurrencyType()
            var amount = if (orderPriceInfoEntity.isExchangeEnabled)
                orderPriceInfoEntity.getExchangeAmount()
            else
                orderPriceInfoEntity.getTotalAmount()
            // New cards never go through createCardPayment here; the hosted link page collects the
            // card details instead.
            requestPaymentLink(orderPriceInfoEntity)
        } else {
            // An existing card pays with an empty token and saveCard false, which makes
            // createCardPayment send its method id.
            createCardPayment("", card, false, orderPriceInfoEntity)
        }
    }


    private fun createCardPayment(
        token: String,
        card: YandexCard,
        saveCard: Boolean,
        orderPriceInfoEntity: OrderPriceInfoEntity
    ) {
        val apiRequest = ApiRequest(ApiUrls.YANDEX_CARD_PAYMENT)
        // The parameter name and value switch together: saveCard true sends the token under
        // "token", false sends card.methodId under "paymentMethodId". For example, the call from
        // onPayClicked sends paymentMethodId=<methodId> with saveCard=false.
        apiRequest.put(
            if (saveCard) "token" else "paymentMethodId",
            if (saveCard) token else card.methodId
        )
        apiRequest.put("orderNo", orderPriceInfoEntity.orderNo)
        apiRequest.put("saveCard", saveCard.toString())

        // A local dialog, separate from the polling field, with a 60 s timeout; it is passed on to
        // SaveCardCallback and not dismissed by this method.
        val progressDialog = LoadingDialog.create(activity)
        progressDialog.setTimeout(60000)
        progressDialog.setCancelable(false)
        DialogHelper.show(progressDialog)

        HttpClient.send(
            apiRequest,
            SaveCardCallback(saveCard, this, progressDialog, orderPriceInfoEntity, activity)
        )
    }

    /**
     * 拉起3ds校验，并绑定结果回调
     */
    private fun open3dsChallenge(confirmationUrl: String, callback: ThreeDsCallback) {
        // Checkout from the YooMoney SDK builds the challenge intent for the confirmation URL; it
        // is launched tagged with REQ_3DS, so ThreeDsCallback can match the result.
        val intent = Checkout.create3dsIntent(activity, confirmationUrl)
        ResultRequester.from(activity).launch(intent, REQ_3DS, callback)
    }

    /**
     * Only logs the outcome: RESULT_OK (-1) means passed, 1 means error and 0 means cancelled, and
     * any other code is ignored; the launch3ds callbacks go on to verification either way.
     */
    fun handle3dsResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> LogUtils.verbose(logTag, "3ds校验通过，继续支付")
            1 -> LogUtils.debug(logTag, "3ds校验错误")
            0 -> LogUtils.debug(logTag, "3ds校验取消")
        }
    }

    /**
     * Closes the shared polling dialog before showing the localized failure message.
     */
    private fun showPayFailed() {
        DialogHelper.dismiss(progressDialog)
        DialogUtils.showMessage(childFragmentManager, LanguageUtils.getString("pay_failed_note"))
    }


    /**
     * 拉起3ds校验，完成后以 saveCard=true 校验支付
     */
    fun launch3dsFromInit(
        bean: YandexPaymentInitEntity.DataBean,
        progressDialog: LoadingDialog?,
        orderPriceInfoEntity: OrderPriceInfoEntity
    ) {
        val url = bean.confirmationUrl
        // After super has logged the result, verification runs whatever the result code was, so a
        // cancelled challenge is still checked by the server.
        open3dsChallenge(url, object : ThreeDsCallback(this@YandexPaymentFragmentKt) {
            override fun onActivityResult(req: Int, result: Int, data: Intent?) {
                super.onActivityResult(req, result, data)
                // The payment id comes from the init bean; saveCard is true, and the caller's
                // dialog is passed along to the verify callback.
                val paymentId = bean.paymentId
                verifyPayment(paymentId, true, progressDialog, orderPriceInfoEntity)
            }
        })
    }

    /**
     * 关闭进度框后拉起3ds校验，完成后以 saveCard=false 校验支付
     */
    fun launch3dsForOrder(
        orderPriceInfoEntity: OrderPriceInfoEntity,
        paymentId: String,
        confirmationUrl: String,
        progressDialog: LoadingDialog?
    ) {
        // The dialog is closed before the challenge activity appears, and the later verification
        // runs with no dialog.
        DialogHelper.dismiss(progressDialog)
        open3dsChallenge(confirmationUrl, object : ThreeDsCallback(this@YandexPaymentFragmentKt) {
            override fun onActivityResult(req: Int, result: Int, data: Intent?) {
                super.onActivityResult(req, result, data)
                verifyPayment(paymentId, false, null, orderPriceInfoEntity)
            }
        })
    }


    /***
     * 校验api
     */
    fun verifyPayment(
        paymentId: String,
        saveCard: Boolean,
        progressDialog: LoadingDialog?,
        orderPriceInfoEntity: OrderPriceInfoEntity
    ) {
        // The order number, payment id and saveCard flag are sent, and both timeouts are raised to
        // 60 s for this call.
        val request = ApiRequest(ApiUrls.YANDEX_PAYMENT_VERIFY)
        request.put("orderNo", orderPriceInfoEntity.orderNo)
        request.put("paymentId", paymentId)
        request.put("saveCard", saveCard.toString())
        request.setConnectTimeout(60000)
        request.setReadTimeout(60000)
        HttpClient.send(
            request,
            PaymentVerifyCallback(progressDialog, this, activity)
        )
    }


    override fun shouldSkipBack(): Boolean {
        return false
    }

    /**
     * Called by the callback bases below, through their weak references, to show the server's or
     * the default failure note.
     */
    fun showNote(note: String) {
        DialogUtils.showMessage(childFragmentManager, note)
    }

    companion object {
        /**
         * Request code that ties the 3-D Secure launch to its result in ThreeDsCallback.
         */
        private const val REQ_3DS = 156


        @JvmStatic
        @Keep
        fun newInstance(args: Bundle?): YandexPaymentFragmentKt? {
            val fragment = YandexPaymentFragmentKt()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Base for requests that always have a dialog. Failure closes it and shows the server note, or
     * the localized pay_failed_note when the note is empty. Errors run ResponseCallback's handling
     * and then close it. The fragment is held weakly, so a late response after release shows
     * nothing.
     */
    abstract class ProgressCallback<T>(
        context: Context,
        private val progressDialog: LoadingDialog,
        fragment: YandexPaymentFragmentKt
    ) : ResponseCallback<T>(context, false) {

        private val fragmentRef: WeakReference<YandexPaymentFragmentKt> =
            ProgressFragmentRef(fragment)

        private class ProgressFragmentRef(fragment: YandexPaymentFragmentKt) :
            WeakReference<YandexPaymentFragmentKt>(fragment)

        override fun onFailure(note: String) {
            DialogHelper.dismiss(progressDialog)
            val fragment = fragmentRef.get()
            fragment?.showNote(if (TextUtils.isEmpty(note)) LanguageUtils.getString("pay_failed_note") else note)
        }

        override fun onError(throwable: Throwable?, showError: Boolean) {
            super.onError(throwable, showError)
            DialogHelper.dismiss(progressDialog)
        }
    }

    /**
     * Same handling as ProgressCallback, but the dialog may be null; the ResponseCallback flag is
     * passed true exactly when there is no dialog.
     */
    abstract class NullableProgressCallback<T>(
        context: Context,
        private val progressDialog: LoadingDialog?,
        fragment: YandexPaymentFragmentKt
    ) : ResponseCallback<T>(
        context,
        progressDialog == null
    ) {

        private val fragmentRef: WeakReference<YandexPaymentFragmentKt> =
            NullableFragmentRef(fragment)

        private class NullableFragmentRef(fragment: YandexPaymentFragmentKt) :
            WeakReference<YandexPaymentFragmentKt>(fragment)

        override fun onFailure(note: String) {
            DialogHelper.dismiss(progressDialog)
            val fragment = fragmentRef.get()
            fragment?.showNote(if (TextUtils.isEmpty(note)) LanguageUtils.getString("pay_failed_note") else note)
        }

        override fun onError(throwable: Throwable?, showError: Boolean) {
            super.onError(throwable, showError)
            DialogHelper.dismiss(progressDialog)
        }

    }

    /**
     * Reacts only to REQ_3DS, and forwards the code to handle3dsResult only while the fragment is
     * still reachable; subclasses add their follow-up after calling super.
     */
    abstract class ThreeDsCallback(fragment: YandexPaymentFragmentKt) :
        ActivityResultCallback {
        private val fragmentRef: WeakReference<YandexPaymentFragmentKt?>

        init {
            fragmentRef = ThreeDsFragmentRef(fragment)
        }

        private class ThreeDsFragmentRef(fragment: YandexPaymentFragmentKt?) :
            WeakReference<YandexPaymentFragmentKt?>(fragment)

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == REQ_3DS) {
                val fragment = fragmentRef.get() ?: return
                fragment.handle3dsResult(resultCode)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only moves the selection; onPayClicked reads it back through selectedCard.
        cardAdapter?.selectPosition(position)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.info(
            logTag,
            "checkOrderWhenResume: $checkOrderOnResume, retry count: ${paymentEntity?.paymentStatusRetry}"
        )
        if (checkOrderOnResume) {
            pollPaymentStatus()
            // Cleared after starting the poll, so a later resume does not start a second chain.
            checkOrderOnResume = false
        }
    }

    override fun onDestroy() {
        // Drops any pending tick before teardown; the isAdded check in onPollTick covers ticks
        // that fire after detach but before this.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    private fun scheduleOrderCheck() {
        // Clearing first keeps only one pending tick, even if several responses each schedule one.
        handler.removeCallbacksAndMessages(null)
        LogUtils.debug(logTag, "开始等待1s查询订单状态")
        handler.postDelayed(::onPollTick, 1000L)
    }

    private fun onPollTick() {
        if (!isAdded) return
        // Take paymentStatusRetry as 3: the onResume poll is the first query, tick one leaves 2
        // and polls, tick two leaves 1 and polls, tick three leaves 0 and shows failure, so three
        // queries are made in all. A budget of 0 or 1 fails on the first tick.
        paymentStatusRetryCount--
        if (paymentStatusRetryCount > 0) {
            LogUtils.debug(logTag, String.format("尝试倒数第%s次请求后台查询订单状态", paymentStatusRetryCount))
            pollPaymentStatus()
        } else {
            showPayFailed()
        }
    }


    private fun requestPaymentLink(orderPriceInfoEntity: OrderPriceInfoEntity?) {
        val apiRequest = ApiRequest(ApiUrls.YANDEX_PAYMENT_LINK)
        apiRequest.put("orderNo", orderPriceInfoEntity?.orderNo)

        HttpClient.send(apiRequest,
            object : ResponseCallback<BaseResponseEntity<IngenicoPaymentEntity?>?>(activity) {
                override fun onSuccess(entity: BaseResponseEntity<IngenicoPaymentEntity?>?) {
                    // The resume flag and retry budget are set before the web view opens, so
                    // returning here starts polling; null data gives a budget of 0.
                    checkOrderOnResume = true
                    paymentEntity = entity?.data
                    paymentStatusRetryCount = paymentEntity?.paymentStatusRetry ?: 0

                    WebViewActivity.startWebView(activity, paymentEntity?.paymentLinkUrl)
                }
            })
    }
}
