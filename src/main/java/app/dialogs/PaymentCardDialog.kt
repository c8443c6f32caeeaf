/*
 * Lets the user pick one saved payment card in a bottom sheet, from a list fetched over HTTP.
 * initView wires the adapter, a footer that opens the add-card screen and the two buttons, then
 * calls loadPaymentCards. A successful load marks the card whose id matches the current_id
 * argument. The confirm button stays disabled until a non-expired card other than the current one
 * is tapped. Confirming passes the card at the adapter's selected position to
 * OnCardSelectListener, then dismisses.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBottomSheetFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lantavo.en.activity.R
import com.lantavo.global.activity.profile.AddPaymentCardActivity
import com.lantavo.global.adapter.PaymentCardsAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.PaymentCardEntity
import com.example.dpnetword.entity.BaseResponseEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.http.HttpUtils
import app.http.RequestParams
import app.util.PixelUtils

class PaymentCardDialog : BaseBottomSheetFragment(), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var selectListener: OnCardSelectListener? = null
    private var paymentCardsAdapter: PaymentCardsAdapter? = null
    private var confirmButton: Button? = null

    /**
     * Returns this for chaining. Without a listener, taps on cards are ignored.
     */
    fun setOnSelectListener(l: OnCardSelectListener?): PaymentCardDialog {
        this.selectListener = l
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_payment_cards
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findView(R.id.recyclerView) as RecyclerView?
        confirmButton = findView(R.id.btn_positive) as Button?
        findView(R.id.btn_negative).setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
        // Stays disabled until a different, non-expired card is chosen.
        confirmButton?.isEnabled = false

        // The list height is fixed at 45% of the screen height, for example 900px on a 2000px
        // screen.
        recyclerView?.getLayoutParams()?.height = (PixelUtils.getScreenHeight(mContext) * 0.45).toInt()
        recyclerView?.setLayoutManager(LinearLayoutManager(mContext))

        paymentCardsAdapter = PaymentCardsAdapter(1)
        paymentCardsAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val item = adapter.getData().get(position) as PaymentCardEntity

                // Expired cards cannot be selected, and nothing is selected while no listener is
                // set.
                if (!item.isExpired && selectListener != null) {
                    paymentCardsAdapter?.setSelectedPosition(position)
                    if (confirmButton != null) {
                        val item = paymentCardsAdapter!!.getData()!!
                            .get(position)
                        // Tapping the card that was current when the dialog opened (its id equals
                        // current_id) disables confirm again.
                        confirmButton!!.isEnabled = item.id != getArguments()
                            ?.getString(CURRENT_ID)
                    }
                }
            }
        })

        recyclerView?.setAdapter(paymentCardsAdapter)
        // The add-card footer is attached once here; reloads only replace the card data.
        paymentCardsAdapter?.addFooterView(createFooterView())
        loadPaymentCards()
    }

    override fun isFullyExpandable(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        val id = if (v == null) null else (v.id)
        // Relies on a card having been selected, since confirm is only enabled after a tap.
        if (id != null && id == R.id.btn_positive) {
            if (selectListener != null) {
                selectListener!!.onCardSelected(
                    paymentCardsAdapter!!.getData()!!
                        .get(paymentCardsAdapter!!.getSelectedPosition())
                )
            }
            dismiss()
        } else if (id != null && id == R.id.btn_negative) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()
        val behavior = getBottomSheetBehavior()
        if (behavior != null) {
            behavior.setSkipCollapsed(true)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /** 选择监听器  */
    interface OnCardSelectListener {
        fun onCardSelected(paymentCard: PaymentCardEntity?)
    }

    /** 加载支付卡列表数据  */
    private fun loadPaymentCards() {
        val params =
            RequestParams("https://app.example/globalapp/payment/getCardList")
        HttpUtils.get(params, object :
            GlobalHttpCallback<BaseResponseEntity<MutableList<PaymentCardEntity>?>>(this.getActivity(), true) {
            // Any request error closes the sheet before the default error handling runs.
            override fun shouldHandleError(
                error: ErrorEntity?,
                result: BaseResponseEntity<MutableList<PaymentCardEntity>?>?
            ): Boolean {
                dismiss()
                return super.shouldHandleError(error, result)
            }

            override fun onSuccess(result: BaseResponseEntity<MutableList<PaymentCardEntity>?>?) {
                // A null response or null result is treated as an empty list.
                val cards = result?.result ?: ArrayList()
                paymentCardsAdapter?.setNewData(cards)

                val id = getArguments()?.getString(CURRENT_ID)
                // Confirm is disabled again after every load, because preselecting the current
                // card is not a change.
                confirmButton?.isEnabled = false
                // With no current_id nothing is preselected; otherwise the first card with that id
                // is marked.
                if (!id.isNullOrEmpty()) {
                    for (i in cards.indices) {
                        if (cards.get(i).id == id) {
                            paymentCardsAdapter?.setSelectedPosition(i)
                            break
                        }
                    }
                }
            }
        })
    }

    /** 创建底部视图（添加支付卡按钮）  */
    private fun createFooterView(): View {
        val footer = layoutInflater.inflate(
            R.layout.layout_paymentcard_footer,
            recyclerView, false
        )
        footer.findViewById<View>(R.id.tv_add_card).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Requires the fragment to be attached to a FragmentActivity.
                    val activity = activity as FragmentActivity

                    AddPaymentCardActivity.Launcher.startForResult(
                        activity,
                        { requestCode: Int, resultCode: Int, data: Intent? ->
                            if (resultCode == Activity.RESULT_OK) {
                                loadPaymentCards()
                            }
                        })
                }
            })
        return footer
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    val viewCache: MutableMap<Int?, View?> = mutableMapOf<Int?, View?>()

    companion object {
        // Arguments key holding the id of the card already in use.
        private const val CURRENT_ID = "current_id"


        fun newInstance(currentId: String?): PaymentCardDialog {
            val args = Bundle()
            val dialog: PaymentCardDialog = PaymentCardDialog()
            args.putString(CURRENT_ID, currentId)
            dialog.setArguments(args)
            return dialog
        }
    }
}
