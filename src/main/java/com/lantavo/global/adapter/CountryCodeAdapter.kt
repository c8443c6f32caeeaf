package com.lantavo.global.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.CountryPhoneEntity

/**
 * Countries with their dialling codes. The row whose "+code" equals [countryCode], the code the
 * user has now, is marked as selected.
 */
class CountryCodeAdapter(private val countryCode: String?) :
    BaseQuickAdapter<CountryPhoneEntity, BaseViewHolder>(R.layout.item_country_code) {

    override fun convert(helper: BaseViewHolder, item: CountryPhoneEntity?) {
        val code = "+" + (item?.telabbr ?: "")
        val selected = !countryCode.isNullOrEmpty() && countryCode == code
        helper.setText(R.id.tv_flag, item?.regionalFlag)
            .setText(R.id.tv_country_name, item?.name)
            .setText(R.id.tv_country_code, code)
            .setGone(R.id.iv_selected, selected)
        helper.itemView.isSelected = selected
    }
}
