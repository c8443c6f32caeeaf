package com.lantavo.global.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.BusinessHourEntity

/**
 * One column per opening period. The time ranges of a period are shown one per line.
 */
class BusinessHoursAdapter : BaseQuickAdapter<BusinessHourEntity, BaseViewHolder>(R.layout.item_business_hours) {

    override fun convert(helper: BaseViewHolder, item: BusinessHourEntity?) {
        // Null or empty ranges are skipped, so a period without times shows an empty cell.
        val lines = item?.timeScope?.filter { !it.isNullOrEmpty() } ?: emptyList()
        helper.setText(R.id.tv_time, lines.joinToString("\n"))
    }
}
