/*
 * Shows a plain list of strings, one per row, writing each string into the row's primary text
 * view.
 */
package com.lantavo.en.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.lantavo.en.activity.R;
import java.util.List;

public class FilterTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FilterTextAdapter(@Nullable List<String> data) {
        super(R.layout.item_filter_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper
                .setText(R.id.tv_item_primary, item);
    }
}
