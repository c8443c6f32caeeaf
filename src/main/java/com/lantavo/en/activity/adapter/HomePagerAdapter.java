/*
 * Feeds one horizontal home section with cards, each as wide as the screen minus twice
 * horizontalPadding. Type "0" loops: with more than one item, it reports 3000 item positions and
 * maps each position back by modulo in getItem, getItemViewType and the click handler. It also
 * hides every text field, so only the image shows. Type "1" hides the deals panel. Type "2" picks
 * the panel's background, tag icon and discount text from the item's support flags. HomeAdapter
 * reads getType() to key its scrollers.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.ui.ratingbar.SmallRatingBar;
import com.lantavo.intlapp.utils.GlideUtils;
import app.util.PixelUtils;

import java.util.List;

public class HomePagerAdapter extends BaseQuickAdapter<HomeIndexEntity.InnerData, BaseViewHolder> {

    /**
     * Number of item positions reported while looping. With 5 items, getItemCount returns 5 +
     * (3000 - 5) = 3000, plus any header or footer rows counted by the base class.
     */
    public final int virtualItemCount = 3000;

    private String type;
    /**
     * Fixed at construction from the type: "0" loops and "1" is compact.
     */
    private final boolean isLooping;
    private final boolean isCompact;

    private int horizontalPadding;

    public HomePagerAdapter(@Nullable List<HomeIndexEntity.InnerData> data, String type) {
        super(R.layout.item_home_pager, data);
        this.type = type;
        isLooping = "0".equals(type);
        isCompact = "1".equals(this.type);
    }

    /**
     * The badge doubles as the placeholder image while the card picture loads; only type "2" has
     * its own.
     */
    private int getBadgeResId() {
        switch (type) {
            case "2":
                return R.drawable.img_pager_badge_type2;
            default:
                return R.drawable.img_pager_badge_default;
        }
    }

    /**
     * A single item does not loop, so it reports a count of 1 and has no wraparound.
     */
    private boolean isLoopEnabled() {
        return this.isLooping && mData.size() > 1;
    }

    @Override
    protected void convert(final BaseViewHolder holder, HomeIndexEntity.InnerData item) {
        String img_url = item.getImgUrl();
        ImageView ivRecommendPic = holder.getView(R.id.iv_recommend_pic);

        // Width is set on every bind. horizontalPadding is 0 until setHorizontalPadding is called,
        // giving a full-screen-width card.
        holder.itemView.getLayoutParams().width = PixelUtils.getScreenWidth(MyApplication.getInstance()) - horizontalPadding * 2;// 列表左右间距

        GlideUtils.loadImage(
                holder.itemView.getContext(),
                img_url,
                ivRecommendPic, getBadgeResId()
        );

        ConstraintLayout mCloDeals = holder.getView(R.id.cl_home_deals);
        // Shown by default only for types other than "0" and "1"; type "2" can hide it again below
        // when no deal flag is set.
        mCloDeals.setVisibility((isLooping || isCompact) ? View.GONE : View.VISIBLE);//有两种情况是gone

        holder.getView(R.id.tv_item_primary).setVisibility(isLooping ? View.GONE : View.VISIBLE);
        holder.getView(R.id.rating_home_pager).setVisibility(isLooping ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_reviews).setVisibility(isLooping ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_external_id).setVisibility(isLooping ? View.GONE : View.VISIBLE);
        holder.getView(R.id.tv_address_line).setVisibility(isLooping ? View.GONE : View.VISIBLE);

        if (!isLooping) {
            String inid = item.getId();

            String name = item.getName();
            String businessHours = item.getBusinesshours();
            String rating = item.getStar();
            String esuits = item.getReviews();
            String terminal = item.getTerminal();
            // This local variable shadows the field, which is why the type check below reads
            // this.type.
            String type = item.getType();
            String inspection = item.getInspection();

            TextView tvTag = holder.getView(R.id.tv_item_primary);
            SmallRatingBar rsrRating = holder.getView(R.id.rating_home_pager);
            TextView tvReviews = holder.getView(R.id.tv_reviews);
            TextView tvExternalId = holder.getView(R.id.tv_external_id);
            TextView tvAddress = holder.getView(R.id.tv_address_line);
            TextView tvDiscount = holder.getView(R.id.tv_discount);
            ImageView ivCardTag = holder.getView(R.id.iv_card_tag);
            // 标题
            tvTag.setText(name);
            // 评分人数
            if (TextUtils.isEmpty(esuits) || "0".equals(esuits)) {
                tvReviews.setVisibility(View.GONE);
            } else {
                tvReviews.setVisibility(View.VISIBLE);
                tvReviews.setText(esuits);
            }
            // 营业时间
            tvExternalId.setText(businessHours);
            // 标签
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(terminal)) builder.append(terminal).append(", ");
            if (!TextUtils.isEmpty(inspection)) builder.append(inspection).append(", ");

            String result = builder.toString().trim();

            if (result.endsWith(",")) {
                tvAddress.setText(result.substring(0, result.length() - 1));
            } else {
                tvAddress.setText(result);
            }

            if ("2".equals(this.type)) {
                String flashsupport = item.getFlashsupport();
                String couponsupport = item.getCouponsupport();
                String freesupport = item.getFreesupport();
                String freediscount = item.getFreediscount();
                String flashdiscount = item.getFlashdiscount();
                // Only when all three flags are "0" is the panel hidden; a null flag does not
                // equal "0", so the panel stays visible.
                if ("0".equals(flashsupport) && "0".equals(couponsupport) && "0".equals(freesupport)) {
                    mCloDeals.setVisibility(View.GONE);
                } else {
                    // Free, coupon and flash are applied in that order, so the last matching flag
                    // sets the background and icon: flash wins over coupon, and coupon over free.
                    // This unbraced if governs the whole if/else that follows.
                    if ("1".equals(freesupport))
                        if (TextUtils.isEmpty(freediscount)) {
                            tvDiscount.setVisibility(View.GONE);
                        } else {
                            mCloDeals.setBackgroundResource(R.drawable.bg_deals_free);
                            tvDiscount.setVisibility(View.VISIBLE);
                            tvDiscount.setText(freediscount);
                            ivCardTag.setImageResource(R.drawable.ic_tag_free);
                        }
                    if ("1".equals(couponsupport)) {
                        mCloDeals.setBackgroundResource(R.drawable.bg_deals_coupon);
                        // Coupon deals show no discount text, even if the free branch just set
                        // one.
                        tvDiscount.setVisibility(View.GONE);
                        ivCardTag.setImageResource(R.drawable.ic_tag_coupon);
                    }
                    if ("1".equals(flashsupport)) {
                        if (TextUtils.isEmpty(flashdiscount)) {
                            tvDiscount.setVisibility(View.GONE);
                        } else {
                            mCloDeals.setBackgroundResource(R.drawable.bg_deals_flash);
                            tvDiscount.setVisibility(View.VISIBLE);
                            tvDiscount.setText(flashdiscount);
                            ivCardTag.setImageResource(R.drawable.ic_tag_flash);
                        }
                    }
                }

            }

            // rating
            try {
                rsrRating.setVisibility(View.VISIBLE);
                // Integer.valueOf throws on a null or non-numeric star value; the exception is
                // caught, and the bar keeps whatever rating it last showed.
                rsrRating.setRating(Integer.valueOf(rating));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    int pos = holder.getLayoutPosition();
                    // While looping, the layout position is folded back into the real list before
                    // the header count is subtracted. For example, with 4 items, position 2002
                    // reports item 2.
                    pos = isLooping ? pos % (mData.size()) : pos;
                    getOnItemClickListener().onItemClick(HomePagerAdapter.this, v, pos - getHeaderLayoutCount());
                }
            }
        });
    }

    @Override
    public @Nullable
    HomeIndexEntity.InnerData getItem(int position) {
        // Wraps the position so each virtual position returns a real item; with 4 items, position
        // 7 returns item 3.
        return super.getItem(isLoopEnabled() ? (position % mData.size()) : position);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Adds only the difference up to 3000, so header and footer rows still counted by super
        // stay included.
        return isLoopEnabled() ? count + (virtualItemCount - mData.size()) : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is taken from the wrapped position, so virtual positions resolve to the
        // same types as real ones.
        return super.getItemViewType(isLoopEnabled() ? position % mData.size() : position);
    }

    public String getType() {
        return this.type;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

}
