package com.lantavo.intlapp.dpviews.timessquare;

/**
 * A day cell of the calendar; it redraws itself for the state of its day.
 */
public interface CalendarCell {
    void updateState(boolean isSelectable, boolean isCurrentMonth, boolean isToday,
                     boolean isHighlighted, RangeState rangeState);
}
