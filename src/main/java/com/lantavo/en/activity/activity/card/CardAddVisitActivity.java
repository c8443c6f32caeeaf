/*
 * Lets the user buy extra visits for a card: it shows the card number, fetches the per-visit price
 * and a notes text from the server, lets the visit count be stepped between 1 and 10, optionally
 * applies a voucher picked on VoucherSelectActivity, and sends a charge request. The count is kept
 * only as the text of visitCountView, so every price step parses it back from there. pointPrice
 * and currencySymbol are filled by the price request and read by every later total. The screen
 * registers on EventBus in initViews and closes itself when an add_visit_pay_success message
 * arrives, which the success screen posts when it was opened from MainActivity.
 */
package com.lantavo.en.activity.activity.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.ChargePointEntity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.PointPriceEntity;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 为卡片购买访问次数
 */
public class CardAddVisitActivity extends BaseActivity {

    /**
     * Read from the intent extra "cardInfo"; its dragoncode is sent with the price request and the
     * charge request, so the extra must be present.
     */
    private DragonCardEntity cardInfo;// 卡片信息
    private String fromSource;// 跳转来源
    private MyTextView cardNumberView;//卡号
    private MyTextView totalAmountView;// 总价格
    private MyTextView visitCountView;// 访问次数
    private MyTextView payAmountView;// 付款金额

    private MyTextView cardNumberLabel, visitLabel, totalLabel, notesLabel;
    private Button submitButton;
    private MyTextView voucherTitleView;  //现金券标题
    private MyTextView voucherAmountView; //现金券金额
    private String currencySymbol;// 价格简写
    /**
     * Kept in step with selectedVoucherId: both are set together when a voucher is picked and
     * cleared together when it is removed or no longer qualifies.
     */
    private VoucherEntity.Voucher selectedVoucher;// 选中的现金券实体类信息
    private LoadingDialog loadingDialog;

    private MyButton voucherButton;
    private LinearLayout voucherLayout;// 可选现金券布局
    private LinearLayout notesContainer;//注意事项
    private RelativeLayout voucherRow; //现金券金额布局
    /**
     * Stays 0 until the price request succeeds; while it is 0 the pay amount is shown as 0.00 and
     * no total is computed.
     */
    private double pointPrice = 0;// 单次访问价格
    private final int defaultCount = 1;
    /**
     * -1 means no voucher is selected; in that case no voucherid parameter is sent and the picker
     * is opened with no preselection.
     */
    private long selectedVoucherId = -1;// 所选现金券id,默认为-1

    @Override
    protected int getLayoutId() {
        return R.layout.card_add_visit;
    }

