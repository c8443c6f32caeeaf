/*
 * Binds product rows with name, location, security, hours and image. Products of type "2" may show
 * a row of discount tags built from restaurantDiscountList. Other products may show facility
 * icons. Both helpers clear their container first because rows are recycled and would otherwise
 * keep views from an earlier item. When either extra row is filled, the name is limited to one
 * line; otherwise it gets two.
 */
package com.lantavo.global.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.FacilitiesEntity
import com.lantavo.global.net.entity.ProductEntity
import com.lantavo.global.net.entity.RestaurantDiscountEntity
import com.lantavo.intlapp.dpviews.DpImageView
import com.lantavo.intlapp.utils.GlideUtils
import airport.nearby.FormUiHelper
import com.lantavo.intlapp.dpviews.utils.DensityUtils

class ProductListAdapter : BaseQuickAdapter<ProductEntity, BaseViewHolder>(R.layout.item_product_list) {
    /**
     * Adds image views at the fixed facilities height, with 4dp end padding after each icon. For
     * example, five facilities give icons for the first three and the placeholder in the fourth
     * view, and the loop then stops. A null list leaves the container empty.
     */
    private fun addFacilityIcons(parent: ViewGroup, facilities: List<FacilitiesEntity>?) {
        parent.removeAllViews()
        if (facilities != null) {
            val height = mContext.resources.getDimension(R.dimen.facilities_height).toInt()
            val padding = DensityUtils.dpToPx(mContext, 4f)
            for (i in facilities.indices) {
                val iv = DpImageView(mContext).apply {
                    // adjustViewBounds with a wrap-content width lets each icon keep its aspect
                    // ratio at the fixed height.
                    adjustViewBounds = true
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        height
                    )
                }
                parent.addView(iv)

                // The fourth slot shows a placeholder instead of further icons
                if (i == 3) {
                    iv.setImageResource(R.drawable.icon_facilities_placeholder)
                    break
                } else {
                    val url = facilities[i].iconUrl
                    GlideUtils.loadImage(mContext, url, iv)
                    iv.setPaddingRelative(0, 0, padding, 0)
                }
            }
        }
    }

    /**
     * Inflates one tag view per discount, showing its discountTag. The container's visibility is
     * set here, so it is hidden for a null or empty list and shown otherwise.
     */
    private fun addDiningTags(parent: ViewGroup, tags: List<RestaurantDiscountEntity>?) {
        parent.removeAllViews()

        tags?.forEach {
            val tv = mLayoutInflater.inflate(R.layout.layout_dinning_tag, parent, false) as TextView
            tv.text = it.discountTag
            parent.addView(tv)
        }
        parent.visibility = if (tags.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductEntity?) {
        helper.getView<TextView>(R.id.tv_name)?.text = item?.name
            // Null terminal or departure type names are passed to joinNonEmpty as empty strings.
            helper.setText(R.id.tv_location, FormUiHelper.joinNonEmpty(item?.terminal.orEmpty(), item?.departureTypeName.orEmpty()))
                .setText(R.id.tv_security, item?.inspection)
                .setText(R.id.tv_time, item?.businessHours)

            // Type "2" always hides the facilities row.
            if (item?.productType == "2") {
                helper.setGone(R.id.layout_facilities, false)
                // item is smart-cast to non-null here, since item?.productType can only equal "2"
                // when item exists. The tags container is made visible by addDiningTags rather
                // than here.
                if (!item.restaurantDiscountList.isNullOrEmpty()) {
                    helper.getView<TextView>(R.id.tv_name)?.setLines(1)
                    addDiningTags(helper.getView(R.id.layout_tags), item.restaurantDiscountList)
                } else {
                    helper.setGone(R.id.layout_tags, false)
                    helper.getView<TextView>(R.id.tv_name)?.setLines(2)
                }
            } else {
                helper.setGone(R.id.layout_tags, false)
                // The facilities row is shown only when the list has entries, and the tags row is
                // always hidden for these types.
                if (!item?.facilities.isNullOrEmpty()) {
                    helper.getView<TextView>(R.id.tv_name)?.setLines(1)
                    helper.setGone(R.id.layout_facilities, true)
                    addFacilityIcons(helper.getView(R.id.layout_facilities), item?.facilities)
                } else {
                    helper.setGone(R.id.layout_facilities, false)
                    helper.getView<TextView>(R.id.tv_name)?.setLines(2)
                }
            }


        GlideUtils.loadImageWithPlaceholder(
            mContext,
            item?.imgUrl,
            helper.getView(R.id.iv_product),
            R.drawable.empty_img_middle
        )
    }
}
