/*
 * Binds one membership card per row. The card status picks a status line and its colour, and the
 * in-use flag decides whether the check button and visit counts appear. The check button is
 * registered as a child click, so the screen that owns the adapter reacts to it.
 */
package com.lantavo.global.adapter

import android.view.View
import androidx.core.content.ContextCompat
import app.util.StringGroupUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.intlapp.utils.GlideUtils
import language.LanguageManager

class MembershipAdapter : BaseQuickAdapter<MembershipEntity, BaseViewHolder>(R.layout.item_membership) {

    override fun convert(helper: BaseViewHolder, item: MembershipEntity?) {

        // Status 0, 20 and 30 use the error colour. Any other status, including a null item or
        // status 10, shows the expiry template filled with expireDate in the primary dark colour.
        // For example, status 30 fills the expired template with the same date.
        val (date, dateTextColor) = when (item?.cardStatus) {
            0 -> LanguageManager.getString("suspended") to R.color.color_error
            20 -> LanguageManager.getString("cancelled") to R.color.color_error
            30 -> LanguageManager.format(LanguageManager.getString("dev_expired"), item?.expireDate) to R.color.color_error
            else -> {
                helper.getView<View>(R.id.btn_check).isEnabled = true
                LanguageManager.format(LanguageManager.getString("dev_expiry"), item?.expireDate) to R.color.theme_color_primary_dark
            }
        }
        // A space is inserted after every four characters, so a sixteen-character number shows as
        // four groups.
        helper.setText(R.id.tv_membership_no, StringGroupUtils.insertSeparatorEvery(item?.dpid, 4, " "))
            .setText(R.id.tv_agent, item?.agentName)
            .setText(R.id.tv_remaining_visits, item?.remainingPoint)
            .setText(R.id.tv_purchased_visits, item?.purchasedPoint)
            .setText(R.id.tv_date, date)
            .setTextColor(R.id.tv_date, ContextCompat.getColor(mContext, dateTextColor))
            .addOnClickListener(R.id.btn_check)

        // A card in use is shown checked, with its button and visit counts hidden. Otherwise the
        // button is unchecked and enabled, and it stays hidden only for status 10.
        if (item?.isInUsed == true) {
            helper.setChecked(R.id.btn_check, true)
                .setEnabled(R.id.btn_check, false)
                .setGone(R.id.btn_check, true)
                .setGone(R.id.group_visits, true)
        } else {
            helper.setChecked(R.id.btn_check, false)
                .setEnabled(R.id.btn_check, true)
                .setGone(R.id.btn_check, item?.cardStatus == 10)
                .setGone(R.id.group_visits, false)
        }
        GlideUtils.loadImageWithPlaceholder(mContext, item?.cardSamplePic, helper.getView(R.id.iv_card), R.drawable.icon_card_default)
    }
}
