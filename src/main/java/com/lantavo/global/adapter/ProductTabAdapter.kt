/*
 * Binds the product-type tabs and tracks one selected tab by adapter position. Each tab's image
 * gets the remote selected or default URL depending on selection. Types "1", "2" and "3" each set
 * a local selector drawable, a label and a content description. replaceWithSelection sets the
 * selection before swapping data, so the first bind already highlights the matching tab.
 */
package com.lantavo.global.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.ui.UrlTintImageView
import language.LanguageManager

class ProductTabAdapter @JvmOverloads constructor(productTabEntities: List<AgentConfigEntity.SupportProductEntity>? = null) :
    BaseQuickAdapter<AgentConfigEntity.SupportProductEntity, BaseViewHolder>(
        R.layout.item_product_tab,
        productTabEntities
    ) {
    /**
     * This is compared directly with layoutPosition, with no header offset. -1 means no tab is
     * selected.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: AgentConfigEntity.SupportProductEntity?) {
        val ivTab = helper.getView<UrlTintImageView>(R.id.iv_tab)
        val tvName = helper.getView<TextView>(R.id.tv_tab_name)

        val isSelected = selectedPosition == helper.layoutPosition

        ivTab?.url = if (isSelected) {
            item?.selectUrl
        } else {
            item?.defaultUrl
        }
        // Any other type sets no drawable, label or content description.
        val contentDescKey = when (item?.type) {
            "1" -> {
                ivTab?.setImageResource(R.drawable.selector_product_lounge)
                tvName?.text = LanguageManager.getString("lounge")
                "ac_lounge_button"
            }
            "2" -> {
                ivTab?.setImageResource(R.drawable.selector_product_dining)
                tvName?.text = LanguageManager.getString("dining")
                "ac_dining_button"
            }
            "3" -> {
                ivTab?.setImageResource(R.drawable.selector_product_spa)
                tvName?.text = LanguageManager.getString("spa")
                "ac_spa_button"
            }
            else -> null
        }
        contentDescKey?.let {
            ivTab.contentDescription = LanguageManager.getString(it)
        }
        helper.itemView.isSelected = isSelected
    }

    fun setSelectedPosition(selectedPosition: Int) {
        // Skips the full redraw when the same tab is selected again.
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
        }
    }

    /**
     * If no entry matches productType, the previous selectedPosition is kept. For example, types
     * ["1", "3"] with productType "3" select index 1.
     */
    fun replaceWithSelection(productTabEntities: List<AgentConfigEntity.SupportProductEntity>, productType: String?) {
        for (i in productTabEntities.indices) {
            if (productTabEntities[i].type == productType) {
                selectedPosition = i
                break
            }
        }
        replaceData(productTabEntities)
    }
}
