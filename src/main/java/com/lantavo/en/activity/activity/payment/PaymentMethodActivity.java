/*
 * Lets the user pay an order with either a saved card or a newly entered card. Loading starts in
 * initData: saved cards are fetched and the first one is preselected in CreditCardFragment, or,
 * when none are saved, card brands are fetched and a default brand is chosen. Tapping the card
 * area opens StripeSavedPaymentCardsActivity, loading brands first if needed. Its result either
 * reports a finished payment or changes the selected card or brand. The pay button builds a
 * PaymentPayModel request from the order, intent id, registration info, billing details and chosen
 * card. A success response is routed by order type to a success screen and a bus event before this
 * screen finishes.
 */
package com.lantavo.en.activity.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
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
import com.lantavo.en.activity.fragment.CreditCardFragment;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.net.entity.DiningFastPayEntity;
import com.lantavo.en.activity.net.entity.PaymentCardEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.payment.PaymentPayModel;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.stripe.android.model.Card;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择并完成支付
 */

public class PaymentMethodActivity extends BaseActivity implements CreditCardFragment.CardBrandCallback {

    private String orderNo;    // 订单号
    /**
     * Forwarded to the success screen, and compared with LoungeOrderDetailActivity's simple name
     * to skip that screen for lounge orders.
     */
    private String from;
    private String cardNumberPrefix; // 卡号前缀
    private RegisterInfoEntity registerInfo;    // 注册信息，可能为空
    private CreditCardFragment creditCardFragment; // 银行卡支付参数
    private PaymentPayModel.PaymentResultListener paymentCallback; // 支付回调
    private PaymentPayModel.PaymentPayModelBuilder paymentRequest; // 支付请求
    /**
     * -1 means a new card is entered in the fragment; 0 or more indexes savedCards.
     */
    private int selectedCardIndex = -1; // 当前选中的Card
    /**
     * -1 until brands load; afterwards it indexes brands and is passed to the saved cards screen.
     */
    private int selectedBrandIndex = -1;// 当前馆选中的Brand
    private ArrayList<PaymentCardEntity.PaymentCard> savedCards = new ArrayList<>(); // 保存的支付卡
    private ArrayList<BrandEntity.Brand> brands = new ArrayList<>(); // Card Brands
    /**
     * Set from a failed payment, kept across state saves, and sent with the next attempt.
     */
    private String intentId = "";    // Stripe的支付凭证

    @Override
    protected int getLayoutId() {
        // The order number and origin are read from the intent here, alongside returning the
        // layout.
        orderNo = getIntent().getStringExtra("orderNo");
        from = getIntent().getStringExtra("from");
        return R.layout.activity_payment_method;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
        // Failures keep the returned intent id and show the message; success goes through the
        // shared handler with this screen's origin.
        paymentCallback = new PaymentPayModel.PaymentResultListener(this) {

            @Override
            public void onFailure(String orderNo, String message, String bizName, String intentId, Throwable t) {
                // Kept so that the next submit sends this intent id along with the request.
                PaymentMethodActivity.this.intentId = intentId;
                DialogUtils.showMessage(getSupportFragmentManager(), message);
            }

            @Override
            public void onPaymentSucceeded(String response) {
                handlePaySuccess(PaymentMethodActivity.this, registerInfo, response, from);
            }
        };
        paymentRequest = new PaymentPayModel.PaymentPayModelBuilder(this);
        // Starts the card request at once; the loading view stays up until cards or brands arrive.
        loadSavedCards();
    }

