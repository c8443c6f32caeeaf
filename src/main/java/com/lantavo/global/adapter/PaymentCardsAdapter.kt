/*
 * Binds payment cards to rows and keeps one selected data index, shown through each row's selected
 * state. The style type passed at construction switches between two arrangements of the same row.
 * Style 2 shows the expiry text, a remove icon and a default-card prompt. Any other value shows
 * the active expiry text and hides the remove icon, separator, prompt and default icon. Callers
 * move the highlight with setSelectedPosition, which redraws the list.
 */
package com.lantavo.global.adapter

import android.widget.ImageView
import airport.nearby.AirportSearchUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.PaymentCardEntity
import com.lantavo.intlapp.utils.GlideUtils
import language.LanguageManager

class PaymentCardsAdapter(styleType: Int) :
    BaseQuickAdapter<PaymentCardEntity, BaseViewHolder>(R.layout.item_payment_card_global) {
    /**
     * This is a data index, not an adapter position, and -1 means no card is selected.
     */
    private var selectedPosition = -1
    private var styleType: Int? = styleType

    companion object {}

    override fun convert(helper: BaseViewHolder, item: PaymentCardEntity?) {

        helper.getView<ImageView>(R.id.iv_card).apply {
            GlideUtils.loadImageWithPlaceholder(mContext, item?.imgUrl, this, R.drawable.icon_card_default)
        }

        // Header rows are subtracted so the comparison uses the same data index that
        // selectedPosition stores.
        helper.itemView.isSelected = selectedPosition == helper.layoutPosition - headerLayoutCount


        when (styleType) {
            2 -> {
                // The remove icon is shown and registered as a child click, so the owner's
                // listener handles removal.
                helper.setText(R.id.tv_card_info, AirportSearchUtils.buildCardExpiryText(mContext, item))
                    .setGone(R.id.iv_remove_card, true)
                    .addOnClickListener(R.id.iv_remove_card)

                // Expired cards hide the separator and prompt. The default-card branch below shows
                // them again, so an expired default card still displays its prompt.
                if (item?.isExpired == true) {
                    helper.setGone(R.id.line, false)
                        .setGone(R.id.tv_default_prompt, false)
                } else {
                    helper.setGone(R.id.line, true)
                        .setGone(R.id.tv_default_prompt, true)
                }

                // The default card shows its icon and a grey label. Other cards show an invitation
                // to become default, in the primary colour.
                val (string, color) = if (item?.isDefaultCard == true) {
                    helper.setGone(R.id.line, true)
                        .setGone(R.id.tv_default_prompt, true)
                        .setGone(R.id.iv_default, true)
                    LanguageManager.getString("default_payment_method") to R.color.theme_color_primary_gray
                } else {
                    helper.setGone(R.id.iv_default, false)
                    LanguageManager.getString("set_default_payment_method") to R.color.theme_color_primary
                }
                helper.setText(R.id.tv_default_prompt, string)
                    .setTextColor(R.id.tv_default_prompt, mContext.getColor(color))

            }
            else -> {
                helper.setText(R.id.tv_card_info, AirportSearchUtils.buildCardActiveExpiryText(mContext, item))
                    .setGone(R.id.iv_remove_card, false)
                    .setGone(R.id.line, false)
                    .setGone(R.id.tv_default_prompt, false)
                    .setGone(R.id.iv_default, false)
            }
        }
    }

    fun getSelectedPosition(): Int {

        return selectedPosition
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new selection redraw.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition

        notifyDataSetChanged()
    }
}
