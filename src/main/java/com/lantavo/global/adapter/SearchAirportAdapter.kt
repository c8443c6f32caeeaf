/*
 * Shows airport search results, with both item types using the same row layout. Each row builds a
 * two-line string. The first line holds the name and the IATA code in parentheses, and the second
 * holds the city and country. Each part is passed through LanguageManager.format with the search
 * keyword. The recorded offsets then place size and colour spans, and the divider is hidden on the
 * last data row.
 */
package com.lantavo.global.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.util.SpannableUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.AirportEntity
import language.LanguageManager

class SearchAirportAdapter(
    data: List<MultiItemEntity>?
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val TYPE_AIRPORT = 2
        const val TYPE_ALL_AIRPORTS = 3
    }

    init {
        addItemType(TYPE_AIRPORT, R.layout.item_airport_result)
        addItemType(TYPE_ALL_AIRPORTS, R.layout.item_airport_result)
    }


    /**
     * City "A" with country "B" gives "A, B", while equal values give just "A".
     */
    private fun formatCityCountry(resultEntity: AirportEntity): String {
        return if (resultEntity.city == resultEntity.country) {
            resultEntity.city
        } else {
            String.format("%s, %s", resultEntity.city, resultEntity.country)
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Rows of both registered item types are bound as AirportEntity.
        val itemData = item as AirportEntity
        val content = StringBuilder()

        var countryEndIndex = 0
        var cityEndIndex: Int
        if (!TextUtils.isEmpty(itemData.name)) {
            content.append(LanguageManager.format(itemData.name, itemData.searchKeyword))
        }
        // cityEndIndex marks the end of the name, and countryEndIndex marks the end of the code
        // part, just before the newline. For example, a formatted name of 7 characters followed by
        // " (ABC)" gives cityEndIndex 7 and countryEndIndex 13.
        cityEndIndex = content.length
        if (!TextUtils.isEmpty(itemData.iataCode)) {
            content.append(" (").append(LanguageManager.format(itemData.iataCode, itemData.searchKeyword)).append(")")
        }
        countryEndIndex = content.length
        content.append("\n").append(LanguageManager.format(formatCityCountry(itemData), itemData.searchKeyword))


        val spannableContent = SpannableStringBuilder(content)

        // Both ranges get size 16. The colour spans split at cityEndIndex instead: dark for the
        // name, grey from the code through the second line.
        SpannableUtils.applyDefaultFontSize(spannableContent, 16, 0, countryEndIndex)
        SpannableUtils.applyDefaultFontSize(spannableContent, 16, countryEndIndex, spannableContent.length)

        SpannableUtils.applyColor(
            spannableContent,
            ContextCompat.getColor(mContext, R.color.theme_color_primary_dark),
            0,
            cityEndIndex
        )
        SpannableUtils.applyColor(
            spannableContent,
            ContextCompat.getColor(mContext, R.color.theme_color_primary_gray),
            cityEndIndex,
            spannableContent.length
        )

        helper.setGone(R.id.tv_airport_title, false)
            .setVisible(R.id.divider, if (data?.let { helper.layoutPosition - headerLayoutCount + 1 == it.size } == true) {
                false
            } else {
                true
            }).setText(R.id.tv_airport_info, spannableContent)
    }
}
