/*
 * Lists the user's saved payment cards and lets them remove a card, pick a new default card or add
 * one. onPageReady fetches the list and runs again after a deletion, a successful add or a retry.
 * The selection lives in PaymentCardsAdapter. An item tap enables the positive button only for a
 * card that is not expired and not already the default. Pressing the button sends
 * setDefaultPaymentCard and updates the flags locally. An empty list prompts the user to add a
 * card or leave.
 */
package com.lantavo.global.activity.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.CommonDialogFragment
import app.dialogs.RemovePaymentCardDialog
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.PaymentCardsAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.PaymentCardEntity
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.ui.dialog.MessageDialog
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

class PaymentCardsActivity : AutoRefreshFragmentActivity() {

    private var positiveButton: Button? = null
    private var cardsAdapter: PaymentCardsAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_payment_cards
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun onPageReady() {
        super.onPageReady()
        val params: RequestParams = RequestParams("https://app.example/globalapp/payment/getCardList")
        HttpUtils.get(params, object : GlobalHttpCallback<BaseResponseEntity<List<PaymentCardEntity>?>>(this, true) {
            override fun shouldHandleError(entity: ErrorEntity?, result: BaseResponseEntity<List<PaymentCardEntity>?>?): Boolean {
                return super.shouldHandleError(entity, result)
            }

            override fun onSuccess(result: BaseResponseEntity<List<PaymentCardEntity>?>?) {
                // A null response or null list becomes an empty list, which skips the footer,
                // clears the adapter and leads to the no-cards dialog.
                val cards: List<PaymentCardEntity> = result?.result ?: ArrayList()

                // Add footer if necessary
                if (!cards.isEmpty() && cardsAdapter?.footerLayoutCount == 0) {
                    // The footer-count check keeps repeated reloads from adding a second footer;
                    // with a null adapter the comparison is false and nothing is added.
                    cardsAdapter?.addFooterView(createFooterView())
                }

                cardsAdapter?.setNewData(cards)

                // Find the default card
                var selIndex: Int = -1
                // The first card flagged as default wins, and if none is, selIndex stays -1; for
                // example, flags [false, true, true] select index 1.
                for (idx in cards.indices) {
                    if (cards[idx].isDefaultCard) {
                        selIndex = idx
                        break
                    }
                }
                cardsAdapter?.setSelectedPosition(selIndex)
                // After each load the button stays disabled until an item tap picks a different,
                // non-expired card.
                positiveButton?.isEnabled = false

                if (cards.isEmpty()) {
                    showNoCardsDialog()
                }
            }
        })
    }

    override fun bindViews() {
        setTitle("my_cards")
        positiveButton = findAndBind<Button>(R.id.btn_positive, true)

        val recyclerView: RecyclerView? = findViewById(R.id.rv_cards)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        cardsAdapter = PaymentCardsAdapter(2)
        cardsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val card: PaymentCardEntity = cardsAdapter!!.data[position]
            if (view.id == R.id.iv_remove_card) {
                RemovePaymentCardDialog.newInstance(card)
                        .setActionListener { _, i ->
                            if (i == 407) {
                                deletePaymentCard(card.id)
                            }
                        }.show(supportFragmentManager, RemovePaymentCardDialog::class.java.simpleName)
            }
        }
        cardsAdapter?.setOnItemClickListener { adapter, view, position ->
            val card: PaymentCardEntity = cardsAdapter!!.data[position]
            // Taps on expired cards change neither the selection nor the button. Selecting the
            // current default disables the button: with A as default and B not, tapping B enables
            // it and tapping A again disables it.
            if (!card.isExpired) {
                cardsAdapter?.setSelectedPosition(position)
                positiveButton?.isEnabled = !card.isDefaultCard
            }
        }
        recyclerView?.adapter = cardsAdapter
    }

    private fun deletePaymentCard(cardId: String?) {
        val params = RequestParams("https://app.example/globalapp/payment/deletePaymentCard")
        params.putJson("paymentCardId", cardId)
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<*>?>(this, true) {
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                // The list is reloaded from the server rather than edited locally, which also
                // resets the selection and the button.
                onPageReady()
            }
        })
    }

    private fun setDefaultCard() {
        val items = cardsAdapter!!.data
        val selCardId = items[cardsAdapter!!.getSelectedPosition()].id

        val params = RequestParams("https://app.example/globalapp/payment/setDefaultPaymentCard")
        params.putJson("paymentCardId", selCardId)
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<*>?>(this, true) {
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                // Iterate over list items and set the default flag.
                for (card in cardsAdapter!!.data) {
                    // Flags are updated in place without a reload: if B was sent, A becomes false
                    // and B true, so only the confirmed card stays default.
                    card.isDefaultCard = card.id == selCardId
                }
                cardsAdapter?.notifyDataSetChanged()
                positiveButton?.isEnabled = false
                MySnackbar.showSuccess(this@PaymentCardsActivity, LanguageManager.getString("card_details_updated"))
            }
        })
    }

    private fun showNoCardsDialog() {
        MessageDialog.newInstanceWithButtons(LanguageManager.getString("no_cards_loaded"),
                LanguageManager.getString("no_cards_prompt"),
                true, LanguageManager.getString("add_my_card"), LanguageManager.getString("cancel"))
                .setMsgType(-1)
                .setActionListener { _, i ->
                    if (i == 407) {
                        // Action code 407 opens the add-card screen; any other code closes this
                        // activity, since there is no card to show.
                        openAddCard()
                    } else {
                        finish()
                    }
                }.show(this@PaymentCardsActivity.supportFragmentManager, CommonDialogFragment::class.java.simpleName)
    }

    override fun isSecureWindow(): Boolean {
        return true
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_positive -> setDefaultCard()
        }
    }

    override fun onRetry(v: View?) {
        super.onRetry(v)
        onPageReady()
    }

    private fun openAddCard() {
        // A successful add reloads the list. Otherwise the activity closes only when the adapter
        // holds no cards, so cancelling from the footer keeps an existing list open.
        AddPaymentCardActivity.startForResult(this) { _: Int, resultCode: Int, _: Intent? ->
            if (resultCode == Activity.RESULT_OK) {
                // Refresh the list.
                onPageReady()
            } else {
                if (cardsAdapter?.data.isNullOrEmpty()) {
                    finish()
                }
            }
        }
    }

    private fun createFooterView(): View {
        // Inflated against the RecyclerView without attaching it, so the adapter can add it as the
        // footer; its add-card text opens the same flow as the no-cards dialog.
        val view: View = layoutInflater.inflate(R.layout.layout_paymentcard_footer,
                findViewById(R.id.rv_cards), false)
        view.findViewById<TextView>(R.id.tv_add_card)?.setOnClickListener { openAddCard() }
        return view
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PaymentCardsActivity::class.java))
        }
    }
}
