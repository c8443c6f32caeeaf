package com.lantavo.global.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.FaqsEntity

/**
 * FAQ rows: a category (FaqsEntity, tapping tv_category opens it) or an entry
 * (FaqsEntity.Details, whose answer shows while it is expanded).
 */
class FaqsAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_faqs_category) {

    override fun getDefItemViewType(position: Int): Int {
        return if (data[position] is FaqsEntity.Details) TYPE_DETAILS else TYPE_CATEGORY
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = if (viewType == TYPE_DETAILS) R.layout.item_faqs_details else R.layout.item_faqs_category
        return createBaseViewHolder(mLayoutInflater.inflate(layout, parent, false))
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        when (item) {
            is FaqsEntity -> helper.setText(R.id.tv_category, item.type)
                .addOnClickListener(R.id.tv_category)
            is FaqsEntity.Details -> helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.content)
                .setGone(R.id.tv_content, item.isExpand)
        }
    }

    companion object {
        private const val TYPE_CATEGORY = 1
        private const val TYPE_DETAILS = 2
    }
}
