package com.lantavo.intlapp.dpviews.timessquare;

/**
 * Where a day sits in a selected range of days.
 */
public enum RangeState {
    NONE, FIRST, MIDDLE, LAST
}
