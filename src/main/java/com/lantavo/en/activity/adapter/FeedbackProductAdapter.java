/*
 * Binds a product row for feedback: name, terminal, a comma-joined access line, and an image whose
 * placeholder depends on the flags given to the constructor.
 */
package com.lantavo.en.activity.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.lantavo.en.activity.utils.BitUtils;
import com.lantavo.intlapp.utils.GlideUtils;

public class FeedbackProductAdapter extends BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> {

    int flags;

    public FeedbackProductAdapter(int flags) {
        super(R.layout.feedback_product_list_item);
        this.flags = flags;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductListEntity.ProductEntity item) {
        helper.setText(R.id.tv_product, item.getName());
        helper.setText(R.id.tv_terminal, item.getTerminal());
        StringBuffer access = new StringBuffer();
        String security = item.getInspection();
        String boarding = item.getBoardinggate();
        // Joins the parts as the dining list does, trimming the comma when either part is empty;
        // "Security A" and "" give "Security A".
        access.append(security).append(",").append(boarding);
        String airport = access.toString();
        if (airport.startsWith(",")) {
            airport = airport.substring(1, airport.length());
        }
        if (airport.endsWith(",")) {
            airport = airport.substring(0, airport.length() - 1);
        }

        helper.setText(R.id.tv_access, airport);

        ImageView iv = helper.getView(R.id.img_lounge);

        // Uses the dining placeholder when isFlagged is true and the preview placeholder
        // otherwise.
        int default_img = isFlagged() ? R.drawable.ic_img_dining : R.drawable.preview_img2;
        GlideUtils.loadImage(mContext, item.getImgUrl(), iv, default_img);
    }

    /**
     * True when BitUtils.hasFlag finds 128 in flags, which are fixed at construction.
     */
    public boolean isFlagged() {

        return BitUtils.hasFlag(flags, 128);
    }
}
