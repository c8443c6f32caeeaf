package com.lantavo.en.activity.ui;

import androidx.recyclerview.widget.PagerSnapHelper;

import com.lantavo.en.activity.utils.RecyclerViewScrollListener;

/**
 * Auto-scroll state of one home section, keyed by the section type: the index to return to after
 * the row was detached, the row's snap helper and the listener that drives the scrolling.
 */
public class AutoScroller {

    private final String type;
    private int position;
    private PagerSnapHelper snapHelper;
    private RecyclerViewScrollListener scrollListener;

    public AutoScroller(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PagerSnapHelper getSnapHelper() {
        return snapHelper;
    }

    public void setSnapHelper(PagerSnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    public RecyclerViewScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(RecyclerViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
