/*
 * Shows a mixed list of plan intro rows and plan cards. convert dispatches on the registered view
 * type and casts the item to the matching entity. A plan card takes its color from the plan type
 * and shows either an unlimited-access line or a free-visit count. When a discount tag and an
 * original price are both present, it appends the original price struck through and shows the
 * discount badges.
 */
package com.lantavo.en.activity.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.MembershipPlanV2Entity;
import com.lantavo.en.activity.net.entity.MembershipPlanV2IntroEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class MembershipPlanV2Adapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public MembershipPlanV2Adapter(List<MultiItemEntity> data) {
        super(data);
        // Each item's MultiItemEntity type must be one of these two values, because convert casts
        // the item by the view type alone.
        addItemType(745, R.layout.item_membership_plan_v2);
        addItemType(744, R.layout.item_membership_plan_intro);
    }

    /**
     * Returns the input unchanged if it cannot be parsed as a number.
     */
    private String formatAmount(String origin) {
        try {
            origin = DateUtils.formatPrice(Double.parseDouble(origin), null, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return origin;
    }

    private void convertIntro(BaseViewHolder holder, MembershipPlanV2IntroEntity planIntro) {
        // The intro heading is visible only on the row at layout position 0, because setGone takes
        // a visible flag.
        holder.setGone(R.id.tv_intro, holder.getLayoutPosition() == 0)
                .setText(R.id.tv_intro_desc, planIntro.getIntro());
    }

    private void convertPlan(BaseViewHolder holder, MembershipPlanV2Entity.DataBean.ListBean planItem) {
        String type = planItem.getType();
        boolean isPre = "preferential".equals(type);
        // -1 means no color has been chosen yet and is replaced below. The result: preferential
        // gets colorPrestige, prestige gets color141513, and any other type gets color222222.
        int bgColorRes = isPre ? R.color.colorPrestige : -1;
        String desc;
        boolean isPrestige = "prestige".equals(type);
        if (isPrestige) {
            bgColorRes = R.color.color141513;
            desc = LanguageUtils.getString("Unlimited_Free_Access");
        } else {
            // For example, a count of 3 uses the "Frees" and "Visits" keys, while 1 or 0 uses
            // "Free" and "Visit".
            desc = LanguageUtils.getString("Get") + " " + planItem.getMemberFreeVisitTime() + " " + LanguageUtils.getString(planItem.getMemberFreeVisitTime() > 1 ? "Frees" : "Free") + " " + LanguageUtils.getString(planItem.getMemberFreeVisitTime() > 1 ? "Visits" : "Visit");
        }
        String yearPrice = formatAmount(planItem.getPrice());
        if (bgColorRes == -1) {
            bgColorRes = R.color.color222222;
        }
        boolean showDiscount = false;
        String discountTag = planItem.getDiscountTag();


        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
        // append the struck-through original price when a discount applies
        if (!TextUtils.isEmpty(discountTag) && !TextUtils.isEmpty(planItem.getOriginalPrice())) {
            showDiscount = true;
            String origin = formatAmount(planItem.getOriginalPrice());
            ssb.append("   ");
            SpannableStringBuilder originalPriceText = new SpannableStringBuilder();
            originalPriceText.append(planItem.getCurrencyType())
                    .append(" ")
                    .append(origin)
                    .append(LanguageUtils.getString("yr"));

            // The strikethrough covers only the appended original-price text, not the description
            // before it.
            originalPriceText.setSpan(new StrikethroughSpan(), 0, originalPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(originalPriceText);
        }
        CardView cardView = holder.getView(R.id.card);
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, bgColorRes));


        // The raw type string is itself used as the localization key for the name, followed by the
        // currency symbol, the formatted yearly price and the "yr" text.
        holder.setText(R.id.tv_plan_name, String.format("%s - %s %s%s", LanguageUtils.getString(planItem.getType()), planItem.getCurrencySymbol(), yearPrice, LanguageUtils.getString("yr")))
                .setText(R.id.tv_desc, ssb)
                .setGone(R.id.iv_badge, isPre || showDiscount)
                .setGone(R.id.tv_discount_tag, showDiscount)
                .setGone(R.id.tv_privilege, isPre)
                .setText(R.id.tv_discount_tag, discountTag);
    }

    @Override
    protected void convert(
            @NonNull BaseViewHolder holder, MultiItemEntity item) {
        // An unregistered view type leaves the row unbound.
        switch (holder.getItemViewType()) {
            case 744:
                convertIntro(holder, (MembershipPlanV2IntroEntity) item);
                break;
            case 745:
                convertPlan(holder, (MembershipPlanV2Entity.DataBean.ListBean) item);
                break;
        }
    }
}
