package com.lantavo.en.activity.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lantavo.en.activity.R;

/**
 * The row below a paged list: a small spinner while the next page loads, a blank gap at the end.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
