/*
 * Lets the user choose how to pay an order, from one list that holds the caller's saved cards
 * followed by payment brands, both passed in as extras by the two start methods. Tapping a card
 * finishes with that card's index. Tapping a brand with no pay URL finishes with card_position -1
 * and the brand's index. Tapping a brand with a pay URL first asks the server for web-pay data for
 * orderNo, then opens a web page. Only if that page returns a parsable payment does the screen
 * finish with the payment JSON.
 */
package com.lantavo.en.activity.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.net.entity.PaymentCardEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UnionPayResultEntity;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StripeSavedPaymentCardsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Defaults used when the intent lacks "card_position" or "bank_position".
     */
    private int selectedCardPosition = 0;
    private int selectedBankPosition = 0;
    private int selectedColor;
    private int normalColor;
    private String saveCardTitle;
    private String creditCardTitle;

    private String cardNumberTips;

    /**
     * Cards come first in items and brands after them; onItemClick and the adapter convert
     * positions using this order.
     */
    private ArrayList<PaymentCardEntity.PaymentCard> cards;
    private List<BrandEntity.Brand> banks;
    private PaymentItemAdapter adapter;
    private List<MultiItemEntity> items = new ArrayList<>();
    private String orderNo;

    /**
     * Type 0 returns the stored card index, and type 1 returns -1 plus the brand index. Any other
     * type still finishes with RESULT_OK but with no extras.
     */
    private void finishWithResult(int type, int bankPosition) {
        Intent intent = new Intent();

        if (type == 0) {
            intent.putExtra("card_position", selectedCardPosition);
        } else if (type == 1){
            intent.putExtra("card_position", -1);
            intent.putExtra("bank_position", bankPosition);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @param cards             用于返回网络申请的银行卡信息
     * @param selectedPosition  默认选择的银行卡索引
     * @param requestCode       fragment请求值
     * @param result            回调
     */
    public static void startFromFragment(Fragment fragment, ArrayList<PaymentCardEntity.PaymentCard> cards,
                          ArrayList<BrandEntity.Brand> banks,
                          int selectedPosition, int selectedBankPosition,
                          int requestCode, String orderNo, RegisterInfoEntity registerInfo, ResultRequester.ActivityResultCallback result) {
        // Both start methods write the same keys that readIntentExtras reads, so all three must
        // stay in sync. requireActivity throws if the fragment is not attached.
        Bundle bundle = new Bundle();
        bundle.putSerializable("cards", cards);
        bundle.putInt("card_position", selectedPosition);
        bundle.putInt("bank_position", selectedBankPosition);
        bundle.putSerializable("banks", banks);
        bundle.putString("orderNo", orderNo);
        AccountCreateActivity.putRegisterInfo(bundle, registerInfo);
        ActivityNavigator.startClassForResultWithExtras(fragment.requireActivity(), StripeSavedPaymentCardsActivity.class, bundle, requestCode, result);
    }

    /**
     * @param cards             用于返回网络申请的银行卡信息
     * @param selectedPosition  默认选择的银行卡索引
     * @param requestCode       activity请求值
     * @param result            回调
     */
    public static void startFromActivity(FragmentActivity activity, ArrayList<PaymentCardEntity.PaymentCard> cards,
                          ArrayList<BrandEntity.Brand> banks,
                          int selectedPosition, int selectedBankPosition,
                          int requestCode, String orderNo, RegisterInfoEntity registerInfo, ResultRequester.ActivityResultCallback result) {
        // Same bundle as startFromFragment, but started directly from the given activity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("cards", cards);
        bundle.putInt("card_position", selectedPosition);
        bundle.putInt("bank_position", selectedBankPosition);
        bundle.putSerializable("banks", banks);
        bundle.putString("orderNo", orderNo);
        AccountCreateActivity.putRegisterInfo(bundle, registerInfo);
        ActivityNavigator.startClassForResultWithExtras(activity, StripeSavedPaymentCardsActivity.class, bundle, requestCode, result);
    }

    /**
     * Sends orderNo, adding paymentOrigin only when the registration type is non-empty. On success
     * the page URL is the brand's pay URL with the response data appended. The screen stays open
     * until the web result arrives.
     */
    private void payWithBrand(BrandEntity.Brand brand) {
        ApiRequest request = new ApiRequest(ApiUrls.WEB_PAY_ORDER);
        request.addParam("orderNo", orderNo);
        // Read from the extras that putRegisterInfo stored when the screen was started.
        RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
        if (!TextUtils.isEmpty(registerInfo.getRegType())) {
            request.addParam("paymentOrigin", registerInfo.getRegType());
        }
        HttpClient.execute(request,
                new ResponseCallback<BaseResponseEntity<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponseEntity<String> response) {
                        WebViewActivity.startWebViewForResult(StripeSavedPaymentCardsActivity.this,
                                brand.getPayUrl() + response.getData(),
                                new ResultRequester.ActivityResultCallback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        // Only request code 778 with RESULT_OK and a non-empty
                                        // "data" extra is acted on; anything else leaves the
                                        // screen open.
                                        if (requestCode == 778 && resultCode == RESULT_OK) {
                                            if (data != null) {
                                                final String result = data.getStringExtra("data");
                                                if (TextUtils.isEmpty(result)) {
                                                    return;
                                                }
                                                try {
                                                    LogUtils.log("MySavedPaymentCards", "webPay支付成功，结果: " + result);
                                                    UnionPayResultEntity resultBean = JSON.parseObject(result, UnionPayResultEntity.class);
                                                    if (resultBean != null) {
                                                        UnionPayResultEntity.PaymentBean paymentBean = resultBean.getPayment();
                                                        if (paymentBean != null) {
                                                            // Re-serialises the payment part and wraps it under
                                                            // a "data" key, giving {"data":{...payment
                                                            // fields...}} as the payment_result string.
                                                            JSONObject object = new JSONObject();
                                                            object.put("data", new JSONObject(JSON.toJSONString(paymentBean)));

                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("payment_result", object.toString());
                                                            ActivityNavigator.finishWithOkResult(StripeSavedPaymentCardsActivity.this, bundle);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Both the card and brand lists must be passed, because addAll on a null list throws. Cards
     * are added before brands to keep the order onItemClick relies on.
     */
    private void readIntentExtras() {
        selectedCardPosition = getIntent().getIntExtra("card_position", selectedCardPosition);
        selectedBankPosition = getIntent().getIntExtra("bank_position", selectedBankPosition);
        cards = (ArrayList<PaymentCardEntity.PaymentCard>) getIntent().getSerializableExtra("cards");
        banks = (ArrayList<BrandEntity.Brand>) getIntent().getSerializableExtra("banks");
        items.addAll(cards);
        items.addAll(banks);
        orderNo = getIntent().getStringExtra("orderNo");
    }

    /**
     * The argument becomes finishWithResult's type, so the only call, with 0, returns the card
     * result and ignores the brand index.
     */
    private void finishWithCard(int index) {
        finishWithResult(index, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_savedcards;
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Runs before the adapter is built, because the adapter wraps items, which this call
        // fills.
        this.readIntentExtras();

        setTitleByKey("Account_Add_Visits_Payment_Title");

        normalColor = ContextCompat.getColor(StripeSavedPaymentCardsActivity.this, R.color.color888888);
        selectedColor = ContextCompat.getColor(StripeSavedPaymentCardsActivity.this, R.color.color108BE3);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_saved_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cardNumberTips = MyApplication.translate("Account_Add_Visit_Payment_List_Card_num_tips");
        saveCardTitle = MyApplication.translate("Account_Add_Visits_Payment_save_card_title");
        creditCardTitle = MyApplication.translate("Account_Add_Visits_Payment_credit_card_title");

        adapter = new PaymentItemAdapter(items);
        adapter.setOnItemClickListener(this);
        // Ids are the row positions, as set by getItemId below.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        if (position >= cards.size()) {
            selectedBankPosition = position - cards.size();
            BrandEntity.Brand brand = banks.get(selectedBankPosition);
            LogUtils.log("MySavedPaymentCards", "选择了 " + brand.getTitle() + " 银行");

            if (!TextUtils.isEmpty(brand.getPayUrl())) {
                payWithBrand(brand);
            } else {
                // Redraws the list, then finishes with type 1 and this brand's index.
                this.adapter.notifyDataSetChanged();

                finishWithResult(1, selectedBankPosition);
            }
        } else {
            // For a card, the adapter position is also the card index, because cards come first in
            // items.
            selectedCardPosition = position;
            this.adapter.notifyDataSetChanged();

            LogUtils.log("MySavedPaymentCards", "选择了第 " + selectedCardPosition + " 张银行卡");

            finishWithCard(0);
        }
    }

    /**
     * Both item types use the same row layout. Type 1 rows are drawn as cards, and every other
     * type is cast to a brand.
     */
    private class PaymentItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public PaymentItemAdapter(List<MultiItemEntity> data) {
            super(data);

            // 1: saved card, 2: payment brand
            addItemType(1, R.layout.item_payment_select);
            addItemType(2, R.layout.item_payment_select);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, MultiItemEntity item) {
            switch (item.getItemType()) {
                case 1:
                    convertCard(viewHolder, (PaymentCardEntity.PaymentCard) item);
                    break;
                default:
                    convertBrand(viewHolder, (BrandEntity.Brand) item);
                    break;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The heading flag is true only on row 0, and the divider flag is true on every card row
         * except the last card.
         */
        private void convertCard(BaseViewHolder viewHolder, PaymentCardEntity.PaymentCard card) {
            ImageView arrowView = (ImageView) viewHolder.getView(R.id.iv_item_payment_arrow);
            final int position = viewHolder.getLayoutPosition();
            viewHolder.setTextColor(R.id.tv_item_pay_select_title, position == selectedCardPosition ? selectedColor : normalColor)
                    .setText(R.id.tv_item_pay_select_title, cardNumberTips + card.getLast4())
                    .setGone(R.id.tv_title, viewHolder.getLayoutPosition() == 0)
                    .setText(R.id.tv_title, saveCardTitle)
                    .setGone(R.id.ll_item_pay_select_line, position != cards.size() - 1);

            ImageView logoView = (ImageView) viewHolder.getView(R.id.iv_item_pay_select_logo);
            GlideUtils.loadImage(mContext, card.getImgUrl(), logoView);

            arrowView.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(position == selectedCardPosition ?
                    R.drawable.card_select_state_on :
                    R.drawable.card_select_state_off);
        }

        /**
         * The heading flag is true only on the first brand row, at position cards.size(), and the
         * divider flag is true on every row except the last in the whole list.
         */
        private void convertBrand(BaseViewHolder viewHolder, BrandEntity.Brand brand) {
            ImageView arrowView = (ImageView) viewHolder.getView(R.id.iv_item_payment_arrow);
            final int position = viewHolder.getLayoutPosition();
            viewHolder.setGone(R.id.tv_title, viewHolder.getLayoutPosition() == cards.size())
                    .setText(R.id.tv_title, creditCardTitle)
                    .setText(R.id.tv_item_pay_select_title, brand.getTitle())
                    .setGone(R.id.ll_item_pay_select_line, position != items.size() - 1);

            ImageView logoView = (ImageView) viewHolder.getView(R.id.iv_item_pay_select_logo);
            GlideUtils.loadImage(mContext, brand.getLogo(), logoView);

            // The arrow is hidden on brand rows whenever any saved card exists, and shown only
            // when the card list is empty.
            arrowView.setVisibility(cards.size() != 0 ? View.GONE : View.VISIBLE);
            arrowView.setBackgroundResource(position == selectedBankPosition ?
                    R.drawable.card_select_state_on :
                    R.drawable.card_select_state_off);
        }
    }
}
