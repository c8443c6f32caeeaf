/*
 * Collects a bill amount for a flash pay order, shows the server-calculated price and benefits for
 * it, and submits it. init reads the flashId and resCode extras and calls loadFlashPayInfo, which
 * fills the currency label and the first benefit label and then opens the keyboard. Each edit of
 * the amount field runs amountWatcher: it cleans up the text, cancels any running calculate
 * request and, for a positive amount, starts calculateAmount, whose response sets actualMoney,
 * symbol and the totals rows. A voucher picked in VoucherSelectActivity is kept in voucher and
 * voucherId and is sent with every later calculate and submit request. The screen finishes when a
 * "fast_pay_success" message arrives on EventBus.
 */
package com.lantavo.en.activity.activity.dining;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.en.activity.ui.PurchaseStepView;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import common.ui.text.font.FontUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 闪付事务流程中 输入消费金额界面
 * 入参： 必填 flashId, resCode
 */
public class DiningFastPayActivity extends BaseActivity {
    /**
     * Tag for the debug logs of the amount watcher and the calculate request.
     */
    private final String TAG = "DiningFastPayActivity";
    private MyTextView currencyText;
    private MyTextView dividerText;
    private MyTextView totalDescText;
    private MyTextView totalMoneyText;
    private MyTextView favorLabelText;
    private MyTextView favorValueText;
    private MyTextView cashTitleText;            //txt_carsh_title
    private MyTextView cashPriceText;            //txt_carsh_price
    private MyTextView priceText;            //tv_price
    private MyTextView cancelText;
    private MyTextView nextText;
    /**
     * Last cleaned amount text, written only by the watcher's non-empty branch; calculateAmount
     * sends it and the calculate response checks it before filling the totals.
     */
    private String totalAmount = "";          //消费总额
    private String currency;               // 用来现实的币种
    private String flashId;             //请求返回的flashId
    private String resCode;             //请求前的resCode
    private Handler handler = new Handler();
    /**
     * updateActualPrice parses this with Double.parseDouble, so it must hold a number before that
     * method runs.
     */
    private String actualMoney;            //最终需要支付的actualMoney,该价钱会根据消费金额，利益信息变动
    private EditText amountInput;
    private MyButton payButton;
    private LinearLayout favorLayout;
    private LinearLayout totalFavorLayout;
    private LinearLayout favorListLayout;
    private String orderNo;
    private PurchaseStepView stepView;
    /**
     * Handle of the calculate request in flight; each keystroke cancels it before a new one
     * starts, and onDestroy cancels it and clears it.
     */
    private ApiCall calculateCall;
    private final int step = 1;
    private RelativeLayout voucherCard;
    private MyButton voucherButton;
    private MyTextView voucherTitleText;
    private MyTextView voucherReduceText;
    /**
     * Voucher currently applied; null means none, which makes updateActualPrice fade out the
     * voucher card and decides whether a removal tip is shown.
     */
    private VoucherEntity.Voucher voucher;
    /**
     * Created on first use in showVoucherTip and reused for every later tip.
     */
    private LoadingDialog voucherTipDialog;

