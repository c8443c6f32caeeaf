/*
 * Lists a user's usage records in two tabs, used and purchased, with a filter dialog opened from a
 * sort icon that is visible on the used tab only. When the page is ready it requests the
 * unfiltered summary and, without a dialog, the filter criteria. Each summary response writes the
 * counts into both tab labels and is split by usageType into two cached lists, and the list for
 * the selected tab goes to the adapter. Tab clicks only swap cached lists and styles and send no
 * request. Applying filters builds a UsageSummaryParamEntity from the selected tag ids and reloads
 * the summary, and the returned filter list is kept so the dialog reopens with the same choices.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import airport.nearby.FilterBuilder
import airport.nearby.FontCache
import app.dialogs.FilterDialogFragment
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import com.alibaba.fastjson.JSON
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.UsageSummaryAdapter
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.FilterEntity
import com.lantavo.global.net.entity.TagEntity
import com.lantavo.global.net.entity.UsageSummaryEntity
import com.lantavo.global.net.entity.UsageSummaryFilterEntity
import com.lantavo.global.net.entity.UsageSummaryParamEntity
import com.lantavo.global.net.entity.UsageSummaryResult
import com.lantavo.global.ui.EmptyView
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

class UsageSummaryActivity : AutoRefreshFragmentActivity() {
    private lateinit var usedTab: TextView
    private lateinit var purchasedTab: TextView
    private lateinit var usedLine: View
    private lateinit var purchasedLine: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var sortIcon: ImageView

    private var adapter: UsageSummaryAdapter? = null
    /**
     * Both lists stay null until the first summary response; splitUsageEntries replaces them with
     * new lists on every response.
     */
    private var usedList: ArrayList<UsageSummaryEntity>? = null
    private var purchasedList: ArrayList<UsageSummaryEntity>? = null
    /**
     * Null means the criteria are not loaded yet; empty means they are loaded but offer nothing to
     * filter by. The sort click handler treats these two cases differently.
     */
    private var appliedFilters: ArrayList<FilterEntity>? = null

    override fun getLayoutResId(): Int = R.layout.activity_usage_summary

    override fun hasTitleBar(): Boolean = true

    override fun onPageReady() {
        super.onPageReady()
        // A default param entity carries no filter values.
        loadUsageSummary(UsageSummaryParamEntity())
        loadFilterCriteria(false)
    }

    override fun bindViews() {
        setTitle("usage_summary")
        sortIcon = findAndBind(R.id.iv_sort, true)!!
        usedTab = findAndBind(R.id.tv_used, true)!!
        purchasedTab = findAndBind(R.id.tv_purchased, true)!!
        usedLine = findViewById(R.id.line_used)
        purchasedLine = findViewById(R.id.line_purchased)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = UsageSummaryAdapter()
        recyclerView.adapter = adapter
        // The used tab starts selected; splitUsageEntries reads usedTab.isSelected to pick the
        // list to show, so this default decides the first list displayed.
        usedTab.isSelected = true
        purchasedTab.isSelected = false
    }

    override fun isLoginRequired(): Boolean = true

    override fun getStyle(): Int = 732

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_sort -> {
                // A null filter list starts a load that opens the dialog once it arrives; an empty
                // list makes the tap do nothing.
                if (appliedFilters == null) {
                    loadFilterCriteria(true)
                } else if (appliedFilters!!.isNotEmpty()) {
                    showFilterDialog()
                }
            }
            R.id.tv_used -> {
                usedTab.isSelected = true
                purchasedTab.isSelected = false
                usedLine.visibility = View.VISIBLE
                purchasedLine.visibility = View.GONE
                usedTab.typeface = FontCache.getSemiBoldTypeface(this)
                purchasedTab.typeface = FontCache.getRegularTypeface(this)
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                sortIcon.visibility = View.VISIBLE
                // Shows the cached list from the last response, which is still null before the
                // first one arrives.
                adapter?.setNewData(usedList)
            }
            R.id.tv_purchased -> {
                usedTab.isSelected = false
                purchasedTab.isSelected = true
                usedLine.visibility = View.GONE
                purchasedLine.visibility = View.VISIBLE
                usedTab.typeface = FontCache.getRegularTypeface(this)
                purchasedTab.typeface = FontCache.getSemiBoldTypeface(this)
                sortIcon.visibility = View.INVISIBLE
                adapter?.setNewData(purchasedList)
            }
        }
    }


    /**
     * isShowDialog goes to the callback and also decides whether a successful result opens the
     * dialog. A null result leaves appliedFilters unchanged, so while it is still null a later tap
     * requests the criteria again.
     */
    private fun loadFilterCriteria(isShowDialog: Boolean) {
        HttpUtils.post(RequestParams("https://api.service.example/globalapp/record/getQueryCriteria"), object : GlobalHttpCallback<BaseResponseEntity<UsageSummaryFilterEntity>>(this, isShowDialog) {
            override fun onSuccess(result: BaseResponseEntity<UsageSummaryFilterEntity>?) {
                result?.result?.let {
                    appliedFilters = FilterBuilder.buildUsageFilters(it)
                    if (isShowDialog && !appliedFilters.isNullOrEmpty()) {
                        showFilterDialog()
                    }
                }
            }

        })
    }

    /**
     * Collects the tag of each selected entry as an Int, in list order; for example, entries
     * tagged 3 (selected), 5 (not selected) and 7 (selected) give [3, 7]. An entry with a null tag
     * adds a null element instead of being skipped.
     */
    private fun getSelectedTagIds(tagEntities: List<TagEntity>): List<Int?> {
        val entities = mutableListOf<Int?>()
        for (selectEntity in tagEntities) {
            if (selectEntity.isSelected) {
                entities.add(selectEntity.tag?.toInt())
            }
        }
        return entities
    }

    private fun loadUsageSummary(paramsEntity: UsageSummaryParamEntity) {
        val params = RequestParams("https://api.service.example/globalapp/record/getUsageSummary")
        // The param entity is sent as a JSON body serialised with fastjson.
        params.setBodyContent(JSON.toJSONString(paramsEntity))
        HttpUtils.post(params, object : GlobalHttpCallback<BaseResponseEntity<UsageSummaryResult>>(this, true) {
            override fun onSuccess(result: BaseResponseEntity<UsageSummaryResult>?) {
                val data: UsageSummaryResult? = result?.result
                // Each label format gets its count; when data is null the argument is null.
                usedTab.text = LanguageManager.format(LanguageManager.getString("dev_used"), data?.usedNum)
                purchasedTab.text = LanguageManager.format(LanguageManager.getString("dev_purchased"), data?.purchasedNum)
                // let is called without ?. here, so it also runs when the list is null, and
                // splitUsageEntries then resets both tabs to empty lists.
                data?.list.let {
                    splitUsageEntries(it)
                }
            }

        })
    }


    /**
     * Rebuilds both cached lists from a response, shows the one for the selected tab and sets an
     * empty view when that list has no entries.
     */
    private fun splitUsageEntries(list: MutableList<UsageSummaryEntity>?) {
        usedList = arrayListOf()
        purchasedList = arrayListOf()

        list?.let {
            for (entity in it) {
                // Only usageType 2 counts as purchased; every other value, including absent ones,
                // goes to used.
                if (entity.usageType == 2) {
                    purchasedList?.add(entity)
                } else {
                    usedList?.add(entity)
                }
            }
        }

        // Only the list of the tab selected when the response arrives is shown; the other stays
        // cached until a tab click.
        adapter?.setNewData(if (usedTab.isSelected) usedList else purchasedList)

        val emptyMsg = LanguageManager.getString(if (usedTab.isSelected) "no_usage_used_des" else "no_usage_purchased_des")
        // The empty view is set only when the shown list is empty, with its message chosen for the
        // tab selected at that moment.
        if (adapter?.data.isNullOrEmpty()) {
            adapter?.emptyView = EmptyView(this, LanguageManager.getString("no_usage"), emptyMsg)
        }
    }

    private fun showFilterDialog() {
        // The dialog is built from the last applied filter list, so earlier selections reappear.
        FilterDialogFragment.newInstance(appliedFilters)
            .setOnFilterActionListener(object : FilterDialogFragment.OnFilterActionListener {
                override fun onApply(newFilters: ArrayList<FilterEntity>, isAppliedAnyOne: Boolean) {
                    val paramsEntity = UsageSummaryParamEntity()
                    for (filterEntity in newFilters) {
                        // A group with no selected tags leaves its field unset on the param
                        // entity, and groups tagged other than usageType or serviceType are
                        // ignored.
                        if (!filterEntity.valueList.isNullOrEmpty()) {
                            val tagIds = getSelectedTagIds(filterEntity.valueList)
                            if (!tagIds.isNullOrEmpty()) {
                                when (filterEntity.tag) {
                                    "usageType" -> {
                                        paramsEntity.usageType = tagIds
                                    }
                                    "serviceType" -> {
                                        paramsEntity.serviceType = tagIds
                                    }
                                }
                            }
                        }
                    }
                    // Stored before the request, so the next dialog shows these choices whatever
                    // the reload returns.
                    appliedFilters = newFilters
                    // The sort icon's selected state follows the dialog's report of whether any
                    // filter is applied.
                    sortIcon.isSelected = isAppliedAnyOne
                    loadUsageSummary(paramsEntity)
                }

                override fun onReset() {}
            })
            .show(supportFragmentManager, FilterDialogFragment::class.simpleName)
    }

    /**
     * Launcher.start opens this screen from any Context.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UsageSummaryActivity::class.java))
        }
    }
}
