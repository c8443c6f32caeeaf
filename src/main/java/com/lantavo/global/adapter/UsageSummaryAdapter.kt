/*
 * Binds usage summary rows with the usage name and a description that puts the visit count above
 * the usage time. Usage type 2 is tagged as purchased and hides the location. Any other type is
 * tagged as used and shows city and airport.
 */
package com.lantavo.global.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.UsageSummaryEntity
import language.LanguageManager

class UsageSummaryAdapter() :
    BaseQuickAdapter<UsageSummaryEntity, BaseViewHolder>(R.layout.item_usage_summary) {
    override fun convert(helper: BaseViewHolder, item: UsageSummaryEntity?) {
        // The inner format fills the visit count template, and the outer "%@\n%@" puts that line
        // above the usage time.
        helper.setText(R.id.tv_lounge_name, item?.usageName)
            .setText(
                R.id.tv_desc, LanguageManager.format(
                    "%@\n%@", LanguageManager.format(LanguageManager.getString("dev_qty_lounge_visits"), item?.visitUsageNum)
                    , item?.usageTime
                )
            )


        if (item?.usageType == 2) {
            helper.setText(R.id.tv_tag, LanguageManager.getString("visit_purchased"))
                .setGone(R.id.tv_location, false)

        } else {
            helper.setText(R.id.tv_tag, LanguageManager.getString("visit_used"))
                .setText(
                    R.id.tv_location,
                    LanguageManager.format("%@, %@", item?.cityName, item?.airportName)
                )
                .setGone(R.id.tv_location, true)
        }


    }
}
