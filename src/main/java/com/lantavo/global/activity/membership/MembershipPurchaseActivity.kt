/*
 * Lets the user buy a chosen quantity with a saved payment card. When the page is ready, it
 * fetches the unit price, shows the price and total, and loads the default card; each NumbersView
 * change recomputes the total. Paying runs a fixed chain: CVV dialog, createPaymentOrder,
 * payWithToken with the returned order uuid, then confirmPayment with the payment id and order id,
 * ending in a success dialog or the shared failure dialog. chargePrice and paymentCard are the
 * state these steps share, and the "dpid" extra set by the launcher is sent with both the price
 * request and the order request.
 */
package com.lantavo.global.activity.membership

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import airport.nearby.AirportSearchUtils
import app.dialogs.CommonDialogFragment
import app.dialogs.CvvDialogFragment
import app.dialogs.PaymentCardDialog
import app.dialogs.PaymentLoadingDialog
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import com.lantavo.en.activity.R
import com.lantavo.global.activity.profile.AddPaymentCardActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ChargePriceEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.PaymentCardEntity
import com.lantavo.global.net.entity.PaymentResultEntity
import com.lantavo.global.net.entity.PreOrderEntity
import com.lantavo.global.ui.NumbersView
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.global.utils.IngenicoSDK
import com.lantavo.intlapp.utils.GlideUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager
import java.math.BigDecimal
import java.util.Locale

class MembershipPurchaseActivity : AutoRefreshFragmentActivity(), NumbersView.OnNumberChangeListener {
    private var positiveButton: Button? = null
    private var costView: TextView? = null
    private var cardLayout: View? = null
    private var totalView: TextView? = null
    private var addCardView: View? = null
    /**
     * Assigned in bindViews, so updateTotal and createPaymentOrder must not run before the views
     * are bound.
     */
    private lateinit var numbersView: NumbersView
    /**
     * Unit price from the price request, or restored from saved state; while it is null,
     * updateTotal does nothing.
     */
    private var chargePrice: ChargePriceEntity? = null
    /**
     * Currently selected card. Null means there is none, which hides the card row, shows the
     * add-card link and disables the pay button.
     */
    private var paymentCard: PaymentCardEntity? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_membership_purchase
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun bindViews() {
        setTitle("purchase_entitlements_title")
        // The three views bound through findAndBind are exactly the ids that onClick switches on.
        positiveButton = findAndBind(R.id.btn_positive, true)
        costView = findViewById(R.id.tv_cost)
        totalView = findViewById(R.id.tv_total)
        cardLayout = findAndBind(R.id.layout_card, true)
        addCardView = findAndBind(R.id.tv_add_card, true)
        numbersView = findViewById(R.id.numbersView)
        numbersView.onNumberChangeListener = this
    }

    override fun onPageReady() {
        super.onPageReady()
        // The price is fetched here rather than in bindViews, and onRetry repeats this same
        // request.
        loadChargePrice()
    }

    private fun loadChargePrice() {
        val url = "https://api.example/globalapp/payment/getBuyPointPrice"
        val params = RequestParams(url)
        params.putJson("dpId", intent?.getStringExtra("dpid"))
        HttpUtils.get(params,
            object : GlobalHttpCallback<BaseResponseEntity<ChargePriceEntity>>(this, true) {
                override fun onSuccess(result: BaseResponseEntity<ChargePriceEntity>?) {
                    chargePrice = result?.result
                    // A missing result returns before the main layout is made visible, so the
                    // cost, the total and the card all stay unset.
                    if (chargePrice == null) {
                        return
                    }
                    findViewById<View>(R.id.layout_main).visibility = View.VISIBLE
                    val price = chargePrice!!.price
                    val strPrice = AirportSearchUtils.formatNumber(price.toDouble(), Locale.getDefault(), 2, 0)
                    costView?.text = LanguageManager.format("%@%@", chargePrice?.currency, strPrice)
                    // Recomputed here because count changes made before the price arrived were
                    // ignored; a price of 2.50 and a count of 3 gives a total of 7.50, shown after
                    // the currency.
                    updateTotal()
                    selectDefaultCard()
                }
            })
    }

    private fun selectDefaultCard() {
        // The card arrives through the callback, and a null card puts the screen into its add-card
        // state.
        IngenicoSDK.loadDefaultCard(true, this, object : IngenicoSDK.PaymentCardResultCallback {
            override fun onResult(defaultCard: PaymentCardEntity?) {
                updateCardInfo(defaultCard)
            }
        })
    }

