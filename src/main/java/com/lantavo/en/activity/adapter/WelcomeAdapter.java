/*
 * Feeds welcome pages that either show the app logo as a local background or load a remote image
 * with the logo as placeholder. When there is more than one page, the count is fixed at 1000 and
 * positions wrap with a modulo, so paging loops through the data.
 */
package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.WelcomeEntity;
import com.lantavo.intlapp.utils.GlideUtils;

public class WelcomeAdapter extends BaseQuickAdapter<WelcomeEntity.DataBean, BaseViewHolder> {

    Context context;

    @Override
    protected void convert(BaseViewHolder helper, WelcomeEntity.DataBean item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        // Each branch clears what the other one sets, so a recycled page never shows a stale image
        // or background.
        if (item.isLoca()) {
            ivImage.setImageDrawable(null);
            ivImage.setBackgroundResource(R.drawable.app_logo);
        } else {
            ivImage.setBackgroundResource(0);
            GlideUtils.loadImageWithPlaceholder(context, item.getImgUrl(), ivImage, R.drawable.app_logo);
        }
    }

    @Nullable
    @Override
    public WelcomeEntity.DataBean getItem(int position) {
        // Wraps the position into the data range; for example, with 3 items, position 7 maps to
        // index 1.
        position = position % getData().size();
        return getData().get(position);
    }

    // a large item count lets the pages loop when there is more than one
    @Override
    public int getItemCount() {
        return getData().size() > 1 ? 1000 : getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken from the wrapped index so that it matches the item returned by
        // getItem.
        return super.getItemViewType(position % getData().size());
    }

    protected WelcomeAdapter() {
        super(0);
    }

}
