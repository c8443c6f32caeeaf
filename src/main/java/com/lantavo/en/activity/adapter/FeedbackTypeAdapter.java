/*
 * Binds feedback-type chips whose width is set by the caller and whose background marks the
 * selected entry.
 */
package com.lantavo.en.activity.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.FeedbackEntity;

public class FeedbackTypeAdapter extends BaseQuickAdapter<FeedbackEntity.FeedbackItemEntity, BaseViewHolder> {
    /**
     * Width in pixels written into every row's layout params; it stays 0 until setItemWidth is
     * called, so set it before the list binds.
     */
    int itemWidth;

    public FeedbackTypeAdapter() {
        super(R.layout.feedback_type_list_item);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, FeedbackEntity.FeedbackItemEntity item) {
        helper.itemView.getLayoutParams().width = itemWidth;
        int bg = item.isSelect() ?  R.drawable.round_corner_ffb13b_bg:R.drawable.round_corner_f9fafc_bg;
     
        helper.itemView.setBackgroundResource(bg);
    
        helper.setText(R.id.tv_item, item.getName());

    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