    @Override
    protected void initData() {
        cardInfo = (DragonCardEntity) getIntent().getSerializableExtra("cardInfo");
        fromSource = getIntent().getStringExtra("from");
        // 加载卡片信息
        cardNumberView.setText(CardNoUtils.formatCardNo(cardInfo.getDragoncode()));
        // 加载单次访问价格
        loadPointPrice();
        // 加载注意事项内容
        loadServiceContent();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without it onEventMainThread would never
        // receive the payment-success message.
        EventBus.getDefault().register(this);

        // The views bound with true are the submit, decrease, increase and voucher views, which
        // are the ones handled in onClick.
        cardNumberView = (MyTextView) bindView(R.id.tv_card_number, true);// 卡号
        totalAmountView = findViewById(R.id.tv_total_amount);// 总价格
        visitCountView = findViewById(R.id.tv_visit_count);// 访问次数
        payAmountView = findViewById(R.id.tv_pay_amount);// 支付金额

        cardNumberLabel = findViewById(R.id.tv_card_number_label);// 卡号标题
        visitLabel = findViewById(R.id.visit_label);// 每次访问标题
        totalLabel = findViewById(R.id.tv_total_label);// 总价格标题
        submitButton = (Button) bindView(R.id.btn_submit_payment, true);// 提交订单按钮
        bindView(R.id.btn_decrease_count, true);// 访问次数减少
        bindView(R.id.btn_increase_count, true);// 访问次数增加

        notesLabel = findViewById(R.id.notes_label);// 注意事项标题
        notesContainer = findViewById(R.id.notes_container);// 注意事项内容

        setTitle("Lounge_AddVisit_navigationTitle");
        LanguageUtils.setTexts(new TextView[]{
                cardNumberLabel, visitLabel, totalLabel, notesLabel},
                new String[]{
                        "Lounge_AddVisit_cardNumberTitle",
                        "memberplanBack_pervisit",
                        "Lounge_AddVisit_total",
                        "Lounge_AddVisit_notesTitle"});

        // 现金券
        voucherRow = findViewById(R.id.voucher_row);//现金券布局
        voucherButton = findViewById(R.id.select_voucher_button);//现金券title
        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));//使用现金券
        voucherTitleView = findViewById(R.id.voucher_title);//现金券标题
        voucherAmountView = findViewById(R.id.voucher_amount);//现金券金额
        voucherLayout = (LinearLayout) bindView(R.id.voucher_layout, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two count buttons are each followed by updatePayAmount, so the total and pay texts
        // follow the new count and a voucher whose minimum is no longer met gets dropped.
        switch (v.getId()) {
            case R.id.btn_submit_payment://提交订单
                submitPayment();
                break;
            case R.id.btn_decrease_count:// 减次数
                decreaseCount();
                updatePayAmount();// 更新支付金额
                break;
            case R.id.btn_increase_count:// 增加次数
                increaseCount();
                updatePayAmount();// 更新支付金额
                break;
            case R.id.voucher_layout://可用现金券
                openVoucherSelect();// 打开现金卷选择页面
                break;
        }
    }

    /**
     * 更新支付金额
     */
    private void updatePayAmount() {
        try {
            // With no price loaded only the pay text is reset; the total text is left as it was.
            if (pointPrice == 0) {
                payAmountView.setText(currencySymbol + " 0.00");
            } else {
                // A count that cannot be parsed throws into the catch below, which leaves every
                // text unchanged.
                int count = Integer.parseInt(visitCountView.getText().toString().trim());
                Double total = pointPrice * count;
                // "0.00" keeps two decimals and a leading zero, so 0.5 prints as "0.50" and 37.5
                // as "37.50".
                DecimalFormat df = new DecimalFormat("0.00");
                totalAmountView.setText(currencySymbol + " " + df.format(total));// 更新总价格
                Double amount = total;
                if (selectedVoucher != null) {
                    // Example: unit price 12.5 and count 3 give a total of 37.50; a voucher with
                    // face value 10 and no limit brings the pay amount to 27.50, while a limited
                    // voucher with minimum 40 is dropped and 37.50 is paid.
                    if (selectedVoucher.isIsAmountLimited()) {// 满减券
                        if (total < selectedVoucher.getMinAmount()) {// 取消其选择
                            selectedVoucherId = -1;
                            selectedVoucher = null;
                            voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));//使用现金券
                            // Fades the voucher row out, then hides it and restores alpha to 1 so
                            // it shows fully opaque when a voucher is picked again.
                            voucherRow.animate()
                                    .alpha(0)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            voucherRow.setVisibility(View.GONE);
                                            voucherRow.setAlpha(1);
                                        }
                                    });
                        } else { // 满足所选Voucher的最小限制
                            amount = total - selectedVoucher.getFaceValue();
                        }
                    } else {
                        amount = total - selectedVoucher.getFaceValue();
                    }
                }

                // A voucher larger than the total never shows a negative amount, e.g. total 5.00
                // with a 10 voucher shows 0.00.
                payAmountView.setText(currencySymbol + " " + (amount <= 0 ? "0.00" : df.format(amount)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitPayment() {
        LogUtils.d(tag, "现金券id -->" + selectedVoucherId);
        // Returns without any request while the pay amount text is blank.
        if (TextUtils.isEmpty(payAmountView.getText().toString().trim())) {
            return;
        }
        String count = visitCountView.getText().toString().trim();

        final ApiRequest request = new ApiRequest(ApiUrls.CHARGE_POINT);
        request.addParam("dragoncode", cardInfo.getDragoncode());
        // The visit count is sent as the text shown on screen, not as a parsed number.
        request.addParam("point", count);
        if (selectedVoucherId != -1) {
            request.addParam("voucherid", selectedVoucherId + "");
        }
        showLoading();
        // The loading dialog shown above is hidden in both onSuccess and onError.
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String result) {
                ChargePointEntity chargePointEntity = JSON.parseObject(result, ChargePointEntity.class);
                String orderNo = chargePointEntity.getOrderNo();
                hideLoading();
                // processOrder receives the order number, the page this screen came from and
                // whether the server's actualAmount is zero.
                DialogUtils.processOrder(CardAddVisitActivity.this, orderNo, fromSource, chargePointEntity.getActualAmount() == 0, null, null);
            }

            @Override
            public void onError(Throwable cause, boolean parseDataSuccess) {
                super.onError(cause, parseDataSuccess);
                hideLoading();
            }
        });
    }

    // 注意事项
    private void loadServiceContent() {
        final ApiRequest request = new ApiRequest(ApiUrls.SERVICE_CONTENT);
        request.addParam("type", "add_visit");
        HttpClient.execute(request, new HttpCallBack<String>(this) {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // The container is emptied before rows are added, so a repeated response does
                    // not duplicate the notes.
                    notesContainer.removeAllViews();

                    String content = "";
                    if (jo.has("content")) {
                        content = jo.getString("content");
                    }

                    String title = "";
                    if (jo.has("title")) {
                        title = jo.getString("title");
                    }
                    if (!TextUtils.isEmpty(content)) {
                        notesLabel.setVisibility(View.VISIBLE);
                        notesContainer.setVisibility(View.VISIBLE);
                        notesContainer.removeAllViews();
                        // 内容分点展示
                        String[] dots = content.split("\n");
                        if (dots.length != 0) {
                            for (int i = 0; i < dots.length; i++) {
                                View view = getLayoutInflater().inflate(R.layout.item_dot_content, null);
                                TextView tvContent = view.findViewById(R.id.tv_content);
                                tvContent.setText(dots[i]);
                                notesContainer.addView(view);
                            }
                        } else {
                            View view = getLayoutInflater().inflate(R.layout.item_dot_content, null);
                            TextView tvContent = view.findViewById(R.id.tv_content);
                            tvContent.setText(content);
                            notesContainer.addView(view);
                        }
                    } else {
                        // With no content both the notes title and its container are hidden.
                        notesLabel.setVisibility(View.GONE);
                        notesContainer.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 单次访问价格
    private void loadPointPrice() {
        final ApiRequest request = new ApiRequest(ApiUrls.POINT_PRICE);
        request.addParam("dragoncode", cardInfo.getDragoncode());
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
                // Both error callbacks grey out and disable the submit button, so no order can be
                // placed without a price.
                submitButton.setBackgroundResource(R.drawable.bg_btn_gray);
                submitButton.setEnabled(false);
            }

            @Override
            public void onSuccess(String result) {
                PointPriceEntity entity = JSON.parseObject(result, PointPriceEntity.class);
                if (entity != null) {
                    currencySymbol = entity.getSymbol();
                    // Once the price is set, updateTotalText shows it as both the total and the
                    // pay amount.
                    pointPrice = Double.valueOf(entity.getPointPrice());
                    updateTotalText();// 更新信息
                }
            }

            @Override
            public void onError(Throwable cause, boolean parseDataSuccess) {
                super.onError(cause, parseDataSuccess);
                submitButton.setBackgroundResource(R.drawable.bg_btn_gray);
                submitButton.setEnabled(false);
            }
        });
    }

    /**
     * 减少次数
     */
    private void decreaseCount() {
        try {
            int count = Integer.parseInt(visitCountView.getText().toString().trim());
            // The count never goes below 1; pressing decrease at 1 changes nothing.
            if (count == 1)
                return;
            visitCountView.setText(String.valueOf(count - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加次数
     */
    private void increaseCount() {
        try {
            int count = Integer.parseInt(visitCountView.getText().toString().trim());
            // The count is capped at 10: at 9 it becomes 10, and at 10 it stays 10.
            if (count + 1 <= 10) {
                visitCountView.setText(String.valueOf(count + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开现金券选择页面
     */
    private void openVoucherSelect() {
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "topup");
        bundle.putLong("selectedId", selectedVoucherId);
        // The picker gets the total before any voucher, e.g. count 3 at 12.5 sends 37.5.
        bundle.putDouble("totalAmount", Integer.parseInt(visitCountView.getText().toString().trim()) * pointPrice);

        // The request code 123 here must match the check in the result callback below.
        ActivityNavigator.startClassForResultWithExtras(this, VoucherSelectActivity.class, bundle, 123, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 123 && resultCode == RESULT_OK) {
                    // A successful result with no data means the user chose no voucher, so the
                    // current selection is cleared.
                    if (data == null) {
                        voucherRow.setVisibility(View.GONE);// 更新UI
                        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));//使用现金券
                        selectedVoucherId = -1;// 都置空

                        //从有到无，多了提示
                        if (selectedVoucher != null) {
                            showVoucherToast(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Remove_part"));//已移除现金券
                            selectedVoucher = null;
                        }
                        updatePayAmount();// 更新支付金额
                    } else {
                        // The picked voucher comes back under the extra key "voucher_name".
                        selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                        if (selectedVoucher != null) {
                            selectedVoucherId = selectedVoucher.getId();// 都赋值
                            voucherRow.setVisibility(View.VISIBLE);// 更新UI

                            voucherTitleView.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher"));//现金券
                            voucherAmountView.setText("-" + selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue());
                            voucherButton.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher"));//现金券
                            updatePayAmount();// 更新支付金额
                            showVoucherToast(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Applied_part"));//已成功应用
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新总价格
     */
    private void updateTotalText() {
        // After the price loads, the total shows the unit price until the count changes.
        if (pointPrice == 0) {
            // Uses the unit price alone, with no count and no voucher, which matches the display
            // for one visit.
            totalAmountView.setText(currencySymbol + " 0.00");
            payAmountView.setText(currencySymbol + " 0.00");// 默认展示0.00
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            totalAmountView.setText(currencySymbol + " " + df.format(pointPrice));
            payAmountView.setText(currencySymbol + " " + df.format(pointPrice));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initViews so this finished screen no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d(tag, "------>onEventMainThread =" + event.getMessage());
        // Only add_visit_pay_success is acted on; any other message is just logged.
        switch (event.getMessage()) {
            case "add_visit_pay_success":
                finish();
                break;
        }
    }

    /**
     * Voucher messages show as a toast.
     */
    private void showVoucherToast(String msg) {
        com.lantavo.intlapp.utils.ToastUtils.show(msg);
    }
}
