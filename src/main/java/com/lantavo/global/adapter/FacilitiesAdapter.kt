package com.lantavo.global.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.FacilitiesEntity
import com.lantavo.intlapp.utils.GlideUtils

/**
 * Lounge facilities, one row each: the icon and the name.
 */
class FacilitiesAdapter(data: MutableList<FacilitiesEntity?>?) :
    BaseQuickAdapter<FacilitiesEntity, BaseViewHolder>(R.layout.item_facilities, data) {

    override fun convert(helper: BaseViewHolder, item: FacilitiesEntity?) {
        helper.setText(R.id.tv_name, item?.name)
        GlideUtils.loadImage(mContext, item?.iconUrl, helper.getView<ImageView>(R.id.iv_icon))
    }
}
