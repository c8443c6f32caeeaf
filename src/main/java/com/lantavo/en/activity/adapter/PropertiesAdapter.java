/*
 * Holds a list of strings in a quick adapter built with layout id 0. Its constructor is protected,
 * and convert writes nothing to the row.
 */
package com.lantavo.en.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PropertiesAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

    protected PropertiesAdapter() {
        super(0);
    }
}
