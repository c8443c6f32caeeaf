/*
 * A three-tab switch for future, past and cancelled bookings, inflated from a layout into this
 * ConstraintLayout. The selection is held only in the isSelected flags of the three TextViews.
 * selectTab sets at most one of them, getSelectedTag reads them back, and clicks are mapped from
 * view id to a tab constant. The view starts with FUTURE selected.
 */
package com.lantavo.global.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lantavo.en.activity.R

class BookingTabView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attribute, defaultStyle), View.OnClickListener {

    var onTabChangedListener: OnTabChangedListener?
        get() = null
        set(value) {}

    var tvFuture: TextView? = null
    var tvPast: TextView? = null
    var tvCancelled: TextView? = null

    companion object {
        /**
         * selectTab and getSelectedTag use these three values, 1 to 3, to identify the tabs.
         */
        const val FUTURE = 0x01
        const val PAST = 0x02
        const val CANCELLED = 0x03
    }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bookings_tab_view, this)
        tvFuture = findViewById(R.id.tv_future)
        tvPast = findViewById(R.id.tv_past)
        tvCancelled = findViewById(R.id.tv_cancelled)
        tvFuture?.setOnClickListener(this)
        tvPast?.setOnClickListener(this)
        tvCancelled?.setOnClickListener(this)
        // FUTURE is selected as the initial state while the view is built.
        selectTab(FUTURE, false)
    }

    fun selectTab(selected: Int, invokeListener: Boolean = true) {

        // Any value other than the three constants leaves all entries false, so every tab is
        // deselected.
        val selectedArray = arrayOf(false, false, false)
        when (selected) {
            FUTURE -> {
                selectedArray[0] = true
            }
            PAST -> {
                selectedArray[1] = true
            }
            CANCELLED -> {
                selectedArray[2] = true
            }
            else -> {
            }
        }
        tvFuture?.isSelected = selectedArray[0]
        tvPast?.isSelected = selectedArray[1]
        tvCancelled?.isSelected = selectedArray[2]
    }

    /**
     * PAST is checked before CANCELLED, and FUTURE is the fallback, so selectTab(0), which clears
     * every tab, still reads back as FUTURE.
     */
    fun getSelectedTag(): Int {
        var selectedTag = FUTURE
        if (tvPast?.isSelected == true) {
            selectedTag = PAST
        } else if (tvCancelled?.isSelected == true) {
            selectedTag = CANCELLED
        }
        return selectedTag
    }

    override fun onClick(v: View?) {
        // Clicks from views other than the three tabs are ignored.
        when (v?.id) {
            R.id.tv_future -> {
                selectTab(FUTURE)
            }
            R.id.tv_past -> {
                selectTab(PAST)
            }
            R.id.tv_cancelled -> {
                selectTab(CANCELLED)
            }
            else -> {

            }
        }
    }

    interface OnTabChangedListener
}
