/*
 * Turns filter option lists from two server entities into FilterEntity groups of selectable tags,
 * with the first tag of each group preselected. buildProductFilters reads four string lists and
 * buildUsageFilters reads two lists of objects with a desc and a type. Each non-empty list becomes
 * one group titled through LanguageManager and tagged with a fixed key; null or empty lists are
 * skipped. The two select methods later restore the default "first tag selected" state on groups
 * already built.
 */
package airport.nearby

import com.lantavo.global.net.entity.FilterEntity
import com.lantavo.global.net.entity.ProductFiltersEntity
import com.lantavo.global.net.entity.TagEntity
import com.lantavo.global.net.entity.UsageSummaryFilterEntity
import language.LanguageManager

object FilterBuilder {
    /**
     * Groups come out in a fixed order: terminal, area, security, type, with absent ones skipped.
     * For example, a null terminal, area ["A","B"] and empty security and type give one "area"
     * group with A selected and B not.
     */
    fun buildProductFilters(productFiltersEntity: ProductFiltersEntity?): ArrayList<FilterEntity> {
        if (null != productFiltersEntity) {
            val list = ArrayList<FilterEntity>()
            if (null != productFiltersEntity.terminal
                    && productFiltersEntity.terminal!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in productFiltersEntity.terminal!!.indices) {
                    // `i == 0` makes only the first tag selected, the same default that
                    // selectFirstTag restores.
                    selectedList.add(TagEntity(productFiltersEntity.terminal?.get(i), i == 0))
                }
                // The fourth argument is the group key ("terminal" here), and it matches the
                // string used for the localized title.
                list.add(FilterEntity(LanguageManager.getString("terminal"), "", selectedList, "terminal"))
            }
            if (null != productFiltersEntity.area
                    && productFiltersEntity.area!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in productFiltersEntity.area!!.indices) {
                    selectedList.add(TagEntity(productFiltersEntity.area?.get(i), i == 0))
                }
                list.add(FilterEntity(LanguageManager.getString("area"), "", selectedList, "area"))
            }
            if (null != productFiltersEntity.security
                    && productFiltersEntity.security!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in productFiltersEntity.security!!.indices) {
                    selectedList.add(TagEntity(productFiltersEntity.security?.get(i), i == 0))
                }
                list.add(FilterEntity(LanguageManager.getString("security"), "", selectedList, "security"))
            }
            if (null != productFiltersEntity.type
                    && productFiltersEntity.type!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in productFiltersEntity.type!!.indices) {
                    selectedList.add(TagEntity(productFiltersEntity.type?.get(i), i == 0))
                }
                list.add(FilterEntity(LanguageManager.getString("type"), "", selectedList, "type"))
            }
            return list
        }
        // Null input gives an empty list rather than null.
        return ArrayList()
    }

    fun buildUsageFilters(usageSummaryFilterEntity: UsageSummaryFilterEntity?): ArrayList<FilterEntity> {
        if (null != usageSummaryFilterEntity) {
            val list = ArrayList<FilterEntity>()
            if (null != usageSummaryFilterEntity.type
                    && usageSummaryFilterEntity.type!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in usageSummaryFilterEntity.type!!.indices) {
                    // Each tag takes the element's desc as its label and its type as a second
                    // value; a null element makes `!!` throw.
                    selectedList.add(TagEntity(usageSummaryFilterEntity.type?.get(i)!!.desc, usageSummaryFilterEntity.type?.get(i)!!.type, i == 0))
                }
                // The keys "usageType" and "serviceType" differ from the title keys "type" and
                // "service", so code matching on keys must use these names.
                list.add(FilterEntity(LanguageManager.getString("type"), "", selectedList, "usageType"))
            }
            if (null != usageSummaryFilterEntity.service
                    && usageSummaryFilterEntity.service!!.size > 0) {
                val selectedList: MutableList<TagEntity> = ArrayList<TagEntity>()
                for (i in usageSummaryFilterEntity.service!!.indices) {
                    selectedList.add(TagEntity(usageSummaryFilterEntity.service?.get(i)!!.desc, usageSummaryFilterEntity.service?.get(i)!!.type, i == 0))
                }
                list.add(FilterEntity(LanguageManager.getString("service"), "", selectedList, "serviceType"))
            }
            return list
        }
        return ArrayList()
    }

    /**
     * A null list is ignored, but every FilterEntity in a non-null list must have a non-null
     * valueList or `!!` throws.
     */
    fun selectFirstTagsOfFilters(list: List<FilterEntity>?) {
        if (null != list) {
            for (i in list.indices) {
                selectFirstTag(list[i].valueList!!)
            }
        }
    }

    /**
     * Resets the selection in place. For example, three tags become selected, unselected,
     * unselected, and an empty list is left unchanged.
     */
    fun selectFirstTag(valueList: List<TagEntity>) {
        for (i in valueList.indices) {
            valueList[i].isSelected = i == 0
        }
    }
}
