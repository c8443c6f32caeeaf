/*
 * Collects a single lounge purchase. Lounge details and the unit price come from
 * LoungePurchaseCache, and the notes list comes from a LOUNGE_NOTES request. The user picks a
 * quantity from 1 to 10, a passport name and optionally a voucher. quantity, showPrice and
 * selectedVoucher are shared state that updateTotal combines into the shown total whenever the
 * quantity or the voucher changes. Continue posts the code, quantity, name and any voucher id to
 * LOUNGE_PURCHASE and passes the returned order to DialogUtils.processOrder; an EventBus message
 * "lounge_purchase_success" closes the screen.
 */
package com.lantavo.en.activity.activity.lounge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.purchase.LoungePurchaseCache;
import com.lantavo.en.activity.entity.LoungePurchaseInfo;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PurchaseSelectActivity extends BaseActivity {

    private final String TAG = PurchaseSelectActivity.class.getSimpleName();

    /**
     * Created on first use in showToast and reused for the voucher applied and removed messages.
     */
    private LoadingDialog toastView;

    private MyTextView loungeNameText;
    private MyTextView perVisitLabel;
    private MyTextView priceText;
    private MyTextView totalLabel;
    private MyTextView totalText;
    private MyTextView quantityText;
    private MyTextView passportNameLabel;
    private MyTextView notesTitleText;
    private String loungeCode = "";
    private String loungeName = "";
    private String currencySign = "";
    /**
     * Unit price as text from the cache; updateTotal and selectVoucher parse it, and it stays
     * empty when the cache had no info.
     */
    private String showPrice = "";
    /**
     * Kept as text because submitPurchase sends it unchanged as "num"; initView overwrites it from
     * quantityText, so the layout's initial text sets the starting quantity.
     */
    private String quantity = "1";//数量
    /**
     * Serves as both the lowest allowed quantity and the step for each add or subtract tap.
     */
    private final int defaultQuantity = 1;
    private LinearLayout facilityContainer;
    private EditText nameEditText;
    private Button continueButton;

    private RelativeLayout voucherLayout;
    private MyButton voucherButton;
    private MyTextView voucherAmountText;

    private MyTextView voucherDeductionText;
    private VoucherEntity.Voucher selectedVoucher; // 当前选中的抵用券
    /**
     * -1 means no voucher: submitPurchase adds "voucherid" only when this differs from -1, and
     * selectVoucher passes it as "selectedId" so the list can mark the current choice.
     */
    private long voucherId = -1;                   // 抵用券id

    /**
     * Adds a right-hand Cancel text to the title bar that finishes without submitting, since
     * initView hides the regular back button.
     */
    @Override protected void addTitleBarItems(ConstraintLayout clRoot) {
        TextView cancelButton = new MyTextView(this);
        cancelButton.setText(LanguageUtils.translate("cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        int padding = DensityUtils.dp2px(this, 15);
        cancelButton.setTextSize(15);
        cancelButton.setPadding(padding, padding, padding, padding);
        cancelButton.setTextColor(ContextCompat.getColor(this, R.color.font_4343));
        clRoot.addView(cancelButton, rightItemParams());
    }

    @Override protected int getLayoutId() {
        return R.layout.lounge_activity_purchase_select;
    }

    @Override protected boolean isTitleEnabled() {
        return true;
    }

    @Override protected void initData() {
        super.initData();
        loadNotes();
    }

    @Override protected void initView() {
        // Must run before the texts below are filled, because the lounge name, price and total
        // read the fields it sets.
        loadPurchaseInfo();

        // Paired with the unregister call in onDestroy; without it the screen would not close on
        // the purchase-success event.
        EventBus.getDefault().register(this);

        backButton.setVisibility(View.GONE);

        setTitleByKey("MemberShipINFO_navigationItemTitle");

        loungeNameText = findViewById(R.id.loungeNameText);
        perVisitLabel = findViewById(R.id.perVisitLabel);
        perVisitLabel.setText(MyApplication.translate("PurchasePass_fillInDetails_perVisit"));
        priceText = findViewById(R.id.priceText);
        totalLabel = findViewById(R.id.totalLabel);
        totalLabel.setText(MyApplication.translate("Lounge_AddVisit_total"));
        totalText = findViewById(R.id.totalText);
        passportNameLabel = findViewById(R.id.passportNameLabel);
        passportNameLabel.setText(MyApplication.translate("PurchasePass_fillInDetails_passPortName"));
        notesTitleText = findViewById(R.id.notesTitleText);
        notesTitleText.setText(MyApplication.translate("Lounge_AddVisit_notesTitle"));
        quantityText = findViewById(R.id.quantityText);
        nameEditText = findViewById(R.id.nameEditText);
        quantity = quantityText.getText().toString().trim();
        continueButton = (Button) findClickableView(R.id.continueButton, true);
        continueButton.setText(MyApplication.translate("PurchasePass_fillInDetails_bontinueBtn"));
        findClickableView(R.id.quantitySubText, true);
        findClickableView(R.id.quantityAddText, true);

        facilityContainer = findViewById(R.id.facilityContainer);

        loungeNameText.setText(loungeName);
        // Price and total start out equal, with no voucher applied; updateTotal rewrites the total
        // only after a quantity or voucher change.
        priceText.setText(currencySign + " " + showPrice);
        totalText.setText(currencySign + " " + showPrice);

        String firstName = MyApplication.getUserInfo().getFirstName();
        String lastName = MyApplication.getUserInfo().getLastName();
        String name = firstName + " " + lastName;
        // Without this check, two empty parts would give a single space as the name; when only one
        // part is set, the result keeps a leading or trailing space, which submitPurchase trims.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) { // 姓和名字都为空，直接显示完整名字
            name = MyApplication.getUserInfo().getRealName();
        }
        nameEditText.setText(name);
        voucherLayout = findViewById(R.id.voucherLayout);
        voucherButton = findViewById(R.id.voucherButton);
        voucherAmountText = findViewById(R.id.voucherAmountText);
        voucherDeductionText = findViewById(R.id.voucherDeductionText);
        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
        findClickableView(R.id.voucherSelectLayout, true);
        totalText.setText(currencySign + " " + showPrice);
    }

    /**
     * 更新总价
     */
    private void updateTotal() {
        // Example: showPrice "25.00", quantity 3 and a voucher worth 10 with minimum 50 gives 75 ≥
        // 50, so the total shows 65.00; dropping to quantity 1 gives 25 < 50, so the voucher is
        // removed and the total shows 25.00.
        try {
            // 产品配置没价格
            if (showPrice == null || showPrice.length() == 0) {
                return;
            }
            double value = Double.parseDouble(showPrice);

            // 价格为0
            if (value == 0) {
                // A zero price returns before the voucher check, so a selected voucher is neither
                // deducted nor removed.
                totalText.setText(currencySign + " " + "0.00");
                return;
            }

            // A non-numeric quantity throws here, and the catch at the end leaves the shown total
            // unchanged.
            int num = Integer.parseInt(quantity);

            value = value * num;

            // "0.00" always prints two decimals and a leading zero, so 0.5 becomes "0.50".
            DecimalFormat format = new DecimalFormat("0.00");

            if (selectedVoucher != null) {
                if (selectedVoucher.isIsAmountLimited()) {
                    // Below the voucher's minimum, the voucher is removed from the state instead
                    // of deducted; the next submit then omits "voucherid".
                    if (value < selectedVoucher.getMinAmount()) {
                        voucherId = -1;
                        selectedVoucher = null;
                        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
                        // The layout fades out over 300 ms, then is hidden and its alpha reset to
                        // 1, so a later VISIBLE in selectVoucher shows it fully opaque.
                        voucherLayout.animate()
                                .alpha(0f)
                                .setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        voucherLayout.setVisibility(View.GONE);
                                        voucherLayout.setAlpha(1f);
                                    }
                                });
                    } else {
                        value -= selectedVoucher.getFaceValue();
                    }
                } else {
                    value -= selectedVoucher.getFaceValue();
                }
            }
            // A voucher worth more than the subtotal yields 0.00 instead of a negative total; for
            // example, 25 minus 30 shows 0.00.
            if (value <= 0) {
                totalText.setText(currencySign + " " + "0.00");
            } else {
                totalText.setText(currencySign + " " + format.format(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // Quantity changes recompute the total, which can also remove a voucher whose minimum
            // is no longer met.
            case R.id.quantitySubText:
                decreaseQuantity();
                updateTotal();
                break;
            case R.id.quantityAddText:
                increaseQuantity();
                updateTotal();
                break;
            case R.id.continueButton:
                submitPurchase();
                break;
            case R.id.voucherSelectLayout:
                selectVoucher();
                break;
        }
    }

    /**
     * When the cache holds nothing, the fields keep their empty-string defaults, so the texts show
     * only a space and updateTotal returns early.
     */
    private void loadPurchaseInfo() {
        LoungePurchaseInfo info = LoungePurchaseCache.getInfo();
        if (info != null) {
            loungeCode = info.getCode();
            currencySign = info.getCoinSign();
            showPrice = info.getShowPrice();
            loungeName = info.getLoungeName();
        }
    }

    private void loadNotes() {
        ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_NOTES);
        // Sends whatever loungeCode holds when the request is built, which is the value set by
        // loadPurchaseInfo.
        request.put("loungeCode", loungeCode);
        request.put("type", "single_purchase");
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Clearing first keeps a repeated response from adding the rows a second time.
                    if (facilityContainer != null) {
                        facilityContainer.removeAllViews();
                    }
                    String content = "";
                    if (jsonObject.has("content")) {
                        content = jsonObject.getString("content");
                    }
                    String title = "";
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }
                    // Each line of content becomes one row, so "Wi-Fi\nShowers" gives two rows;
                    // empty content splits into one empty string, giving one empty row, while
                    // content made only of "\n" splits into zero parts and takes the single-row
                    // branch.
                    String[] multiParts = content.split("\n");
                    if (multiParts.length == 0) {
                        View view = getLayoutInflater().inflate(R.layout.lounge_item_facility, null);
                        TextView textView = view.findViewById(R.id.facilityText);
                        textView.setText(content);
                        facilityContainer.addView(view);
                    } else {
                        for (int i = 0; i < multiParts.length; i++) {
                            View view = getLayoutInflater().inflate(R.layout.lounge_item_facility, null);
                            String item = multiParts[i];
                            TextView textView = view.findViewById(R.id.facilityText);
                            textView.setText(item);
                            facilityContainer.addView(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void decreaseQuantity() {
        try {
            String str = quantityText.getText().toString().trim();
            int quantity = Integer.parseInt(str);
            // At 1 the tap is ignored, so the quantity never drops below 1.
            if (quantity == defaultQuantity) {
                return;
            }
            quantity -= defaultQuantity;
            this.quantity = String.valueOf(quantity);
            quantityText.setText(this.quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void increaseQuantity() {
        try {
            String str = quantityText.getText().toString().trim();
            int quantity = Integer.parseInt(str);
            quantity += defaultQuantity;
            // The check runs after adding, so from 10 the new value 11 is rejected and 10 is the
            // maximum.
            if (quantity > 10) {
                return;
            }
            this.quantity = String.valueOf(quantity);
            quantityText.setText(this.quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitPurchase() {
        final String name = this.nameEditText.getText().toString().trim();
        // A name that is empty after trimming stops the request with a translated toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(MyApplication.translate("NONAME_tips"));
            return;
        }

        ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_PURCHASE);
        request.put("loungeCode", loungeCode);
        request.put("num", quantity);
        request.put("name", name);
        if (voucherId != -1) {
            request.put("voucherid", voucherId + "");
        }
        showLoading();
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String orderNo = "";
                    if (jsonObject.has("orderNo")) {
                        orderNo = jsonObject.getString("orderNo");
                    }
                    // -1 marks a missing field, so only an explicit 0 from the server counts as a
                    // free order when passed to processOrder.
                    double actualAmount = -1;
                    if (jsonObject.has("actualAmount")) {
                        actualAmount = jsonObject.getDouble("actualAmount");
                    }
                    // The loading indicator is hidden before processOrder, which receives the
                    // order number and whether the amount is zero.
                    hideLoading();
                    DialogUtils.processOrder(PurchaseSelectActivity.this, orderNo, TAG, actualAmount == 0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                // The loading indicator is hidden so the user can retry.
                super.onError(e, isNetError);
                hideLoading();
            }
        });
    }

    /**
     * 选择抵用券
     */
    private void selectVoucher() {
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "lounge");
        bundle.putLong("selectedId", voucherId);
        // The list receives the subtotal before any voucher: "25.00" with quantity 3 sends 75.0,
        // and an empty price sends 0.
        bundle.putDouble("totalAmount", TextUtils.isEmpty(showPrice) ? 0D : Double.parseDouble(showPrice) * Integer.parseInt(quantity));

        // The request code 322 passed here is what the callback checks; the result arrives through
        // the callback, not through onActivityResult.
        ActivityNavigator.startClassForResultWithExtras(this, VoucherSelectActivity.class, bundle, 322, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // 322 must match the request code passed to startClassForResultWithExtras above.
                if (requestCode == 322 && resultCode == Activity.RESULT_OK) {
                    // 取消了抵用券
                    if (data == null) {
                        // A RESULT_OK with no data means the user removed the voucher: the state
                        // is cleared, a removal toast appears only if one was selected, and the
                        // total is recomputed.
                        voucherLayout.setVisibility(View.GONE);
                        voucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
                        voucherId = -1;
                        if (selectedVoucher != null) {
                            showToast(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Remove_part"));
                            selectedVoucher = null;
                        }
                        updateTotal();
                    } else {
                        // The chosen voucher arrives as a Serializable under the key
                        // "voucher_name"; if it is null, nothing below changes.
                        selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                        if (selectedVoucher != null) {
                            voucherId = selectedVoucher.getId();
                            voucherLayout.setVisibility(View.VISIBLE);
                            voucherAmountText.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue());
                            voucherDeductionText.setText("-" + selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue());
                            voucherButton.setText(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher"));
                            // Recomputes the total with the new voucher, for example 75 minus a
                            // face value of 10 gives 65.00, or removes the voucher again when the
                            // subtotal is below its minimum.
                            updateTotal();
                            showToast(selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Applied_part"));
                        }
                    }
                }
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 反注册EventBus
    }

    /**
     * Runs on the main thread, and only "lounge_purchase_success" closes the screen; every other
     * message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d(TAG, "------>onEventMainThread =" + event.getMessage());
        String type = event.getMessage();
        switch (type) {
            case "lounge_purchase_success":
                finish();
                break;
        }
    }

    /**
     * Uses a LoadingDialog as a short message display, created once and reused.
     */
    private void showToast(String msg) {
        if (toastView == null) {
            toastView = new LoadingDialog(this);
        }
        toastView.show(msg);
    }
}
