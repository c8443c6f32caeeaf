/*
 * Asks the user to confirm removing one payment card, showing its brand, last four digits and
 * expiry in the prompt. newInstance stores the card as a parcelable argument, and initViews builds
 * the styled prompt from it. Each button dismisses the sheet before reporting its action code to
 * the action listener.
 */
package app.dialogs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.PaymentCardEntity
import language.LanguageManager
import app.util.SpannableUtils

class RemovePaymentCardDialog : BottomDialogFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.dialog_remove_card
    }

    override fun initViews() {
        findView<View>(R.id.btn_positive).setOnClickListener(this)
        findView<View>(R.id.btn_negative).setOnClickListener(this)
        findView<View>(R.id.iv_close).setOnClickListener(this)

        val tvPrompt = findView<TextView>(R.id.tv_prompt)
        val arguments = arguments
        if (arguments != null) {
            // Without the card argument, the prompt keeps whatever text the layout gives it.
            val card = arguments.getParcelable<PaymentCardEntity?>("paymentCard")
            if (card != null) {
                // The two %@ slots on their own lines receive the card part and the expiry part,
                // in that order.
                val prompt = LanguageManager.getString("remove_card_prompt") + "\n%@\n%@"
                // For example, brand X with last4 1234 gives "X **** 1234".
                val cardInfo = String.format("%s **** %s", card.cardBrand, card.last4)
                val cardNumberPart = SpannableUtils.TextPart.create()
                    .setText(cardInfo)
                    .setColor(R.color.theme_color_primary_dark)
                    .setFirstMatch(true)
                    .setTextSize(14)

                val expiryText = LanguageManager.format(
                    LanguageManager.getString("dev_exp"),
                    card.expiryMonth, card.expiryYear
                )
                // An expired card shows its expiry in the error color; otherwise the expiry is
                // shown in the gray theme color.
                val expiryPart = SpannableUtils.TextPart.create()
                    .setText(expiryText)
                    .setColor(
                        (if (card.isExpired)
                            R.color.color_error
                        else
                            R.color.theme_color_primary_gray)
                    )
                    .setFirstMatch(true)
                    .setTextSize(14)
                val spannedText = SpannableUtils.buildSpannedText(
                    requireContext(), prompt, cardNumberPart, expiryPart
                )
                tvPrompt.setText(spannedText)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Close only dismisses the sheet and reports no action.
        if (id == R.id.iv_close) {
            dismiss()
        } else if (id == R.id.btn_positive) {
            // The positive button reports 407 and the negative button reports 406, each after
            // dismiss and only when a listener is set.
            dismiss()
            if (getActionListener() != null) {
                getActionListener()!!.onAction(
                    this,
                    407
                )
            }
        } else if (id == R.id.btn_negative) {
            dismiss()
            if (getActionListener() != null) {
                getActionListener()!!.onAction(
                    this,
                    406
                )
            }
        }
    }

    val viewCache: MutableMap<Int?, View?> =
        mutableMapOf<Int?, View?>()

    companion object {
        fun newInstance(paymentCardEntity: PaymentCardEntity): RemovePaymentCardDialog {
            val args = Bundle()
            args.putParcelable("paymentCard", paymentCardEntity)

            val dialog = RemovePaymentCardDialog()
            dialog.setArguments(args)
            return dialog
        }
    }

    /**
     * Nothing to load here; all setup happens in initViews.
     */
    override fun initData() {
    }

    override fun initListeners() {
    }

    /**
     * Called from onDestroyView so that cached views are dropped together with the view.
     */
    fun clearViews() {
        viewCache.clear()
    }
}
