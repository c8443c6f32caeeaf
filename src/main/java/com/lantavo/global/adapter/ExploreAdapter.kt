package com.lantavo.global.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.ExploreEntity
import com.lantavo.intlapp.utils.GlideUtils

/**
 * Featured products on the home page: picture and name.
 */
class ExploreAdapter : BaseQuickAdapter<ExploreEntity, BaseViewHolder>(R.layout.item_explore) {

    override fun convert(helper: BaseViewHolder, item: ExploreEntity?) {
        val ivExplore = helper.getView<ImageView>(R.id.iv_explore)
        helper.getView<TextView>(R.id.tv_explore_name).text = item?.name
        GlideUtils.loadImage(ivExplore.context, item?.imgUrl, ivExplore, R.drawable.empty_img_middle)
    }
}
