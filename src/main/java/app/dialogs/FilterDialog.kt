/*
 * Shows a bottom sheet of filter groups, each a row of selectable tags, and reports the user's
 * choice through OnFilterActionListener. newInstance packs a JSON-copied filter list, a prebooking
 * flag and an optional terminal into the arguments. initView reads them back, preselects the
 * terminal tag, sizes the list and wires the tag adapter. Tag taps change the TagEntity objects
 * held by the adapter in place, so confirm hands those same edited lists to onConfirm and then
 * dismisses, while reset reselects the first tags and leaves the sheet open. onStart opens the
 * sheet fully expanded.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseBottomSheetFragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lantavo.en.activity.R
import com.lantavo.global.adapter.FilterTagAdapter
import com.lantavo.global.net.entity.FilterEntity
import com.lantavo.global.net.entity.TagEntity
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zhy.view.flowlayout.FlowLayout
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import airport.nearby.FilterBuilder
import app.util.PixelUtils
import app.util.StatusBarHeight

class FilterDialog : BaseBottomSheetFragment(), View.OnClickListener {
    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnFilterActionListener(l: OnFilterActionListener?): FilterDialog {
        this.filterListener = l
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_filter
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (getArguments() != null) {
            // A missing key leaves prebooking false; reset sets it back to false as well.
            prebookingEnabled = getArguments()!!.getBoolean("enable_prebooking", false)
        }

        val recyclerView = findView(R.id.rv_filters) as RecyclerView?
        recyclerView?.setLayoutManager(LinearLayoutManager(mContext))
        // Gives every row 15dp of top spacing, and gives only the last row (position itemCount -
        // 1) an extra 10dp at the bottom.
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val layoutParams = view.getLayoutParams() as RecyclerView.LayoutParams

                val position = layoutParams.viewLayoutPosition
                outRect.top =
                    DensityUtils.dpToPx(mContext, 15f)

                if (layoutParams.viewLayoutPosition == state.itemCount - 1) {
                    outRect.bottom =
                        DensityUtils.dpToPx(mContext, 10f)
                }
            }
        })

        // Requires the arguments to carry the list under "filters", as newInstance stores it.
        val filterEntities = getArguments()
            ?.getSerializable("filters") as List<FilterEntity>
        // The list takes 75% of the screen height when there are three or more filter groups, or
        // 66% otherwise, minus the status bar. For example, a 2000px screen with 3 groups and an
        // 80px status bar gives 1500 - 80 = 1420px.
        recyclerView?.getLayoutParams()
            ?.height =
            (PixelUtils.getScreenHeight(mContext) * (if (filterEntities
                    .size >= 3
            )
                0.75
            else
                0.66)).toInt() - StatusBarHeight.getHeight()

        // Only the first group tagged "terminal" is preselected, and the loop stops there even if
        // that group's value list is null.
        val terminal = getArguments()?.getString("terminal")
        if (terminal != null) {
            for (entity in filterEntities) {
                if ( "terminal" == entity.tag) {
                    val tagEntities = entity.valueList
                    if (tagEntities != null) {
                        selectTerminalTag(tagEntities, terminal)
                    }
                    break
                }
            }
        }

        // The adapter wraps the same filterEntities objects that were just edited, so the
        // preselection shows on first draw.
        filterTagAdapter = FilterTagAdapter(filterEntities)

        DensityUtils.refreshLayout(recyclerView)

        filterTagAdapter?.setOnTagClickListener(object : FilterTagAdapter.OnTagClickListener {
            override fun onTagClick(
                view: View?,
                position: Int,
                parent: FlowLayout?,
                parentPosition: Int
            ): Boolean {
                // parentPosition picks the filter group and position picks the tag inside it;
                // index 0 of each group is handled apart from the others.
                val data = filterTagAdapter!!.getData()!!
                    .get(parentPosition).getValueList()!!
                // Tapping tag 0 calls FilterBuilder.selectFirstTag on the group and then makes
                // sure tag 0 ends up selected.
                if (position == 0) {
                    FilterBuilder.selectFirstTag(data)
                    data.get(0).setSelected(true)
                } else {
                    // The count includes tag 0, so a group with only tag 0 selected gives 1.
                    val count = countSelectedInList(data)

                    val item = data[position]
                    // A tag can be turned off only while two or more tags are selected, so the
                    // last selected tag stays on. With [0*, A, B], tapping A gives count 1 and
                    // selects A; tapping A again keeps it selected; once B is also picked the
                    // count is 2, and tapping A clears it. Any tap on a tag other than 0 clears
                    // tag 0.
                    item.isSelected = count <= 1 || !item.isSelected()
                    data[0].setSelected(false)
                }

                // Only the tapped group's row is redrawn.
                filterTagAdapter?.refreshNotifyItemChanged(parentPosition)
                return true
            }
        })
        recyclerView?.setAdapter(filterTagAdapter)

        (findView(R.id.btn_negative) as Button?)?.setOnClickListener(this)
        (findView(R.id.btn_positive) as Button?)?.setOnClickListener(this)
    }

    override fun isFullyExpandable(): Boolean {
        return true
    }

    /**
     * A null view gives a null id, which matches neither button.
     */
    override fun onClick(v: View?) {
        val id = if (v == null) null else (v.id)
        if (id != null && id == R.id.btn_negative) {
            reset()
        } else if (id != null && id == R.id.btn_positive) {
            confirm()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()
        val behavior = getBottomSheetBehavior()
        if (behavior != null) {
            // With skipCollapsed set, dragging the sheet down skips the collapsed state.
            behavior.setSkipCollapsed(true)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * onConfirm receives the prebooking flag, the adapter's edited filter list, and whether any
     * group has moved off its first tag.
     */
    interface OnFilterActionListener {
        fun onConfirm(
            prebooking: Boolean,
            filterEntities: ArrayList<FilterEntity>,
            selectedChanged: Boolean
        )

        fun onReset()
    }

    /**
     * The adapter's data must be an ArrayList for this cast. The listener is optional, but the
     * dialog dismisses either way.
     */
    private fun confirm() {
        val list = filterTagAdapter!!.getData() as ArrayList<FilterEntity>
        if (filterListener != null) {
            filterListener!!.onConfirm(
                prebookingEnabled,
                list,
                hasPendingSelection()
            )
        }
        dismiss()
    }

    /**
     * Counts the selected tags in one group; a null list gives 0.
     */
    private fun countSelectedInList(list: MutableList<TagEntity?>?): Int {
        if (list != null) {
            var count = 0
            for (item in list) {
                if (item!!.isSelected) {
                    count++
                }
            }
            return count
        }
        return 0
    }

    /**
     * Returns true as soon as one non-empty group has tag 0 unselected; for example, groups [0*,
     * A] and [0, B*] give true. Null or empty groups are skipped, and a null adapter gives false.
     */
    private fun hasPendingSelection(): Boolean {
        if (filterTagAdapter != null) {
            val list = filterTagAdapter!!.getData()

            for (entity in list!!) {
                val tags = entity.getValueList()
                if (tags != null && !tags.isEmpty() && !tags.get(0).isSelected) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Resets every group through FilterBuilder, redraws all rows, clears prebooking and the switch
     * if one is set, then calls onReset without dismissing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun reset() {
        val list = filterTagAdapter!!.getData() as ArrayList<FilterEntity>

        FilterBuilder.selectFirstTagsOfFilters(list)
        filterTagAdapter?.notifyDataSetChanged()
        prebookingEnabled = false
        if (switchButton != null) {
            switchButton!!.setChecked(false)
        }

        if (filterListener != null) {
            filterListener!!.onReset()
        }
    }

    /** 若有与终端匹配的标签，只选中第一个匹配项，其余取消选中  */
    private fun selectTerminalTag(list: MutableList<TagEntity?>, tag: String?) {
        // record holds the index of the first tag whose value equals the terminal, and stays -1
        // until one is found; tags after the match are cleared in the same pass. For example,
        // values [All, T1, T2] with terminal "T2" make record 2.
        var record = -1
        var i = 0
        val size = list.size
        while (i < size) {
            if (record == -1) {
                if (list.get(i)!!.getValue() == tag) {
                    list.get(i)!!.isSelected = true
                    record = i
                }
            } else {
                if (record != i) {
                    list.get(i)!!.isSelected = false
                }
            }
            i++
        }

        // The second pass clears the tags before the match. With no match, the list is left
        // unchanged.
        if (record != -1) {
            i = 0
            while (i < record) {
                list.get(i)!!.isSelected = false
                i++
            }
        }
    }

    /**
     * Called from onDestroyView so that cached views do not outlive the destroyed view.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    val viewCache: MutableMap<Int?, View?> = mutableMapOf<Int?, View?>()
    private var filterListener: OnFilterActionListener? = null
    private var filterTagAdapter: FilterTagAdapter? = null
    private var prebookingEnabled = false

    private var switchButton: SwitchButton? = null

    companion object {
        /**
         * Round-trips the list through JSON, so the dialog edits freshly parsed entity objects
         * rather than the caller's. A null list becomes empty, and a null terminal skips
         * preselection.
         */
        fun newInstance(
            list: ArrayList<FilterEntity>?,
            productType: String?,
            enablePrebooking: Boolean,
            terminal: String?
        ): FilterDialog {
            val args = Bundle()
            val dialog: FilterDialog = FilterDialog()
            val obj = if (list == null) ArrayList<FilterEntity>()
            else JSON.parseObject<ArrayList<FilterEntity>>(
                JSON.toJSONString(list),
                object :
                    TypeReference<ArrayList<FilterEntity>>() {}.type)
            args.putSerializable("filters", obj)
            args.putBoolean("enable_prebooking", enablePrebooking)
            args.putString("terminal", terminal)
            args.putString("product_type", productType)
            dialog.setArguments(args)
            return dialog
        }
    }
}
