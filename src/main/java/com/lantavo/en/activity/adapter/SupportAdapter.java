/*
 * Shows support contacts in one of two layouts, phone-style or email-style, chosen at construction
 * by SupportActivity.isCommonContact. convert makes the same check to fill the matching fields,
 * then writes the time or content text into a view id chosen per branch. Taps on the phone number
 * go through the child click listener.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.SupportActivity;
import com.lantavo.en.activity.net.entity.SupportEntity;

import java.util.List;

public class SupportAdapter extends BaseQuickAdapter<SupportEntity, BaseViewHolder> {

    private String supportType;

    public SupportAdapter(String supportType, @Nullable List<SupportEntity> data) {
        // The layout is fixed here. supportType is set only in this constructor, so the branch in
        // convert always matches the inflated layout.
        super(SupportActivity.isCommonContact(supportType) ? R.layout.item_support_phone : R.layout.item_support_email, data);
        this.supportType = supportType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SupportEntity item) {

        boolean isCommon = SupportActivity.isCommonContact(supportType);

        int resId;
        String desc;
        if (isCommon) {
            // The time label and its marker are shown only when the item has a non-empty title.
            helper
                    .setGone(R.id.tv_time_label, !TextUtils.isEmpty(item.getTitle()))
                    .setText(R.id.tv_time_label, item.getTitle())
                    .setGone(R.id.view_support_time_marker, !TextUtils.isEmpty(item.getTitle()))
                    .setText(R.id.tv_content, item.getSupportArea())
                    .setText(R.id.tv_phone, item.getPhoneContent())
                    .addOnClickListener(R.id.tv_phone);
            resId = R.id.tv_time;
            desc = item.getServiceTime();
        } else {
            helper
                    .setText(R.id.tv_support_specification, item.getSpecification())
                    .setText(R.id.tv_support_title, item.getTitle());
            resId = R.id.tv_time_content;
            desc = item.getContent();
        }
        // One shared step fills the time view in the phone layout or the content view in the email
        // layout.
        helper.setText(resId, desc);
    }
}
