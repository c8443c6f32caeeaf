/*
 * Binds membership plan cards. Each card picks a recommended or common header by style, tints it
 * by plan type, formats the price and free-visit text, and registers child click ids for help,
 * buy, plus and minus. Changing the add-visit count does not need a full rebind: a partial update
 * in onBindViewHolder carries an Integer payload and rewrites only the count and cost views. The
 * localized strings are fetched once, when the adapter is created.
 */
package com.lantavo.en.activity.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.net.entity.MembershipPlanEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import app.util.SpannableUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class MembershipPlanAdapter extends BaseQuickAdapter<MembershipPlanEntity, BaseViewHolder> {

    /**
     * Looked up once per adapter instance, so a language change is shown only by a newly created
     * adapter.
     */
    private String unlimitedVisitsText = LanguageUtils.getString("buyMember_unlimitedMemberVitits");
    private String allFreeText = LanguageUtils.getString("buyMembership_All_Free");
    private String freeVisitsText = LanguageUtils.getString("buyMember_FreeVisits");
    private String freeVisitText = LanguageUtils.getString("buyMember_FreeVisit");
    private String thenAtText = LanguageUtils.getString("buyMembership_thenat");

    public MembershipPlanAdapter() {
        this(null);
    }

    public MembershipPlanAdapter(@Nullable List<MembershipPlanEntity> data) {
        super(R.layout.item_membership_plan, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MembershipPlanEntity item) {

        // style 230 marks the recommended plan
        boolean recommend = item.getStyle() == 230;

        // Both header variants exist in the layout. This picks the one to tint, and the setGone
        // calls below pick the one to show.
        int layoutRes = recommend ? R.id.layout_plan_header_recommended : R.id.layout_plan_header_common;
        View headerView = helper.getView(layoutRes);
        String type = item.getType();

        // A missing type is treated as "classic". That choice then drives the header color, the
        // plan name ("CLASSIC") and the prestige check.
        if (TextUtils.isEmpty(type)) {
            type = "classic";
        }

        int color, colorRes;
        String price;
        try {
            // If parsing fails, for example on a null or non-numeric price, the raw string is
            // shown instead of a formatted number.
            price = DateUtils.formatPrice(Double.parseDouble(item.getPrice()), null, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            price = item.getPrice();
        }
        String money = item.getCurrencySymbol() + " " + price;

        // Unknown types get the same colorPrimary tint as classic.
        switch (type) {
            case "preferential":
                colorRes = R.color.color8F6A32;
                break;
            case "classic":
                colorRes = R.color.colorPrimary;
                break;
            case "prestige":
                colorRes = R.color.color141513;
                break;
            default:
                colorRes = R.color.colorPrimary;
                break;
        }

        DensityUtils.setTint(ContextCompat.getColor(mContext, colorRes), headerView);

        int freeTime = item.getMemberFreeVisitTime();

        String visitsTextViewString;
        TextView tvFreeTime = helper.getView(R.id.tv_free_time);
        // -1 means unlimited free visits
        if (freeTime == -1) {
            visitsTextViewString = unlimitedVisitsText;
            tvFreeTime.setText(allFreeText);
        } else {
            // The singular label is used unless the count is above 1. So 1 and 0 read "1
            // …FreeVisit" and "0 …FreeVisit", while 3 uses the plural label.
            visitsTextViewString = freeTime + " " + (freeTime > 1 ? freeVisitsText : freeVisitText);
            String suffix = freeTime + " " + (freeTime > 1 ? freeVisitsText : freeVisitText);
            int textColor = ContextCompat.getColor(mContext, R.color.color141513);
            // Both parts use the same color. The second part adds a line break, the "then at"
            // text, the currency symbol and the member visit fee.
            tvFreeTime.setText(SpannableUtils.buildTwoColorText(suffix, ",\n" + thenAtText + " " + item.getCurrencySymbol() + " " + item.getMemberVisitFee(), textColor, textColor, 12, 12, 1, 0));
        }
        boolean isPrestige = "prestige".equals(type);
        // Prestige plans get gold text and the guest-visits label. This color is then reused for
        // the name, money, description and free-visitor texts.
        colorRes = isPrestige ? R.color.colorGoldOld : R.color.color141513;
        color = ContextCompat.getColor(mContext, colorRes);
        String textKey = isPrestige ? "buyMember_add_guest_visits" : "buyMember_add_visits";

        // BaseViewHolder.setGone takes a visible flag. The common group shows only for
        // non-recommended plans. The help icon and the add-visits block are swapped by
        // isInAddVisitsMode.
        helper.setGone(R.id.group_common, !recommend)
                .setGone(R.id.group_recommended, recommend)
                .addOnClickListener(R.id.button)

                .addOnClickListener(R.id.iv_help)
                .addOnClickListener(R.id.btn_buy)
                .setText(R.id.tv_plan_name, type.toUpperCase())
                .setTextColor(R.id.tv_plan_name, color)
                .setText(R.id.tv_plan_money, money)
                .setTextColor(R.id.tv_plan_money, color)
                .setText(R.id.tv_weclome_to_lounge, item.getTypeDesc())
                .setTextColor(R.id.tv_weclome_to_lounge, color)
                .setText(R.id.tv_add_visits, LanguageUtils.getString(textKey))
                .setGone(R.id.iv_help, !item.isInAddVisitsMode())
                .setGone(R.id.ll_add_visits, item.isInAddVisitsMode())
                .setText(R.id.tv_add_visits_money, LanguageUtils.getString("selectTitle_addVisit") + item.getCurrencySymbol() + " " + item.getGuestVisitFee() + LanguageUtils.getString("selectTitle_pervisit"))
                .setText(R.id.tv_add_visits_desc, item.getCurrencySymbol() + " " + item.getGuestVisitFee())
                .setText(R.id.tv_add_visits_cost, formatAddVisitsCost(item.getCurrencySymbol(), item.getAddVisitNum(), item.getGuestVisitFee()))
                .setText(R.id.tv_add_visits_num, item.getAddVisitNum() + "")
                .setText(R.id.tv_free_visitors, visitsTextViewString)
                .setTextColor(R.id.tv_free_visitors, color)
                .addOnClickListener(R.id.iv_plus)
                .addOnClickListener(R.id.iv_minus);

    }

    /**
     * Multiplies the count by the parsed fee and formats the product; for example, 3 visits at
     * "25" formats 75.0 after the symbol. If parsing fails, it returns an empty string without the
     * symbol.
     */
    public String formatAddVisitsCost(String currencySymbol, int addVisitNum, String guestVisitFee) {
        String cost = "";
        try {
            cost = currencySymbol + " " + DateUtils.formatPriceFixed(addVisitNum * Double.parseDouble(guestVisitFee));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cost;
    }

    @Override
    public void onBindViewHolder(
            @NonNull BaseViewHolder holder,
            int position,
            @NonNull List<Object> payloads) {
        // With no payloads, the row gets a full bind through convert.
        if (ListUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // an Integer payload carries the new number of added visits
            Object obj = payloads.get(0);
            // Payloads of any other type leave the row unchanged.
            if (obj instanceof Integer) {
                final int addVisitNum = (int) obj;
                MembershipPlanEntity planBean = getData().get(position);
                // Only the count and cost views change. The entity is not updated here, so a later
                // full bind shows item.getAddVisitNum() again.
                holder.setText(R.id.tv_add_visits_num, addVisitNum + "")
                        .setText(R.id.tv_add_visits_cost, formatAddVisitsCost(planBean.getCurrencySymbol(), addVisitNum, planBean.getGuestVisitFee()));
            }
        }
    }
}
