package com.lantavo.en.activity.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One text row per filter string; no click handling is attached here.
 */
public class FilterTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FilterTextAdapter(@Nullable List<String> data) {
        super(2131558668, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper
                .setText(2131363630, item);
    }
}
