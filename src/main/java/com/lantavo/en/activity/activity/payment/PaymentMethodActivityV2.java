/*
 * Hosts the payment step of an order and then routes to the matching success screen.
 * startPaymentMethod packs the order number, origin, pay-free flag, price info and optional
 * registration data into extras. The activity hands those same extras to one of two payment
 * fragments, and that fragment also serves as its PaymentContract presenter, receiving this
 * activity back as its view. Pressing pay forwards to the presenter. After payment,
 * handlePayResult, or queryOrderAndRoute (which fetches the order first), reads orderType from the
 * server JSON, starts a success activity, posts an EventBus event and finishes the calling
 * activity.
 */
package com.lantavo.en.activity.activity.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.activity.card.CardAddVisitSuccessActivity;
import com.lantavo.en.activity.activity.dining.DiningFastPaySuccessActivity;
import com.lantavo.en.activity.activity.limousine.LimousinePaySuccessActivity;
import com.lantavo.en.activity.activity.lounge.LoungePaySuccessActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetPaySuccessActivity;
import com.lantavo.en.activity.activity.membership.MemberAccessSuccessActivity;
import com.lantavo.en.activity.activity.membership.MembershipInfoActivity;
import com.lantavo.en.activity.activity.order.LoungeOrderDetailActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.en.activity.fragment.payment.PaymentFragment;
import com.lantavo.en.activity.fragment.payment.YandexPaymentFragmentKt;
import com.lantavo.en.activity.net.entity.DiningFastPayEntity;
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogHelper;
import app.util.ActivityNavigator;
import app.util.FragmentLoader;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodActivityV2 extends BaseActivity implements PaymentMethodView {

    /**
     * This is the attached fragment itself, not a separate object. It is set in initView and used
     * by initData and the pay button, so it stays null until initView has run.
     */
    private PaymentContract presenter;
    /**
     * Obtained from MembershipInfoActivity.bindPriceInfo in initView and passed to the presenter
     * on each pay click.
     */
    private OrderPriceInfoEntity orderPriceInfo;

    /**
     * 根据当前环境挂载 {@link YandexPaymentFragmentKt} 或 {@link PaymentFragment}
     */
    private PaymentContract attachPaymentFragment() {
        BaseFragment fragment;
        PaymentContract presenter;
        // Both fragments get the full intent extras: orderNo, from, pay_free, price_info and any
        // registration data set by startPaymentMethod. The choice depends only on
        // AgentUtils.isAgent().
        if (AgentUtils.isAgent()) {
            YandexPaymentFragmentKt yandexFragment = YandexPaymentFragmentKt.newInstance(getIntent().getExtras());
            fragment = yandexFragment;
            presenter = yandexFragment;
        } else {
            PaymentFragment paymentFragment = PaymentFragment.newInstance(getIntent().getExtras());
            fragment = paymentFragment;
            presenter = paymentFragment;
        }
        FragmentLoader.loadFragment(getSupportFragmentManager(), R.id.fragment_container, fragment, false);
        return presenter;
    }

    /**
     * Routes on data.orderType from the server JSON. Example: {"data":{"orderType":"3"}} starts
     * LimousinePaySuccessActivity with the extra from, posts limousine_pay_success and finishes
     * the context if it is an Activity. An empty result or empty orderType does nothing at all. An
     * unrecognised orderType starts nothing and posts nothing but still finishes the activity.
     * registerInfo is used only for orderType 1 and may be null.
     */
    public static void handlePayResult(final Context context, RegisterInfoEntity registerInfo, String result, String from) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Throws JSONException if result is not JSON or lacks data or orderType; the catch
                // below then logs it without navigating or finishing.
                String orderType = new JSONObject(result).getJSONObject("data").getString("orderType");
                if (!TextUtils.isEmpty(orderType)) {
                    String eventName = null;
                    Bundle args = new Bundle();
                    Class clazz = null;
                    switch (orderType) {
                        case "1": {
                            eventName = "purchase_membership_pay_success";
                            clazz = MemberAccessSuccessActivity.class;
                            AccountCreateActivity.putRegisterInfo(args, registerInfo);
                            break;
                        }
                        // Type 2 opens its success screen but posts no event.
                        case "2": {
                            clazz = CardAddVisitSuccessActivity.class;
                            break;
                        }
                        case "3": {
                            eventName = "limousine_pay_success";
                            clazz = LimousinePaySuccessActivity.class;
                            break;
                        }
                        case "4": {
                            eventName = "meet_greet_pay_success";
                            clazz = MeetGreetPaySuccessActivity.class;
                            break;
                        }
                        case "8": {
                            eventName = "lounge_purchase_success";
                            // When from names LoungeOrderDetailActivity, no new screen is started,
                            // but the event is still posted and an Activity context is still
                            // finished.
                            boolean fromOrderDetail = LoungeOrderDetailActivity.class.getSimpleName().equals(from);
                            clazz = fromOrderDetail ? null : LoungePaySuccessActivity.class;
                            break;
                        }
                        case "9": {
                            // Refreshes card data for logged-in users; the empty callback ignores
                            // the outcome, so navigation does not wait for it.
                            if (LoginUtils.isLoggedIn()) {
                                CardDataUtils.loadCards(MyApplication.getInstance(), false, (cards, index, fromCache) -> { });
                            }
                            if (!TextUtils.isEmpty(result)) {
                                // The whole response, not just data, is parsed into
                                // DiningFastPayEntity and handed to the success screen as
                                // orderInfo.
                                DiningFastPayEntity ordersInfo = JSON.parseObject(result, DiningFastPayEntity.class);
                                args.putSerializable("orderInfo", ordersInfo);
                            }
                            eventName = "fast_pay_success";
                            clazz = DiningFastPaySuccessActivity.class;
                            break;
                        }
                        default:
                            break;
                    }

                    // Every started success screen also receives the caller's from value.
                    if (null != clazz) {
                        args.putString("from", from);
                        ActivityNavigator.startClassWithExtras(context, clazz, args);
                    }
                    if (!TextUtils.isEmpty(eventName)) {
                        EventBus.getDefault().post(new MessageEvent(eventName));
                    }
                    // Only an Activity context is finished; any other context leaves the back
                    // stack untouched.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.error("payFreeFailed", e.getMessage());
            }
        }
    }

    /**
     * Fetches the order by number, then routes it through handlePayResult with no registration
     * info, so orderType 1 opens its screen without registration extras. If a dialog is given, it
     * is shown and made non-cancellable for the whole request, and it is dismissed on both success
     * and error.
     */
    public static void queryOrderAndRoute(final Context context, String orderNo, final String from, final Dialog dialog) {
        DialogHelper.show(dialog);
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        ApiRequest request = new ApiRequest(ApiUrls.ORDER_QUERY);
        // Sets a read timeout of 70 * 1000 = 70000 ms for the order query.
        request.setReadTimeout(70 * 1000L);
        request.addParam("orderNo", orderNo);
        // The second callback argument is true only when no dialog was supplied.
        HttpClient.execute(request, new ResponseCallback<String>(context, dialog == null, false, 4098) {
            @Override
            public void onSuccess(String result) {
                DialogHelper.dismiss(dialog);
                PaymentMethodActivityV2.handlePayResult(context, null, result, from);
            }

            @Override
            public void onError(Throwable t, boolean shouldRetry) {
                DialogHelper.dismiss(dialog);
                // Dismisses the dialog first, then lets the base callback run its default error
                // handling.
                super.onError(t, shouldRetry);
            }
        });
    }

    /**
     * Builds the extras that attachPaymentFragment later hands to the fragment. The keys are from,
     * orderNo, pay_free and price_info, plus those from AccountCreateActivity.createArguments when
     * registerInfo is non-null. price_info is stored as null when orderPriceInfo is null.
     */
    public static void startPaymentMethod(Context activity, String orderNo, String from, boolean payFree, OrderPriceInfoEntity orderPriceInfo, RegisterInfoEntity registerInfo) {
        Bundle args;
        if (registerInfo != null) {
            args = AccountCreateActivity.createArguments(registerInfo);
        } else {
            args = new Bundle();
        }
        args.putString("from", from);
        args.putString("orderNo", orderNo);
        args.putBoolean("pay_free", payFree);
        if (orderPriceInfo != null) {
            // A plan's price info is made before its order: it is this order's.
            orderPriceInfo.setOrderNo(orderNo);
        }
        args.putParcelable("price_info", orderPriceInfo);
        ActivityNavigator.startClassWithExtras(activity, PaymentMethodActivityV2.class, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_method_v2;
    }

    @Override
    protected boolean hasFullScreenFlag() {
        return true;
    }

    @Override
    protected void initData() {
        // Registers this activity as the presenter's view. It needs the presenter set in initView
        // and is run again by onRetry.
        presenter.setPaymentView(this);
    }

    @Override
    protected void initView() {
        setTitle("SelectPaymentMethod_navigationItemTitle");
        ((TextView) findViewById(R.id.payment_btTipsTitle)).setText(LanguageUtils.translate("Account_Add_Visits_Payment_Step_Info_Tips"));
        Button payButton = (Button) findViewById(R.id.payment_btnPay);
        payButton.setText(LanguageUtils.translate("Account_Add_Visits_Payment_Pay_Now"));
        payButton.setOnClickListener(this);

        // Both steps here need the views above to exist already; initData depends on the presenter
        // assigned on the next line.
        orderPriceInfo = MembershipInfoActivity.bindPriceInfo(this);
        presenter = attachPaymentFragment();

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
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps judged too fast by isRapidClick are dropped, so a quick double tap does not reach
        // the presenter twice.
        if (isRapidClick(v)) {
            return;
        }
        if (v.getId() == R.id.payment_btnPay) {
            // Payment is delegated entirely to the fragment presenter, with two translated strings
            // and the bound price info, which may be null.
            presenter.onPayClicked(LanguageUtils.translate("Lantavo"), LanguageUtils.translate("Lantavo_Intro"), orderPriceInfo);
        }
    }


    @Override
    public void onRetry(View v) {
        initData();
    }


    /**
     * Scrolls the NestedScrollView to the view's y position in window coordinates; for example, a
     * field at window y 900 scrolls to offset 900. The value is not converted to the scroll view's
     * content coordinates.
     */
    public void smoothScrollKeyboardView(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        LogUtils.debug(tag, "location: " + loc[0] + "," + loc[1]);
        NestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, loc[1]);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }


    @Override
    public void dismissLoading() {
        // dismissLoading gives the same result as hideLoading.
        super.hideLoading();
    }
}
