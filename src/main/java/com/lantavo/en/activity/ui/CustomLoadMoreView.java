package com.lantavo.en.activity.ui;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * The row below a paged list: a small spinner while the next page loads, "Try again" when it did not
 * load, a blank gap at the end.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.load_more_load_fail_view, LanguageUtils.getString("try_again"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
