package com.lantavo.en.activity.fragment.payment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.payment.PaymentContract;
import com.lantavo.en.activity.activity.payment.PaymentMethodActivityV2;
import com.lantavo.en.activity.activity.payment.PaymentMethodView;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.en.activity.fragment.CreditCardFragment;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.payment.PaymentPayModel;
import com.lantavo.en.activity.utils.DialogUtils;
import com.stripe.android.model.Card;

import java.util.List;

/**
 * Card payment (Stripe) of PaymentMethodActivityV2 outside the agent environment: the card form
 * of CreditCardFragment with the default brand picked, and a pay click pays the order of the
 * arguments (orderNo, from, register info) with the typed card, then routes as
 * PaymentMethodActivityV2.handlePayResult does. A failure shows its note.
 */
public class PaymentFragment extends BaseFragment implements PaymentContract, CreditCardFragment.CardBrandCallback {

    private PaymentMethodView paymentView;
    private CreditCardFragment cardFragment;
    private PaymentPayModel.PaymentPayModelBuilder payModel;
    private RegisterInfoEntity registerInfo;

    public static PaymentFragment newInstance(Bundle args) {
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_card;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerInfo = args == null ? null : AccountCreateActivity.getRegisterInfo(args);
        cardFragment = (CreditCardFragment) getChildFragmentManager().findFragmentById(R.id.fragment_payment_card);
        cardFragment.loadCardBrands(true, this);
    }

    @Override
    public void onBrandsLoaded(List<BrandEntity.Brand> brands) {
        cardFragment.onBrandSelected(brands.get(CreditCardFragment.findDefaultBrandIndex(brands)));
    }

    @Override
    public void onError(Exception e) {
        showErrorView();
    }

    @Override
    public void onRetry(View view) {
        cardFragment.loadCardBrands(true, this);
    }

    @Override
    public void setPaymentView(PaymentMethodView paymentView) {
        this.paymentView = paymentView;
        paymentView.onViewAttached();
    }

    @Override
    public void onPayClicked(String title, String content, OrderPriceInfoEntity orderPriceInfoEntity) {
        Card card = cardFragment.getCard();
        if (card == null || !cardFragment.isBillingValid()) {
            return;
        }
        if (payModel == null) {
            payModel = new PaymentPayModel.PaymentPayModelBuilder(activity);
        }
        final String from = args == null ? null : args.getString("from");
        payModel.setOrderNo(args == null ? null : args.getString("orderNo"))
                .setCard(card)
                // The box offers not to save the card.
                .setSaveCard(!cardFragment.isSaveChecked())
                .setPaymentBillingDetails(cardFragment.getStripeBillingDetails())
                .setRegisterInfo(registerInfo)
                .build()
                .pay(new PaymentPayModel.PaymentResultListener(activity) {
                    @Override
                    public void onFailure(String result, String note, String stripeId, String stripeIntent, Throwable throwable) {
                        // The next attempt goes on with the same payment intent.
                        payModel.setIntentId(stripeIntent);
                        DialogUtils.showMessage(getChildFragmentManager(), note);
                    }

                    @Override
                    public void onPaymentSucceeded(String json) {
                        PaymentMethodActivityV2.handlePayResult(activity, registerInfo, json, from);
                    }
                });
    }

    @Override
    public boolean shouldSkipBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payModel != null) {
            payModel.releasePrevious();
        }
    }
}
