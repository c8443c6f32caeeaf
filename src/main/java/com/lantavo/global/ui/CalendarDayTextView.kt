/*
 * A calendar day cell that draws its text with strike-through when the day belongs to the current
 * month but cannot be selected; the other state arguments leave its drawing unchanged.
 */
package com.lantavo.global.ui

import android.content.Context
import android.graphics.Paint

import com.lantavo.intlapp.dpviews.DpTintTextView
import com.lantavo.intlapp.dpviews.timessquare.CalendarCell
import com.lantavo.intlapp.dpviews.timessquare.RangeState

class CalendarDayTextView(context: Context) : DpTintTextView(context) , CalendarCell {
    override fun updateState(
        isSelectable: Boolean,
        isCurrentMonth: Boolean,
        isToday: Boolean,
        isHighlighted: Boolean,
        rangeState: RangeState?
    ) {
        // The whole flag set is replaced, with anti-aliasing kept in both branches; an
        // unselectable day from a neighbouring month gets no strike-through.
        if(!isSelectable && isCurrentMonth){
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else{
            paint.flags = Paint.ANTI_ALIAS_FLAG
        }
    }
}
