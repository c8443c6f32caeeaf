/*
 * Binds visit history rows with date, visit name, airport with its IATA code in parentheses, and
 * city with country. It also loads the visit image into the product image view.
 */
package com.lantavo.global.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.VisitHistoryEntity
import com.lantavo.intlapp.utils.GlideUtils
import language.LanguageManager

class VisitHistoryAdapter : BaseQuickAdapter<VisitHistoryEntity, BaseViewHolder>(R.layout.item_visit_history) {
    override fun convert(helper: BaseViewHolder, item: VisitHistoryEntity?) {
        helper.setText(R.id.tv_date, item?.visitTime)
            .setText(R.id.tv_name, item?.visitName)
            .setText(R.id.tv_airport, LanguageManager.format("%@(%@)", item?.airportName, item?.iataCode))
            .setText(R.id.tv_country, LanguageManager.format("%@, %@", item?.cityName, item?.countryName))

        GlideUtils.loadImage(mContext, item?.image, helper.getView(R.id.iv_product))
    }
}