    /**
     * This is the single place where paymentCard and the card UI are kept in step; it is called
     * for the default card and for dialog selections. The info text and image are refreshed even
     * when the card is null, with icon_card_default passed to GlideUtils.loadImage.
     */
    private fun updateCardInfo(paymentCardEntity: PaymentCardEntity?) {
        this.paymentCard = paymentCardEntity
        if (paymentCardEntity == null) {
            addCardView?.visibility = View.VISIBLE
            cardLayout?.visibility = View.GONE
            positiveButton?.isEnabled = false
        } else {
            addCardView?.visibility = View.GONE
            cardLayout?.visibility = View.VISIBLE
            positiveButton?.isEnabled = true
        }

        val tvCardInfo = findViewById<TextView>(R.id.tv_card_info)
        val ivCard = findViewById<ImageView>(R.id.iv_card)
        tvCardInfo?.text = AirportSearchUtils.buildCardActiveExpiryText(this, paymentCardEntity)
        GlideUtils.loadImage(this, paymentCardEntity?.imgUrl, ivCard, R.drawable.icon_card_default)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.layout_card -> {
                // The current card id is passed to the dialog, and the card the user picks
                // replaces paymentCard through updateCardInfo.
                PaymentCardDialog.newInstance(paymentCard?.id)
                    .setOnSelectListener(object : PaymentCardDialog.OnCardSelectListener {
                        override fun onCardSelected(paymentCard: PaymentCardEntity?) = updateCardInfo(paymentCard)
                    })
                    .show(supportFragmentManager, PaymentCardDialog::class.simpleName)
            }

            R.id.tv_add_card -> {
                // On RESULT_OK the default card is fetched again; the returned request code and
                // data are ignored.
                AddPaymentCardActivity.startForResult(this) { _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) {
                        selectDefaultCard()
                    }
                }
            }

