package com.lantavo.global.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.HomeBannerEntity
import com.lantavo.intlapp.utils.GlideUtils

/**
 * Home page banners: the picture, with the banner title read out by accessibility.
 */
class HomeBannerAdapter : BaseQuickAdapter<HomeBannerEntity, BaseViewHolder>(R.layout.item_home_banner) {

    override fun convert(helper: BaseViewHolder, item: HomeBannerEntity?) {
        val ivBanner = helper.getView<ImageView>(R.id.iv_banner)
        ivBanner.contentDescription = item?.title
        GlideUtils.loadImage(ivBanner.context, item?.imgUrl, ivBanner, R.drawable.empty_img_large)
    }
}
