/*
 * Lists Places autocomplete predictions, one per row, showing each prediction's primary text and
 * its full text.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import com.lantavo.en.activity.R;
import java.util.List;

public class GoogleAddressAdapter extends BaseQuickAdapter<AutocompletePrediction, BaseViewHolder> {

    public GoogleAddressAdapter() {
        this(null);
    }

    public GoogleAddressAdapter(@Nullable List<AutocompletePrediction> data) {
        super(R.layout.item_google_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutocompletePrediction item) {
        // Passing null as the style means no span is applied to the matched parts, so plain text
        // is shown; the address line's visibility follows whether the full text is non-empty.
        helper.setText(R.id.tv_item_primary, item.getPrimaryText(null).toString())
                .setText(R.id.tv_address_line, item.getFullText(null).toString())
                .setGone(R.id.tv_address_line, !TextUtils.isEmpty(item.getFullText(null)));
    }
}
