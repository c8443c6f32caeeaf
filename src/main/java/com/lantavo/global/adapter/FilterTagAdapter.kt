package com.lantavo.global.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.FilterEntity
import com.zhy.view.flowlayout.FlowLayout

/**
 * One filter group per row: the title and its tags. A tap on a tag is only reported; the
 * listener changes the selection and asks for the row to be redrawn.
 */
class FilterTagAdapter(data: List<FilterEntity>?) :
    BaseQuickAdapter<FilterEntity, BaseViewHolder>(R.layout.item_filter_tag, data) {

    private var onTagClickListener: OnTagClickListener? = null

    interface OnTagClickListener {
        /**
         * @param position index of the tag in the group
         * @param parentPosition index of the group in the adapter data
         */
        fun onTagClick(view: View?, position: Int, parent: FlowLayout?, parentPosition: Int): Boolean
    }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: FilterEntity?) {
        helper.setText(R.id.tv_title, item?.title)
        val flowLayout = helper.getView<FlowLayout>(R.id.flow_layout)
        // Recycled rows still hold the previous group's tags.
        flowLayout.removeAllViews()
        item?.valueList?.forEachIndexed { index, tag ->
            val tv = mLayoutInflater.inflate(R.layout.item_filter_tag_value, flowLayout, false) as TextView
            tv.text = tag.value
            tv.isSelected = tag.isSelected
            tv.setOnClickListener {
                // The group index excludes headers, like the positions of getData().
                onTagClickListener?.onTagClick(it, index, flowLayout, helper.layoutPosition - headerLayoutCount)
            }
            flowLayout.addView(tv)
        }
    }
}
