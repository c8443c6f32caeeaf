package com.lantavo.en.activity.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.List;

public class GoogleAddressAdapter extends BaseQuickAdapter<AutocompletePrediction, BaseViewHolder> {

    public GoogleAddressAdapter() {
        this(null);
    }

    public GoogleAddressAdapter(@Nullable List<AutocompletePrediction> data) {
        super(2131558670, data);
    }

    /**
     * Passing null to getPrimaryText and getFullText returns the text without any match-highlight
     * styling.
     */
    @Override
    protected void convert(BaseViewHolder helper, AutocompletePrediction item) {
        helper.setText(2131363630, item.getPrimaryText(null).toString())
                .setText(2131363362, item.getFullText(null).toString())
                .setGone(2131363362, !TextUtils.isEmpty(item.getFullText(null)));
    }
}
