/*
 * Shows filter groups in a bottom sheet, each group a flow of tags, and reports the user's choice
 * through OnFilterActionListener. newInstance deep-copies the caller's list into the arguments,
 * and initView reads it back and hands it to FilterTagAdapter. Tag taps then change the selection
 * flags on those copied objects in place. The negative button resets the tags through
 * FilterBuilder and calls onReset. The positive button calls onApply with the edited list and then
 * dismisses the sheet, which opens fully expanded.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.FilterTagAdapter
import com.lantavo.global.net.entity.FilterEntity
import com.lantavo.global.net.entity.TagEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zhy.view.flowlayout.FlowLayout
import base.BaseBottomSheetFragment
import airport.nearby.FilterBuilder
import app.util.PixelUtils
import com.lantavo.intlapp.dpviews.utils.DensityUtils

class FilterDialogFragment : BaseBottomSheetFragment(), View.OnClickListener {
    private var onFilterActionListener: OnFilterActionListener? = null
    val cachedViews = mutableMapOf<Int, View>()

    private var filterAdapter: FilterTagAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_filter
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rv = findView(R.id.rv_filters) as RecyclerView?
        rv?.layoutManager = LinearLayoutManager(mContext)
        rv?.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val pos = layoutParams.viewLayoutPosition
                // Every row gets 15dp above it, and the last row also gets 10dp below it.
                outRect.top = DensityUtils.dp2px(mContext, 15f)
                // Extra bottom spacing after the last item
                if (layoutParams.viewLayoutPosition == state.itemCount - 1) {
                    outRect.bottom = DensityUtils.dp2px(mContext, 10f)
                }
            }
        })
        // This relies on newInstance having stored the list under CLASS_EXTRA; the unchecked cast
        // to a non-null List fails if the arguments or that entry are absent.
        val filters = arguments?.getSerializable(CLASS_EXTRA) as List<FilterEntity>
        rv?.layoutParams?.let { params ->
            params.height = (PixelUtils.getScreenHeight(mContext) * 0.4).toInt()
        }

        filterAdapter = FilterTagAdapter(filters)

        DensityUtils.adjustView(rv)
        filterAdapter?.setOnTagClickListener(object : FilterTagAdapter.OnTagClickListener {
            override fun onTagClick(
                    view: View?,
                    position: Int,
                    parent: FlowLayout?,
                    parentPosition: Int,
            ): Boolean {
                // parentPosition picks the filter group and position picks the tag inside it; the
                // flags are set on shared entity objects, so the list later passed to onApply sees
                // the same state.
                val data = filterAdapter!!.data
                val entity = data[parentPosition]
                val items = entity.valueList

                // The first tag stands for "all" and excludes the others
                if (position == 0) {
                    resetSelection(items)
                    items[0].isSelected = true
                } else {
                    val selectedCount = countSelectedTags(items)

                    // The last selected tag cannot be deselected
                    val tagEntity = items[position]
                    // With tags [All, A, B] and only A selected, the count is 1, so tapping A
                    // keeps it selected; with A and B selected, the count is 2, so tapping A
                    // clears it.
                    tagEntity.isSelected = selectedCount <= 1 || !tagEntity.isSelected
                    items[0].isSelected = false
                }

                // This is a full refresh, because one tap can change several tags in the group,
                // such as clearing the first tag.
                filterAdapter?.notifyDataSetChanged()
                return true
            }
        })
        rv?.adapter = filterAdapter

        val btn_negative = findView(R.id.btn_negative) as Button?
        btn_negative?.setOnClickListener(this)

        val btn_positive = findView(R.id.btn_positive) as Button?
        btn_positive?.setOnClickListener(this)
    }

    override fun isFullyExpandable(): Boolean {
        return true
    }

    /**
     * A null list counts as zero selected.
     */
    private fun countSelectedTags(tags: List<TagEntity>?): Int {
        var count = 0
        tags?.forEach { t ->
            if (t.isSelected) count++
        }

        return count
    }

    fun resetSelection(tags: List<TagEntity>) {
        // Only index 0 stays selected; an empty list is left unchanged.
        tags.forEachIndexed { index, tagEntity -> tagEntity.isSelected = index == 0 }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_negative -> {
                resetFilters()
            }

            R.id.btn_positive -> {
                applyFilters()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetFilters() {
        // The cast assumes the adapter holds the ArrayList built in newInstance.
        val data = filterAdapter!!.data as ArrayList<FilterEntity>
        FilterBuilder.selectFirstTagsOfFilters(data)
        filterAdapter?.notifyDataSetChanged()
        onFilterActionListener?.onReset()
    }

    private fun applyFilters() {
        val data = filterAdapter!!.data as ArrayList<FilterEntity>
        // The flag is computed before dismiss, while the adapter still holds the edited data.
        onFilterActionListener?.onApply(data, hasUnselectedValues())
        dismiss()
    }

    /**
     * Returns true once any group with values has its first tag unselected; groups with null or
     * empty value lists are skipped, and a missing adapter gives false.
     */
    private fun hasUnselectedValues(): Boolean {
        filterAdapter?.run {
            val data = this.data
            data.forEach { entity ->
                val valueList = entity.valueList
                if(!valueList.isNullOrEmpty()){
                    if (!valueList[0].isSelected) {
                        return true
                    }
                }

            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onStart() {
        super.onStart()
        getBottomSheetBehavior()?.apply {
            // skipCollapsed makes a downward drag dismiss the sheet instead of leaving it in the
            // collapsed state.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    interface OnFilterActionListener {
        fun onApply(appliedFilters: ArrayList<FilterEntity>, hasUnselectedValues: Boolean)
        fun onReset()
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnFilterActionListener(onFilterActionListener: OnFilterActionListener?): FilterDialogFragment {
        this.onFilterActionListener = onFilterActionListener
        return this
    }

    companion object {
        private const val CLASS_EXTRA = "filters"

        fun newInstance(filters: ArrayList<FilterEntity>?): FilterDialogFragment {
            val args = Bundle()
            val f = FilterDialogFragment()
            // Deep copy so that edits in the dialog do not touch the caller's list
            val copiedFilters: ArrayList<FilterEntity> = if (filters != null) {
                // The JSON round trip builds new FilterEntity and TagEntity objects, and a null
                // input gives an empty list.
                JSON.parseObject(
                    JSON.toJSONString(filters),
                    object : TypeReference<ArrayList<FilterEntity>>() {}.type
                )
            } else {
                arrayListOf()
            }
            args.putSerializable(CLASS_EXTRA, copiedFilters)
            f.arguments = args
            return f
        }
    }
}
