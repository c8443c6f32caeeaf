/*
 * Shows one membership plan passed in the Intent, lets the user choose 0 to 10 extra visits and
 * keeps a price summary in step with that count. Submitting first asks the server for a UUID for
 * the plan id and visit count, stores it in the register info carried by the Intent, and then
 * either sends a user who is not logged in to email sign-up or buys the membership directly. The
 * purchase response decides the next step: a non-empty URL goes to DialogUtils.processOrder, and
 * an empty one opens the member access success page. A login success event, or the message "1",
 * closes this screen; openReview builds the Intent that the screen reads.
 */
package com.lantavo.en.activity.activity.membership;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.activity.signup.SignUpEmailAddressActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.MembershipPlanV2Entity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.DateUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;

public class MembershipPlanReviewActivity extends BaseActivity {
    private TextView planTitleView;
    private TextView typeView;
    private TextView priceView;
    private TextView visitFeeView;
    private TextView visitFeeTotalView;
    private TextView visitCountView;
    private TextView totalView;
    private TextView discountTagView;
    private Button submitButton;

    /**
     * Read from the "extra_plan_details" extra that openReview writes.
     */
    private MembershipPlanV2Entity.DataBean.ListBean plan;
    /**
     * Kept between 0 and 10 by onClick and sent to the server as "addVisits".
     */
    private int visitCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_plan_review;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        initBackButton();
    }

    @Override
    protected void initView() {
        plan = (MembershipPlanV2Entity.DataBean.ListBean) getIntent().getSerializableExtra("extra_plan_details");
        if (plan == null) {
            // Without a plan the screen returns here, so none of the view fields below are set.
            return;
        }

        planTitleView = findViewById(R.id.tv_title);
        typeView = findViewById(R.id.tv_planGuest);
        priceView = findViewById(R.id.tv_planPrice);
        visitFeeView = findViewById(R.id.tv_visitFee);
        visitFeeTotalView = findViewById(R.id.tv_visitFeeTotal);
        visitCountView = findViewById(R.id.tv_addNum);
        totalView = findViewById(R.id.tv_total);
        discountTagView = findViewById(R.id.tv_discount_tag);

        String discountTag = plan.getDiscountTag();
        // TextUtils.isEmpty treats null and "" alike, so the tag row is hidden for either.
        discountTagView.setVisibility(TextUtils.isEmpty(discountTag) ? View.GONE : View.VISIBLE);
        discountTagView.setText(discountTag);

        bindView(R.id.tv_addNumMinus, true);
        bindView(R.id.tv_addNumAdd, true);
        // These are the three ids that onClick handles; the submit button is kept because
        // refreshSummary enables or disables it.
        submitButton = (Button) bindView(R.id.button, true);


        planTitleView.setText(String.format("%s %s %s", LanguageUtils.translate("Membership_Plan_desc1"), LanguageUtils.translate(plan.getType()), LanguageUtils.translate("Membership_Plan_desc2")));
        priceView.setText(String.format("%s %s", plan.getCurrencySymbol(), plan.getPrice()));

        String planStatus;
        // The plan type "prestige" gets the unlimited-access text; every other type shows its free
        // visit count.
        switch (plan.getType()) {
            case "prestige":
                planStatus = LanguageUtils.translate("Unlimited_Free_Access");
                break;
            default:
                // The count picks the translation key: 1 uses "Free" and "Visit", 3 uses "Frees"
                // and "Visits".
                planStatus = String.format("%s %s %s", plan.getMemberFreeVisitTime(), LanguageUtils.translate(plan.getMemberFreeVisitTime() > 1 ? "Frees" : "Free"), LanguageUtils.translate(plan.getMemberFreeVisitTime() > 1 ? "Visits" : "Visit"));
                break;
        }
        typeView.setText(planStatus);

        // Called only after submitButton is bound, since refreshSummary sets its enabled state.
        refreshSummary();

        String visitFee;
        try {
            // The fee is parsed and printed back as a double: "15" becomes "15.0" and "12.5" stays
            // "12.5".
            visitFee = Double.parseDouble(plan.getGuestVisitFee()) + "";
            if (visitFee.contains(".")) {
                int fromIndex = visitFee.indexOf(".");
                String decimals = visitFee.substring(fromIndex);
                // Only a fraction of exactly ".0" is cut, so "15.0" shows as "15" while "12.5"
                // keeps its decimals.
                if (visitFee.length() - fromIndex == 2 && ".0".equals(decimals)) {
                    visitFee = visitFee.substring(0, fromIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A fee that is not a number is shown as the server sent it.
            visitFee = plan.getGuestVisitFee();
        }

        // Builds the per-visit line from the prefix text, the currency symbol joined to the fee,
        // and the "per_visit" text.
        String addVisit = String.format("%s %s%s %s.", LanguageUtils.translate("Add_Visits_desc_prefix"), plan.getCurrencySymbol(), visitFee, LanguageUtils.translate("per_visit"));
        visitFeeView.setText(addVisit);
    }

    /**
     * Redraws the count, the extra-visit cost and the total from visitCount. Example: fee "12.5",
     * 2 visits and price "99" give 25.0 for visits and 124.0 in total, both passed through
     * formatMoney.
     */
    private void refreshSummary() {
        visitCountView.setText(String.format("%s", visitCount));
        String total;
        try {
            double visitFee = Double.parseDouble(plan.getGuestVisitFee()) * visitCount;
            visitFeeTotalView.setText(String.format("%s %s", plan.getCurrencySymbol(), DateUtils.formatMoney(visitFee)));
            total = DateUtils.formatMoney(Double.parseDouble(plan.getPrice()) + Double.parseDouble(plan.getGuestVisitFee()) * visitCount);
            submitButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // If the price or fee cannot be parsed, submit is disabled and the total shows "0", so
            // the purchase flow cannot start with an unreadable price.
            submitButton.setEnabled(false);
            total = "0";
        }
        totalView.setText(String.format("%s  %s", plan.getCurrencySymbol(), total));
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_addNumMinus:
                // At 0 the tap returns early, so the count never goes negative and the summary is
                // not redrawn.
                if (visitCount == 0) {
                    return;
                }
                visitCount -= 1;
                break;
            case R.id.tv_addNumAdd:
                // At 10 the plus tap is ignored, the same cap as the plan list screen.
                if (visitCount == 10) {
                    return;
                }
                visitCount += 1;
                break;
            case R.id.button:
                // Submitting returns without redrawing, since the count has not changed.
                requestUuid();
                return;
            default:
                return;
        }
        // Reached only after the count has changed.
        refreshSummary();
    }

    /**
     * 请求UUID
     */
    private void requestUuid() {
        ApiRequest request = new ApiRequest(ApiUrls.REQUEST_UUID_URL);
        // The UUID request carries the plan id and the chosen visit count; the purchase request
        // later sends the same pair.
        request.addParam("membershipId", plan.getId() + "");
        request.addParam("addVisits", visitCount + "");
        HttpClient.execute(request, new ResponseCallback<UUIDEntity>(this) {
            @Override
            public void onSuccess(UUIDEntity data) {
                UUIDEntity.DataBean bean = data.getData();
                // With no data in the response nothing happens and the user stays on this screen.
                if (bean == null) {
                    return;
                }
                RegisterInfoEntity infoEntity = AccountCreateActivity.getRegisterInfoExtra(getIntent());
                // The register info from this screen's Intent is marked for member access and
                // given the new UUID before it is passed on.
                infoEntity.setRegType("reg_member_access");
                infoEntity.setUuid(bean.getUuid());

                Bundle bundle = AccountCreateActivity.createArguments(infoEntity);
                // The sign-up screen gets the same register info plus a flag to show the send
                // tips.
                bundle.putBoolean("extra_show_send_tips", true);

                // A user who is not logged in goes to email sign-up with the bundle; a logged-in
                // user buys straight away and the bundle is not used.
                if (!LoginUtils.isLoggedIn()) {
                    ActivityNavigator.startClassWithExtras(MembershipPlanReviewActivity.this, SignUpEmailAddressActivity.class, bundle);
                } else {
                    purchaseMembership();
                }
            }
        });
    }

    /**
     * 开通会员
     */
    private void purchaseMembership() {
        ApiRequest request = new ApiRequest(ApiUrls.PURCHASE_MEMBERSHIP_URL);
        request.addParam("addVisits", visitCount + "");
        request.addParam("membershipId", plan.getId() + "");
        // Failure and error hide the loading state and dismiss popups; an empty URL hides it
        // before navigating.
        showLoading();
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity<String>>(this, false) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                hideLoading();
                dismissPopups();
            }

            @Override
            public void onSuccess(BaseResponseEntity<String> res) {
                String url = res.getData();

                // A non-empty URL is handed to the order flow; hideLoading is not called on this
                // branch.
                if (!TextUtils.isEmpty(url)) {
                    DialogUtils.processOrder(MembershipPlanReviewActivity.this, url, MembershipInfoActivity.class.getSimpleName(), false, null, null);
                } else {
                    hideLoading();
                    // An empty URL means nothing is left to pay, so the success page follows at
                    // once.
                    navigateToSuccess();
                }
            }

            @Override
            public void onError(Throwable error, boolean logPrinted) {
                super.onError(error, logPrinted);
                hideLoading();
                dismissPopups();

            }
        });
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Both messages finish this screen; any other message is ignored.
        switch (event.getMessage()) {
            case "event_login_success":
            case "1":
                finish();
                break;
        }
    }

    /**
     * Nothing to pay: the membership is open, so the member access page follows with this screen's
     * register info.
     */
    private void navigateToSuccess() {
        // Passes this screen's own extras on, including the plan and any register info, or an
        // empty bundle when there are none.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ActivityNavigator.startClassWithExtras(this, MemberAccessSuccessActivity.class, bundle);
        finish();
    }


    /**
     * Stores the plan under the key initView reads; register info is added only when given, so a
     * null infoEntity leaves it out of the bundle.
     */
    public static void openReview(Context context, @NonNull MembershipPlanV2Entity.DataBean.ListBean plan, RegisterInfoEntity infoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_plan_details", plan);
        if (infoEntity != null) {
            AccountCreateActivity.putRegisterInfo(bundle, infoEntity);
        }

        ActivityNavigator.startClassWithExtras(context, MembershipPlanReviewActivity.class, bundle);
    }
}