            R.id.btn_positive -> {
                // This repeats the button's enable rule, so a click with no card does nothing.
                if (paymentCard != null) {
                    showCvvDialog()
                }
            }
        }
    }

    private fun showCvvDialog() {
        CvvDialogFragment.create()
            .setListener(object : CvvDialogFragment.OnCvvConfirmListener {
                // The CVV is only passed along from here to createPaymentOrder and then to
                // payWithToken; it is never kept in a field.
                override fun onCvvConfirmed(cvv: String) = createPaymentOrder(cvv)
            })
            .show(supportFragmentManager, CvvDialogFragment::class.simpleName)
    }

    private fun createPaymentOrder(cvv: String) {
        val url = "https://api.example/globalapp/payment/createPaymentOrder"
        val params = RequestParams(url)
        // The quantity is read from numbersView at order time and sent as a string.
        params.putJson("point", numbersView.getNumber().toString())
        params.putJson("cardId", paymentCard?.id)
        params.putJson("dpId", intent?.getStringExtra("dpid"))
        params.putJson("payCardLast4", paymentCard?.last4)
        HttpUtils.postJson(params,
            object : GlobalHttpCallback<BaseResponseEntity<PreOrderEntity>>(this) {
                override fun onSuccess(result: BaseResponseEntity<PreOrderEntity>?) {
                    // A null order result ends the flow with no failure dialog.
                    val preOrderEntity = result?.result ?: return
                    payWithToken(preOrderEntity, cvv)
                }

                override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<PreOrderEntity>?): Boolean {
                    return super.shouldHandleError(entity, result)
                }
            })
    }

    /**
     * Second step: charges the selected card against the order uuid. A null result or isPaySuccess
     * false shows the failure dialog with no error entity, while success moves on to
     * confirmPayment with the orderId from the first step.
     */
    private fun payWithToken(orderEntity: PreOrderEntity, cvv: String) {
        val params = RequestParams("https://payment.example/ingenico/token-pay/create-payment")
        params.putJson("uuid", orderEntity.uuid)
        params.putJson("paymentCardId", paymentCard?.id)
        params.putJson("cvv", cvv)
        params.setConnectTimeout(60000L)
        params.setReadTimeout(60000L)

        // Unlike the builder in confirmPayment, this one calls setShowDialog(true).
        val loadingCallBack = HttpCallBack.Builder.of(this)
            .setRequestType(4098)
            .setShowDialog(true)
        HttpUtils.postJson(params,
            object : GlobalHttpCallback<PaymentResultEntity>(loadingCallBack) {
                override fun onSuccess(paymentResult: PaymentResultEntity?) {
                    if (paymentResult == null || !paymentResult.isPaySuccess) {
                        showPaymentFailed(null)
                    } else {
                        confirmPayment(paymentResult, orderEntity.orderId)
                    }
                }

                override fun shouldHandleError(entity: ErrorEntity?, result: PaymentResultEntity?): Boolean {
                    // Request errors go to the same failure dialog, and the method returns false
                    // after showing it.
                    showPaymentFailed(entity)
                    return false
                }
            })
    }

    /**
     * Final step: reports the payment id and order number. Any success response shows the success
     * dialog without the body being read.
     */
    private fun confirmPayment(paymentResultEntity: PaymentResultEntity?, orderNo: String?) {
        val params = RequestParams("https://api.example/globalapp/payment/confirmPaymentOrder")
        params.putJson("paymentId", paymentResultEntity?.paymentId)
        params.putJson("orderNo", orderNo)
        params.setConnectTimeout(60000L)
        params.setReadTimeout(60000L)

        val loadingCallBack = HttpCallBack.Builder.of(this)
            .setRequestType(4098)
        HttpUtils.postJson(params,
            object : GlobalHttpCallback<BaseResponseEntity<*>>(loadingCallBack) {
                override fun onSuccess(result: BaseResponseEntity<*>?) {
                    showPaymentSuccessDialog()
                }

                override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<*>?): Boolean {
                    // Confirmation errors also show the failure dialog, even though this step is
                    // reached only after isPaySuccess was true.
                    showPaymentFailed(entity)
                    return false
                }
            })
    }

    private fun showPaymentSuccessDialog() {
        PaymentLoadingDialog.newInstance()
            .show(supportFragmentManager, PaymentLoadingDialog::class.simpleName)
    }

    private fun showPaymentFailed(entity: ErrorEntity?) {
        // The dialog shows fixed strings with try-again and cancel actions, whatever entity is
        // passed in.
        CommonDialogFragment.newInstance(R.drawable.icon_states_failure,
            LanguageManager.getString("payment_unsuccessful"),
            LanguageManager.getString("payment_unsuccessful_prompt"),
            true,
            LanguageManager.getString("try_again"),
            LanguageManager.getString("cancel"))
            .setActionListener { _, which ->
                if (which == 406) {
                    // Only action code 406 closes the screen; any other action keeps it open with
                    // the current card and count.
                    finish()
                }
            }
            .show(supportFragmentManager, CommonDialogFragment::class.simpleName)
    }

    /**
     * The range and the new value are ignored, because updateTotal reads the count from
     * numbersView itself.
     */
    override fun onNumberChanged(maxNumber: Int, minNumber: Int, number: Int) {
        updateTotal()
    }

    private fun updateTotal() {
        try {
            // Returns silently until a price is known, so count changes made before the price
            // loads do nothing.
            if (chargePrice == null || chargePrice?.price == null) return
            val price = BigDecimal(chargePrice?.price).multiply(BigDecimal(numbersView.getNumber()))
            val strPrice = AirportSearchUtils.formatNumber(price.toDouble(), Locale.getDefault(), 2, 0)
            totalView?.text = String.format("%s%s", chargePrice!!.currency, strPrice)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRetry(view: View?) {
        super.onRetry(view)
        // Only the price request is re-run; the card is reloaded from that request's success path.
        loadChargePrice()
    }

    /**
     * Overrides the base activity's dialog factory to give a progress dialog with no message.
     */
    override fun createDialog(): Dialog {
        return AppProgressDialog.getInstanceWithoutMessage(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the price is saved. paymentCard and the count are not, so the card comes back only
        // through the default-card load.
        outState.putParcelable("chargePriceEntity", chargePrice)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after super.onCreate; it is null on a first launch because savedInstanceState
        // is then null.
        chargePrice = savedInstanceState?.getParcelable("chargePriceEntity")
    }

    companion object Launcher {
        fun start(context: FragmentActivity, dpId: String?) {
            val arguments = Bundle()
            // The "dpid" key must match the getStringExtra calls in loadChargePrice and
            // createPaymentOrder, and a null dpId reaches both requests as null.
            arguments.putString("dpid", dpId)
            ActivityNavigator.startClassWithExtras(context, MembershipPurchaseActivity::class.java, arguments)
        }
    }
}