    @Override
    protected void initViews() {
        setTitle("SelectPaymentMethod_navigationItemTitle");
        ((TextView) findViewById(R.id.tv_method_desc)).setText(LanguageUtils.getString("Account_Add_Visits_Payment_Step_Info_Tips"));
        creditCardFragment = (CreditCardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_credit_details);
        if (creditCardFragment != null) {
            creditCardFragment.setClickListener(payClickListener);    // 添加新卡前获取brand
        }
        Button btnPayMethod = findViewById(R.id.btn_pay_method);
        btnPayMethod.setText(LanguageUtils.getString("Account_Add_Visits_Payment_Pay_Now"));
        // Clicks reach onClick, which submits the payment.
        btnPayMethod.setOnClickListener(this);

        // multi language
        cardNumberPrefix = LanguageUtils.getString("Account_Add_Visit_Payment_List_Card_num_tips");
        MembershipInfoActivity.bindPriceInfo(this);
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * The saved cards screen needs the brand list and a selected brand, so brands are loaded first
     * when either is missing.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 如果备用brands为空，重新获取brands
            if ((ListUtils.isEmpty(brands) || selectedBrandIndex == -1)) {
                creditCardFragment.loadCardBrands(true, new CreditCardFragment.CardBrandCallback() {

                    @Override
                    public void onBrandsLoaded(List<BrandEntity.Brand> brands) {
                        // Stores the brands through the activity's own handler, then opens the
                        // saved cards screen with them.
                        PaymentMethodActivity.this.onBrandsLoaded(brands);
                        openSavedCards();
                    }

                    @Override
                    public void onError(Exception e) {
                        onRequestError();
                    }
                });
            } else {
                openSavedCards();
            }
        }

    };

    @Override
    public void onBrandsLoaded(List<BrandEntity.Brand> brands) {
        this.brands.clear();
        this.brands.addAll(brands);
        if (selectedBrandIndex == -1) {
            selectedBrandIndex = CreditCardFragment.findDefaultBrandIndex(brands);
            if (selectedCardIndex == -1) {
                creditCardFragment.onBrandSelected(this.brands.get(selectedBrandIndex));
            }
        }
        loadingView.showContent();
    }

    @Override
    public void onError(Exception e) {
        loadingView.showError();
    }

    @Override
    public void onRetry(View v) {
        // Retry restarts from the saved-card request, which clears cards and brands first.
        loadSavedCards();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written before super so that a failed payment's intent id survives recreation; onCreate
        // reads it back with an empty default.
        outState.putString("bundle_intentid", intentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay_method) {
            submitPayment();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            intentId = savedInstanceState.getString("bundle_intentid", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paymentRequest != null) {
            // releasePrevious is called on the latest builder when the screen goes away.
            paymentRequest.releasePrevious();
        }
    }

    private void openSavedCards() {
        // Request code 111 must match the check in the callback. The screen receives the current
        // card and brand selection to show.
        StripeSavedPaymentCardsActivity.startFromActivity(this, savedCards, brands, selectedCardIndex, selectedBrandIndex, 111,
                orderNo, registerInfo, new ResultRequester.ActivityResultCallback() {

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
                            // 使用保存的卡支付成功
                            String result = data.getStringExtra("payment_result");
                            if (!TextUtils.isEmpty(result)) {
                                handlePaySuccess(PaymentMethodActivity.this, registerInfo, result, from);
                                return;
                            }

                            // Without a card_position extra the previous selection is kept.
                            selectedCardIndex = data.getIntExtra("card_position", selectedCardIndex);
                            // 新卡支付
                            if (selectedCardIndex == -1) {
                                // Choosing a new card returns a brand position, defaulting to the
                                // first brand, and the fragment switches to that brand.
                                selectedBrandIndex = data.getIntExtra("bank_position", 0);
                                BrandEntity.Brand brand = brands.get(selectedBrandIndex);
                                creditCardFragment.onBrandSelected(brand);
                            } else if (selectedCardIndex >= 0 && selectedCardIndex < savedCards.size()) {
                                // Only an index inside savedCards is shown; any other value leaves
                                // the fragment unchanged.
                                PaymentCardEntity.PaymentCard card = savedCards.get(selectedCardIndex);
                                creditCardFragment.restoreCardState(cardNumberPrefix + card.getLast4(),
                                        card.getImgUrl(), card.getCardType(), card.isHasBillingDetail());
                            }
                        }
                    }
                });
    }

    /**
     * 使用已保存的卡或输入的卡信息请求支付
     */
    private void submitPayment() {
        // Each submit starts from paymentRequest.copy() with the current order, intent id and
        // registration info, and billing details reset to null.
        paymentRequest = paymentRequest.copy().setOrderNo(orderNo).setIntentId(intentId)
                .setRegisterInfo(registerInfo).setBillingDetails(null);
        // When the billing form is visible, a new card's fields are validated first, and an
        // invalid billing form stops the submit.
        if (creditCardFragment.isBillingVisible()) {
            if (selectedCardIndex == -1) {
                creditCardFragment.validateCardFields();
            }
            if (!creditCardFragment.isBillingValid()) {
                return;
            }
            paymentRequest.setBillingDetails(creditCardFragment.getBillingDetails());
        }

        // A selected saved card is charged by its id, with card saving turned off.
        if (savedCards.size() > 0 && selectedCardIndex != -1) {
            LogUtils.log(tag, "使用第" + (selectedCardIndex + 1) + "张卡支付...");
            PaymentCardEntity.PaymentCard savedCard = savedCards.get(selectedCardIndex);
            paymentRequest.setPaymentMethodId(savedCard.getId()).setSaveCard(false);
        } else {
            // A new card needs a Card object from the fragment; null stops the submit.
            Card card = creditCardFragment.getCard();
            if (card == null) {
                return;
            }
            // For a new card the billing data goes through the Stripe billing details, and the
            // generic billing details set above are cleared again.
            paymentRequest.setCard(card).setSaveCard(!creditCardFragment.isSaveChecked())
                    .setPaymentBillingDetails(creditCardFragment.getStripeBillingDetails())
                    .setBillingDetails(null);
        }
        // The keyboard is hidden before the payment starts.
        KeyboardUtils.hideKeyboard(this);
        paymentRequest.build().pay(paymentCallback);
    }

    /**
     * 所有支付类型都可以使用
     */
    private static void handlePaySuccess(Context context, RegisterInfoEntity registerInfo,
                                         String result, String from) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject data = jo.getJSONObject("data");

            String orderType = data.getString("orderType");
            if (!TextUtils.isEmpty(orderType)) {
                Class<?> toClass = null;
                Bundle bundle = new Bundle();
                String eventName = null;
                switch (orderType) {
                    case "8":    // lounge
                        toClass = LoungePaySuccessActivity.class;
                        eventName = "lounge_purchase_success";
                        if (LoungeOrderDetailActivity.class.getSimpleName().equals(from)) {
                            // 从订单详情进入时不跳转
                            toClass = null;
                        }
                        break;
                    case "9":
                        if (LoginUtils.isLoggedIn()) {
                            // Refreshes the saved card data with a no-op callback when the user is
                            // logged in.
                            CardDataUtils.loadCards(MyApplication.getInstance(), false, (cards, index, fromCache) -> { });
                        }
                        if (!TextUtils.isEmpty(result)) {
                            // The whole response is parsed into DiningFastPayEntity for the
                            // success screen.
                            bundle.putSerializable("orderInfo", JSON.parseObject(result, DiningFastPayEntity.class));
                        }
                        toClass = DiningFastPaySuccessActivity.class;
                        eventName = "fast_pay_success";
                        break;
                    case "4":    // meet&greet
                        toClass = MeetGreetPaySuccessActivity.class;
                        eventName = "meet_greet_pay_success";
                        break;
                    case "3":
                        toClass = LimousinePaySuccessActivity.class;
                        eventName = "limousine_pay_success";
                        break;
                    case "2":
                        // Case 2 opens its success screen without posting any event.
                        toClass = CardAddVisitSuccessActivity.class;
                        break;
                    case "1":
                        toClass = MemberAccessSuccessActivity.class;
                        // 带着注册信息进入新页面
                        AccountCreateActivity.putRegisterInfo(bundle, registerInfo);
                        eventName = "purchase_membership_pay_success";
                        break;
                }
                if (toClass != null) {
                    // The origin travels on to the success screen.
                    bundle.putString("from", from);
                    ActivityNavigator.startClassWithExtras(context, toClass, bundle);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    // ProductActivity finishes on fast_pay_success and lounge_purchase_success.
                    EventBus.getDefault().post(new MessageEvent(eventName));
                }
                // The caller is finished only when it is an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log("payFreeFailed", e.getMessage());
        }
    }

    /**
     * 获取已保存的卡
     */
    private void loadSavedCards() {
        // 清除原有集合，重新获取
        savedCards.clear();
        // With brands emptied, a later pay click reloads them if this request fails.
        brands.clear();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.PAYMENT_CARD_LIST_URL);
        // Stays on until the saved cards show content, or until the brand load ends in
        // onBrandsLoaded or onError.
        loadingView.showLoading();
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, false) {

            @Override
            public void onSuccess(String data) {
                PaymentCardEntity entity = JSON.parseObject(data, PaymentCardEntity.class);
                List<PaymentCardEntity.PaymentCard> cards = entity.getData();
                if (!ListUtils.isEmpty(cards)) {
                    savedCards.addAll(cards);
                    // 默认选中第一张卡
                    selectedCardIndex = 0;
                    PaymentCardEntity.PaymentCard card = cards.get(selectedCardIndex);
                    // The first saved card is shown as the localized prefix followed by its last
                    // four digits.
                    creditCardFragment.restoreCardState(cardNumberPrefix + card.getLast4(), card.getImgUrl(), card.getCardType(), card.isHasBillingDetail());
                    loadingView.showContent();
                } else {
                    // With no saved cards the fragment loads brands and reports to this activity,
                    // whose onBrandsLoaded or onError settles the loading view.
                    selectedCardIndex = -1;
                    creditCardFragment.loadCardBrands(false, PaymentMethodActivity.this);
                }
            }

            @Override
            public void onError(Throwable thr, boolean netUnavail) {
                super.onError(thr, netUnavail);
                // A failed card request leaves the error view, whose retry calls loadSavedCards
                // again.
                loadingView.showError();
            }
        });
    }

}
