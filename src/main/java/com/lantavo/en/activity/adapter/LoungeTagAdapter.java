/*
 * Binds lounge tags into fixed-width cells that show a name and a count. The text color and
 * background drawable switch on the item's select flag. Each bind reads the width last passed to
 * setItemWidth.
 */
package com.lantavo.en.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.LoungeListEntity;

public class LoungeTagAdapter extends BaseQuickAdapter<LoungeListEntity.TaglistBean, BaseViewHolder> {

    /**
     * Applied to every cell's layout params. It stays 0 until setItemWidth is called.
     */
    private int itemWidth;

    public LoungeTagAdapter(Context mContext) {
        super(R.layout.item_lounges_tag);
        // Assigns the base class's context field, which convert needs for its color lookups.
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoungeListEntity.TaglistBean item) {
        if (item == null) {
            return;
        }
        final View itemView = helper.itemView;
        final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        final TextView tvName = helper.getView(R.id.tv_name);
        final TextView tvCount = helper.getView(R.id.tv_count);
        tvName.setText(item.getTagName());
        tvCount.setText(item.getCount());

        final View bg = helper.getView(R.id.view_bg);

        int bgResId;
        // Both branches set the text color and the background, so a recycled cell never keeps the
        // previous item's selected look.
        if (item.isSelect()) {
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            bgResId = R.drawable.ic_lounge_tag_bg_on;
        } else {
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color141513));
            bgResId = R.drawable.ic_lounge_tag_bg;
        }
        bg.setBackgroundResource(bgResId);
    }

    /**
     * Call this before binding. Cells that are already bound keep their old width until they are
     * bound again.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

}