    /*
        扣减成功后现金券相关
     */
    private long voucherId = -1;
    private String symbol;
    /**
     * Payable amount captured while no voucher is applied, passed to voucher selection as the
     * order total. Example: with no voucher the server returns actualMoney "95", so this becomes
     * "95"; once a voucher brings actualMoney to "85", this stays "95".
     */
    private String amountBeforeVoucher;
    private String toCurrency;
    /**
     * Runs on every change of the amount field; its setText calls fire it again with the changed
     * text, so each pass must handle already-cleaned input.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed copy used for all checks; s itself is what gets cut and written back.
            String inputStr = s.toString().trim();
            LogUtils.debug(TAG, "------>inputStr = " + inputStr);

            //取消上次请求
            cancelCalculate();
            //当输入长度为0时， 显示状态
            if (inputStr.length() == 0) {
                //输入为0隐藏收费
                favorValueText.setVisibility(View.GONE);
                favorLayout.setVisibility(View.GONE);
                favorListLayout.setVisibility(View.GONE);
                totalFavorLayout.setVisibility(View.GONE);

                //按钮置灰
                nextText.setEnabled(false);
                nextText.setTextColor(getResources().getColor(R.color.warm_grey_40));
                payButton.setSelected(false);
                payButton.setEnabled(false);
                //获取利益点信息
                loadFlashPayInfo();
            } else {
                try {
                    //最多保留两位小数
                    if (inputStr.contains(".")) {
                        if (s.length() - 1 - inputStr.indexOf(".") > 2) {
                            s = s.subSequence(0, inputStr.indexOf(".") + 3);
                            amountInput.setText(s);
                            amountInput.setSelection(s.length());
                        }
                    }
                    // A leading point gets a zero in front, e.g. ".5" becomes "0.5", and the
                    // cursor is set at index 2, right after "0.".
                    if (inputStr.startsWith(".")) {
                        s = ("0" + s);
                        amountInput.setText(s);
                        amountInput.setSelection(2);
                    }
                    // A leading zero followed by a digit collapses to "0", e.g. "05" becomes "0";
                    // the return ends this pass because the setText call has already run the
                    // watcher on "0", which disables the buttons.
                    if (inputStr.startsWith("0") && inputStr.trim().length() > 1) {
                        if (!inputStr.startsWith(".", 1)) {
                            amountInput.setText(s.subSequence(0, 1));
                            amountInput.setSelection(1);
                            return;
                        }
                    }
                    // Read back from the field instead of s because the steps above may have
                    // rewritten it.
                    totalAmount = amountInput.getText().toString().trim();
                    LogUtils.debug(TAG, "------>total = " + totalAmount);
                    if (totalAmount.length() > 0) {
                        favorValueText.setVisibility(View.VISIBLE);
                        // Non-numeric text such as "1.2.3" makes parseDouble throw and ends in the
                        // catch below, which hides the totals and disables both buttons.
                        if (Double.parseDouble(totalAmount) > 0) {
                            //按钮变亮
                            nextText.setEnabled(true);
                            nextText.setTextColor(getResources().getColor(R.color.steel_blue));

                            payButton.setSelected(true);
                            payButton.setEnabled(true);
                            // The calculate request is sent only for amounts above zero; "0" and
                            // "0.00" take the else branch instead.
                            calculateAmount();
                        } else {
                            favorLayout.setVisibility(View.GONE);
                            totalFavorLayout.setVisibility(View.GONE);
                            nextText.setEnabled(false);
                            nextText.setTextColor(getResources().getColor(R.color.warm_grey_40));

                            payButton.setEnabled(false);
                            payButton.setSelected(false);
                        }
                    } else {
                        favorValueText.setVisibility(View.GONE);
                        favorLayout.setVisibility(View.GONE);
                        totalFavorLayout.setVisibility(View.GONE);

                        nextText.setEnabled(false);
                        nextText.setTextColor(getResources().getColor(R.color.warm_grey_40));
                        payButton.setEnabled(false);
                        payButton.setSelected(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    //发生异常是隐藏所有收费状态数据
                    favorValueText.setVisibility(View.GONE);
                    favorLayout.setVisibility(View.GONE);
                    favorListLayout.setVisibility(View.GONE);
                    totalFavorLayout.setVisibility(View.GONE);

                    nextText.setEnabled(false);
                    nextText.setTextColor(getResources().getColor(R.color.warm_grey_40));
                    payButton.setEnabled(false);
                    payButton.setSelected(false);
                }
            }

            // Reapplies the empty-field state when the field is empty at this point, including
            // after a nested setText pass.
            checkContinueButton();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    // dialog
    private void showNoteDialog(String json) {
        DialogUtils.showDialog(new CloseDialogConfig
                        .Builder()
                        .content(json)
                        .button(LanguageUtils.translate("Contants_ConfirmBtn")),
                getSupportFragmentManager(), CloseDialogFragment.class
                        .getSimpleName()
        );
    }

    /**
     * 取消之前的调算金额的网络请求
     */
    private void cancelCalculate() {
        try {
            if (calculateCall != null && !calculateCall.isCancelled()) {
                calculateCall.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置利益点
     */
    private void showFavor(JSONArray favor) {
        try {
            if (favor != null && favor.length() != 0) {
                JSONObject passenger = (JSONObject) favor.get(0);
                if (passenger != null) {
                    String favorLabel = passenger.has("label") ? passenger.getString("label") : "";
                    String favorValue = passenger.has("value") ? passenger.getString("value") : "";
                    if (favorLabel.length() == 0) {
                        favorListLayout.setVisibility(View.GONE);
                    } else {
                        favorListLayout.setVisibility(View.VISIBLE);
                        favorLabelText.setText(favorLabel);
                        favorValueText.setText(favorValue);
                    }
                    // Returns here so the hide at the end applies only when there is no usable
                    // first entry.
                    return;
                }
            }
            favorListLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // A malformed entry shows the exception message as a toast and disables the pay
            // button.
            ToastUtils.show(e.getMessage());
            payButton.setEnabled(false);
            payButton.setSelected(false);
        }
    }


    /**
     * Prints actualMoney after a round trip through double, so "12.50" is shown as "12.5" after
     * the symbol; with no voucher it also resets the voucher button text and fades the card out.
     */
    private void updateActualPrice() {
        double actual = Double.parseDouble(actualMoney);
        if (voucher == null) {
            voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
            voucherCard.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Restores full opacity after hiding so the card is not invisible the
                            // next time a voucher makes it visible.
                            super.onAnimationEnd(animation);
                            voucherCard.setVisibility(View.GONE);
                            voucherCard.setAlpha(1);
                        }
                    });
        }
        priceText.setText(symbol + " " + actual);
    }

