/*
 * Lets the user enter a card and save it as a payment method, finishing with RESULT_OK once setup
 * succeeds. initView wires up the CreditCardFragment and a brand picker listener. initData creates
 * the PaymentPayModel builder and asks the fragment to load brands, which report back through
 * onBrandsLoaded or onError. Tapping the brand opens StripePaymentBankSelectActivity and feeds the
 * chosen brand back into the fragment. Saving, from the title bar or the bottom button, runs
 * submitCard, which builds the model with the card and billing details and calls confirmSetup.
 */
package com.lantavo.en.activity.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.fragment.CreditCardFragment;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.payment.PaymentPayModel;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.R;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加 卡 详情
 */
public class StripePaymentCardAddActivity extends BaseActivity implements CreditCardFragment.CardBrandCallback {

    private CreditCardFragment creditCardFragment;
    /**
     * Builder created in initData; build() is called on it at each submit, and it is released in
     * onDestroy.
     */
    private PaymentPayModel.PaymentPayModelBuilder payModel;
    private BrandEntity.Brand selectedBrand;
    /**
     * Index into the fragment's brand list. It is -1 until brands load, then set to the default
     * brand and updated from the picker result.
     */
    private int selectedBrandIndex = -1;
    private MyTextView saveView;

    /**
     * Opens the brand picker only when the fragment has brands, sending the current index so the
     * picker can mark it.
     */
    private View.OnClickListener brandSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<BrandEntity.Brand> brands = creditCardFragment.getCardBrands();
            if (!ListUtils.isEmpty(brands)) {
                Bundle args = new Bundle();
                args.putSerializable("brands", brands);
                args.putInt("position", selectedBrandIndex);
                // Request code 283 is checked again in the result callback. A cancelled picker or
                // missing data leaves the current brand unchanged.
                ActivityNavigator.startClassForResultWithExtras(StripePaymentCardAddActivity.this, StripePaymentBankSelectActivity.class, args, 283, new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == RESULT_OK && requestCode == 283 && data != null) {
                            selectedBrand = (BrandEntity.Brand) data.getSerializableExtra("brand");
                            selectedBrandIndex = data.getIntExtra("position", -1);
                            creditCardFragment.onBrandSelected(selectedBrand);
                        }
                    }
                });
            }
        }
    };

    /**
     * Nothing is sent when there is no network, in which case a dialog is shown instead. Nothing
     * is sent either when the fragment returns no card or reports invalid billing, and in that
     * case this method does nothing further.
     */
    private void submitCard() {
        KeyboardUtils.hideKeyboard(StripePaymentCardAddActivity.this);
        if (NetWorkUtils.isNetworkAvailable(StripePaymentCardAddActivity.this)) {
            Card card = creditCardFragment.getCard();
            boolean isBillingValid = creditCardFragment.isBillingValid();
            if (card != null && isBillingValid) {
                // Card and billing details are set on the builder before build(), so each submit
                // uses the current field values.
                payModel.setCard(card)
                        .setPaymentBillingDetails(creditCardFragment.getStripeBillingDetails())
                        .build()
                        .confirmSetup(new PaymentPayModel.SetupResultListener(StripePaymentCardAddActivity.this) {
                            @Override
                            public void onFailure(String text) {
                                ToastUtils.show(text);
                            }

                            @Override
                            public void onSetupSucceeded() {
                                onPaySuccess();
                            }
                        });
            }
        } else {
            DialogUtils.showNoNetworkDialog(this);
        }
    }

    /**
     * Only success sets RESULT_OK. Cancel finishes without a result, which Android reports to the
     * caller as RESULT_CANCELED.
     */
    private void onPaySuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void addTitleBarItems(ConstraintLayout bottomBar) {
        super.addTitleBarItems(bottomBar);

        // 15 dp converted to pixels, used as padding on all four sides of both title-bar items.
        int padding15 = DensityUtils.dp2px(StripePaymentCardAddActivity.this, 15.0F);
        TextView cancelView = new MyTextView(this);
        cancelView.setOnClickListener(StripePaymentCardAddActivity.this);
        cancelView.setId(R.id.cancelView);
        cancelView.setTextSize(14);
        cancelView.setPadding(padding15, padding15, padding15, padding15);
        cancelView.setTextColor(ContextCompat.getColor(this, R.color.btn_text_second_color));
        cancelView.setText(LanguageUtils.translate("Add_A_Payment_Methods_Cancel"));
        bottomBar.addView(cancelView, leftItemParams());

        saveView = new MyTextView(this);
        saveView.setOnClickListener(StripePaymentCardAddActivity.this);
        saveView.setPadding(padding15, padding15, padding15, padding15);
        saveView.setId(R.id.saveView);
        saveView.setTextSize(14);
        saveView.setTextColor(ContextCompat.getColor(this, R.color.converse_second_layout_bg_color));
        saveView.setText(LanguageUtils.translate("Add_A_Payment_Methods_Save"));
        // The title-bar save stays hidden until onBrandsLoaded, while the bottom confirm button is
        // visible from the start.
        saveView.setVisibility(View.GONE);
        bottomBar.addView(saveView, rightItemParams());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_card_add;
    }

    @Override
    protected boolean hasFullScreenFlag() {
        return true;
    }

    @Override
    protected void initData() {
        payModel = new PaymentPayModel.PaymentPayModelBuilder(this);
        // Loading stays shown until the fragment reports back: onBrandsLoaded shows the content
        // and onError shows the error view.
        loadingView.showLoading();
        creditCardFragment.loadCardBrandsFrom(false, "addCard", this);
    }

    @Override
    protected void initView() {
        setTitle("My_Payment_Methods_CardsDetails_Title");
        // The back button is hidden; the title bar shows Cancel and Save items instead.
        backButton.setVisibility(View.GONE);
        MyButton addCardView = findViewById(R.id.confirmView);
        addCardView.setOnClickListener(this);
        addCardView.setText(LanguageUtils.translate("Add_A_Payment_Methods_Save"));
        creditCardFragment = (CreditCardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_card);
        if (creditCardFragment != null) {
            creditCardFragment.setClickListener(brandSelectListener);
            // Billing details are switched off for this screen, yet submitCard still checks
            // isBillingValid.
            creditCardFragment.setNeedBillingDetails(false);
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void onBrandsLoaded(List<BrandEntity.Brand> brands) {
        saveView.setVisibility(View.VISIBLE);
        // Requires findDefaultBrandIndex to return a valid index into brands, since the result is
        // used directly with get.
        selectedBrandIndex = CreditCardFragment.findDefaultBrandIndex(brands);
        creditCardFragment.onBrandSelected(brands.get(selectedBrandIndex));
        loadingView.showContent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both save items share submitCard; any other id falls to default, and only the base
        // handling runs.
        switch (v.getId()) {
            default:
                break;
            case R.id.saveView:
            case R.id.confirmView:
                submitCard();
                break;
            case R.id.cancelView:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payModel is null only if initData never ran.
        if (payModel != null) {
            payModel.releasePrevious();
        }
    }

    @Override
    public void onError(Exception t) {
        // Shows the error view; retry goes to onRetry, which reruns initData and so creates a new
        // builder and reloads brands.
        loadingView.showError();
    }

    @Override
    public void onRetry(View v) {
        initData();
    }
}