    /**
     * 提交消费总额
     */
    private void submit() {
        LogUtils.debug(TAG, "现金券id -->" + voucherId);
        String s = amountInput.getText().toString().trim();
        if (s.length() == 0) {
            ToastUtils.show(MyApplication.translate("flashPay_FillInBillAmount_NoEmpty"));
        } else {
            showLoading();
            ApiRequest request = new ApiRequest(ApiUrls.FLASH_PAY_SUBMIT);
            request.addParam("flashId", flashId);
            request.addParam("amount", s);
            request.addParam("resCode", resCode);
            request.addParam("voucherid", voucherId == -1 ? "" : "" + voucherId);
            HttpClient.execute(request, new ResponseCallback<String>(this, false) {
                @Override
                public void onSuccess(String json) {

                    try {
                        // actualAmount is required and orderNo defaults to empty; a missing
                        // actualAmount throws, and the catch only hides the loading dialog.
                        JSONObject object = new JSONObject(json);
                        double actualAmount = object.getDouble("actualAmount");
                        orderNo = object.has("orderNo") ? object.getString("orderNo") : "";
                        //实付金额为0时不需要支付
                        DiningFastPayActivity.this.hideLoading();
                        // The last flag is true only when the server reports an actual amount of
                        // exactly zero, which is the no-payment case noted above.
                        DialogUtils.processOrder(DiningFastPayActivity.this, orderNo, DiningFastPayActivity.class.getSimpleName(), actualAmount == 0, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DiningFastPayActivity.this.hideLoading();
                    }
                }

                @Override
                public void onError(Throwable e, boolean isLocalError) {
                    // Runs the shared error handling before hiding the loading dialog that submit
                    // opened.
                    super.onError(e, isLocalError);
                    DiningFastPayActivity.this.onRequestError();
                    DiningFastPayActivity.this.hideLoading();
                }
            });

        }
    }


    /**
     * 根据总价获取利益点
     */
    private void calculateAmount() {
        try {
            ApiRequest request = new ApiRequest(ApiUrls.FLASH_PAY_CALCULATE);
            request.addParam("resCode", resCode);
            request.addParam("flashId", flashId);
            request.addParam("amount", totalAmount);
            request.addParam("voucherid", voucherId == -1 ? "" : "" + voucherId);
            LogUtils.debug(TAG, "flashId = " + flashId + ";total= " + totalAmount + ";resCode= " + resCode);
            calculateCall = HttpClient.execute(request, new ResponseCallback<String>(this, false, true) {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        //解析note 并弹层
                        String note = object.has("note") ? object.getString("note") : "";
                        String state = object.has("state") ? object.getString("state") : "";
                        boolean stateIsCorrect = state.equals("11");
                        if (stateIsCorrect) {
                            // The totals are written inside runOnUiThread because they change
                            // several views at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A blank totalAmount hides the totals instead of showing
                                        // them.
                                        if (totalAmount.trim().length() == 0) {
                                            favorValueText.setVisibility(View.GONE);
                                            favorLayout.setVisibility(View.GONE);
                                            totalFavorLayout.setVisibility(View.GONE);
                                        } else {
                                            totalFavorLayout.setVisibility(View.VISIBLE);

                                            actualMoney = object.getString("actualMoney");
                                            // The pre-voucher amount is refreshed only while no
                                            // voucher is applied, so it keeps the undiscounted
                                            // figure once a voucher is in use.
                                            if (voucherId == -1) {
                                                amountBeforeVoucher = actualMoney;
                                            }
                                            // symbol, saveMoney and totalMoney are read with
                                            // getString, so a response missing any of them throws
                                            // into the catch below with the totals only partly
                                            // updated.
                                            symbol = object.getString("symbol");
                                            String saveMoney = object.getString("saveMoney");
                                            String cnyTotal = object.getString("totalMoney");
                                            String cnyTotalActual = object.has("totalMoneyDesc") ? object.getString("totalMoneyDesc") : "";
                                            toCurrency = object.has("toCurrency") ? object.getString("toCurrency") : "";
                                            String exchangeRate = object.has("exchangeRate") ? object.getString("exchangeRate") : "";
                                            String exchangeRateDesc = object.has("exchangeRateDesc") ? object.getString("exchangeRateDesc") : "";
                                            totalDescText.setText(cnyTotalActual);
                                            totalMoneyText.setText(symbol + " " + cnyTotal);
                                            // Runs after symbol is set because the price line
                                            // starts with the symbol.
                                            updateActualPrice();
                                            JSONArray favor = object.has("favorList") ? object.getJSONArray("favorList") : null;

                                            showFavor(favor);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // A state other than "11" shows the note and discards the voucher.
                            // voucherId is reset so later requests send no voucherid, and
                            // amountBeforeVoucher takes the returned actualMoney.
                            showNoteDialog(note);
                            //弹出窗口说明，并取消选择的现金券
                            voucher = null;
                            voucherId = -1;
                            actualMoney = object.getString("actualMoney");
                            amountBeforeVoucher = actualMoney;
                            symbol = object.getString("symbol");
                            JSONArray favor = object.has("favorList") ? object.getJSONArray("favorList") : null;
                            showFavor(favor);
                            // Runs after voucher is cleared, so the voucher card fades out and the
                            // button text resets.
                            updateActualPrice();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Runs whether the response parsed or not, reapplying the empty-field state if
                    // the field was cleared meanwhile.
                    checkContinueButton();
                }

                @Override
                public void onError(Throwable e, boolean isLocalError) {
                    // A failed calculate disables the pay button, but the title bar next text
                    // keeps its current state.
                    super.onError(e, isLocalError);
                    checkContinueButton();
                    payButton.setEnabled(false);
                    payButton.setSelected(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化，获取闪付信息
     */
    private void loadFlashPayInfo() {
        ApiRequest request = new ApiRequest(ApiUrls.FLASH_PAY_INIT);
        request.addParam("resCode", resCode);
        request.addParam("flashId", flashId);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    //获取闪付id
                    flashId = object.getString("flashId");
                    //货币名称
                    currency = object.getString("currency");
                    toCurrency = object.has("toCurrency") ? object.getString("toCurrency") : "";

                    //显示
                    currencyText.setText(currency);
                    //利益点显示
                    JSONArray array = object.has("favorList") ? object.getJSONArray("favorList") : null;
                    // Only the first benefit's label is shown here; its value is filled later by
                    // showFavor from a calculate response.
                    if (array == null || array.length() == 0) {
                        favorListLayout.setVisibility(View.GONE);
                    } else {
                        JSONObject passenger = (JSONObject) array.get(0);
                        if (passenger != null) {
                            String favorLabel = passenger.has("label") ? passenger.getString("label") : "";
                            if (favorLabel.length() != 0) {
                                favorListLayout.setVisibility(View.VISIBLE);
                                favorLabelText.setText(favorLabel);
                            } else {
                                favorListLayout.setVisibility(View.GONE);
                            }
                        } else {
                            favorListLayout.setVisibility(View.GONE);
                        }
                    }

                    // Opens the soft keyboard for the amount field after a 100 ms delay, through
                    // the service looked up from the field's context.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) amountInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(amountInput, 0);
                        }
                    }, 100);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a parse failure, so an empty field always ends up hidden and
                // disabled.
                checkContinueButton();
            }
        });
    }

    /**
     * 控制继续按钮
     */
    private void checkContinueButton() {
        String inputStr = amountInput.getText().toString().trim();
        if (inputStr.length() == 0) {
            favorValueText.setVisibility(View.GONE);
            favorLayout.setVisibility(View.GONE);
            totalFavorLayout.setVisibility(View.GONE);
            nextText.setEnabled(false);
            nextText.setTextColor(getResources().getColor(R.color.warm_grey_40));
            payButton.setEnabled(false);
            payButton.setSelected(false);
        }
    }

    /**
     * Opens voucher selection with orderType "dining", the current voucherId (-1 when none) and
     * amountBeforeVoucher as a double. An empty amountBeforeVoucher is sent as 0.0.
     */
    private void selectVoucher() {
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "dining");
        bundle.putLong("selectedId", voucherId);
        bundle.putDouble("totalAmount",
                TextUtils.isEmpty(amountBeforeVoucher) ? 0.0 :
                        Double.parseDouble(amountBeforeVoucher));
        ActivityNavigator.startClassForResultWithExtras(DiningFastPayActivity.this,
                VoucherSelectActivity.class,
                bundle, 321, new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // 321 is the request code passed to startClassForResultWithExtras above,
                        // so only that result is handled.
                        if (requestCode == 321) {
                            if (resultCode == Activity.RESULT_OK) {

                                // RESULT_OK without data removes the voucher: the card hides, the
                                // id goes back to -1, a removal tip shows if one was applied, and
                                // the amount is recalculated.
                                if (data == null) {
                                    voucherCard.setVisibility(View.GONE);
                                    voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
                                    voucherId = -1;
                                    if (voucher != null) {
                                        showVoucherTip(voucher.getCurrency() + " " + voucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Remove_part"));
                                        voucher = null;
                                    }
                                    calculateAmount();
                                } else {
                                    // The chosen voucher comes from the "voucher_name" extra; if
                                    // it is null, nothing changes.
                                    voucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                                    if (voucher != null) {
                                        voucherId = voucher.getId();
                                        voucherCard.setVisibility(View.VISIBLE);
                                        voucherTitleText.setText(voucher.getCurrency() + " " + voucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher"));
                                        voucherReduceText.setText("-" + voucher.getCurrency() + " " + voucher.getFaceValue());
                                        // The request is asynchronous, so the button text and tip
                                        // below are set before the new price arrives.
                                        calculateAmount();
                                        voucherButton.setText(voucher.getCurrency() + " " + voucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher"));
                                        showVoucherTip(voucher.getCurrency() + " " + voucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Applied_part"));
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the message in the shared tip dialog, creating it on first use.
     */
    private void showVoucherTip(String msg) {
        if (voucherTipDialog == null) {
            voucherTipDialog = new LoadingDialog(this);
        }
        voucherTipDialog.show(msg);
    }

    /**
     * Adds a cancel text on the left that closes the screen and a next text on the right that runs
     * submit, the same action as the pay button.
     */
    @Override
    protected void addTitleBarItems(ConstraintLayout layout) {
        super.addTitleBarItems(layout);

        cancelText = new MyTextView(this);
        cancelText.setText(LanguageUtils.translate("flashPay_FillInBillAmount_cancel"));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 15 dp converted to pixels, used as padding on all sides of both title bar texts.
        int padding = com.lantavo.intlapp.dpviews.utils.DensityUtils.dp2px(this, 15f);
        cancelText.setTextSize(16f);
        cancelText.setPadding(padding, padding, padding, padding);
        layout.addView(cancelText, leftItemParams());

        nextText = new MyTextView(this);
        nextText.setText(LanguageUtils.translate("flashPay_FillInBillAmount_next"));
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        nextText.setTextSize(16f);
        nextText.setPadding(padding, padding, padding, padding);
        // Starts grey; the watcher switches it to steel blue for a positive amount and back to
        // grey otherwise.
        nextText.setTextColor(ContextCompat.getColor(this, R.color.warm_grey_40));
        layout.addView(nextText, rightItemParams());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dining_fast_pay;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Reads both required extras and loads the starting data; with no extras, getExtras returns
     * null, the exception is printed and no request is sent.
     */
    @Override
    protected void init() {
        try {
            Bundle args = getIntent().getExtras();
            flashId = args.getString("flashId");
            resCode = args.getString("resCode");
            loadFlashPayInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // Registers this screen for onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setTitle("flashPay_FillInBillAmount_title");
        // The back button is hidden, so the cancel text is the title bar's exit.
        backButton.setVisibility(View.GONE);
        favorLayout = (LinearLayout) findViewById(R.id.ll_favor);
        totalFavorLayout = (LinearLayout) findViewById(R.id.ll_total_favor_cny);
        favorListLayout = (LinearLayout) findViewById(R.id.ll_favor_list2);
        payButton = (MyButton) bindView(R.id.btn_pay, true);
        payButton.setTypeface(FontUtils.getRegularTypeface());
        payButton.setText(MyApplication.translate("flashPay_FillInBillAmount_continue"));
        // The pay button stays disabled until the watcher sees a positive amount.
        payButton.setEnabled(false);
        payButton.setSelected(false);
        amountInput = (EditText) findViewById(R.id.et_total_bill);
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.setHint(MyApplication.translate("flashPay_FillInBillAmount_tfPlaceholder"));
        currencyText = (MyTextView) findViewById(R.id.tv_label_total_bill);
        dividerText = (MyTextView) findViewById(R.id.tv_divider_favorList1);
        totalDescText = (MyTextView) findViewById(R.id.tv_label_total_cny);
        totalMoneyText = (MyTextView) findViewById(R.id.tv_total_cny);
        favorLabelText = (MyTextView) findViewById(R.id.tv_label_favorList2);
        favorValueText = (MyTextView) findViewById(R.id.tv_price_favorList1);
        cashTitleText = (MyTextView) findViewById(R.id.txt_carsh_title);
        cashPriceText = (MyTextView) findViewById(R.id.txt_carsh_price);
        priceText = (MyTextView) findViewById(R.id.tv_price);

        stepView = (PurchaseStepView) findViewById(R.id.service_step);
        stepView.getStep1Label().setText(MyApplication.translate("flashPay_FillInBillAmount_progress_bill"));
        stepView.getStep2Label().setText(MyApplication.translate("flashPay_FillInBillAmount_progress_payment"));
        // Step one gets the blue color and step two the grey one.
        stepView.getStep1Label().setTextColor(Color.parseColor("#1592e6"));
        stepView.getStep2Label().setTextColor(Color.parseColor("#b8b8b9"));

        LanguageUtils.setTexts(
                new TextView[]{cashTitleText, cashPriceText},
                new String[]{"FlashPay_carsh_title", "flashPay_paytotal"}
        );

        voucherCard = (RelativeLayout) findViewById(R.id.cl_voucher_card);
        voucherButton = (MyButton) findViewById(R.id.bt_voucher_remove);
        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
        voucherTitleText = voucherCard.findViewById(R.id.tv_title);
        voucherReduceText = voucherCard.findViewById(R.id.tv_reduce);
        // The ids bound here are the ones handled in onClick.
        bindView(R.id.btn_selector_voucher, true);
    }


    /**
     * Both pay button ids run submit; the voucher button opens voucher selection.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_selector_voucher:
                selectVoucher();
                break;
            case R.id.bt_pay:
            case R.id.btn_pay:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and cancels any pending calculate request, so its response
        // does not update this screen's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            if (calculateCall != null) {
                calculateCall.cancel();
                calculateCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread; the message "fast_pay_success" closes this screen, and any other
     * message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MessageEvent event) {
        LogUtils.debug(TAG, "------>onEventMainThread =" + event.getMessage());
        String action = event.getMessage();
        if (action.equals("fast_pay_success")) {
            finish();
        }
    }
}
