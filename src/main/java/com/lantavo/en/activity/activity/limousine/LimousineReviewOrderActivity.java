/*
 * Shows the review-order screen for a limousine booking: it fetches the order for the uuid passed
 * in the intent, parses the JSON into LimousineReviewOrderEntity and fills the address, passenger,
 * service and cost sections, then lets the user apply a voucher or go on to payment.
 * loadOrderDetail and applyVoucher both hand their response to bindOrderData, which rebuilds the
 * rows and totals, so a voucher change redraws the whole breakdown from the server's figures.
 * Voucher state lives in selectedVoucher, voucherId, voucherSummary and voucherButtonText, which
 * the voucher picker callback sets before applyVoucher runs. initData writes to views that
 * findViews assigns in initView, so it depends on initView having run first. The screen closes
 * when a "limousine_pay_success" event arrives on the EventBus.
 */
package com.lantavo.en.activity.activity.limousine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.voucher.VoucherSelectActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.LimousineReviewOrderEntity;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.en.activity.ui.LinkSpan;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.ReviewOrderStepView;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class LimousineReviewOrderActivity extends BaseActivity {
    private LinearLayout addressLayout;
    private LinearLayout costDetailContainer;
    private LinearLayout addressContainer;
    private LimousineReviewOrderEntity orderEntity;
    private LinearLayout passengerLayout;
    private LinearLayout passengerContainer;
    private LinearLayout serviceLayout;
    private LinearLayout serviceContainer;
    private LinearLayout detailsToggleLayout;
    private LinearLayout summaryContainer;
    private LinearLayout totalDetailLayout;
    private LinearLayout extraLayout;
    private ReviewOrderStepView stepView;
    private MyTextView amountText;
    private ImageView expandIcon;
    private MyTextView headerTotal;
    private RelativeLayout resultLayout;
    private RelativeLayout summaryLayout;
    private MyTextView totalValue, serviceNote, totalLabel, currencyText, passengerTitle;
    private MyButton payButton, voucherButton;
    /**
     * Read from the launching intent in initData and sent as the only parameter of the
     * review-order request.
     */
    private String uuid = "";
    /**
     * Empty until a response is bound and replaced on every bind; while it is empty the disclaimer
     * link does nothing.
     */
    private String termsUrl = "";
    private ImageView toggleIcon;
    private ImageView arrowIcon;
    private ScrollView scrollView;
    private FrameLayout bottomFrame;
    private NoInternetView noInternetView;
    /**
     * True once the first order load has succeeded; the retry button uses it to choose between
     * reloading the order and re-sending the voucher request.
     */
    private boolean dataLoaded;
    private com.lantavo.intlapp.dpviews.LoadingDialog loadingDialog;
    private VoucherEntity.Voucher selectedVoucher;
    /**
     * -1 means no voucher; in that case applyVoucher sends an empty voucherid, and the picker
     * receives -1 as the selected id.
     */
    private long voucherId = -1;
    /**
     * Stays -1 until the first total is bound and is then never overwritten, so the picker keeps
     * receiving the first loaded total even after a voucher has lowered the displayed one.
     */
    private double totalAmount = -1;
    /**
     * Built in the picker callback, for example currency plus face value plus an "applied" or
     * "removed" phrase, and shown only after applyVoucher succeeds.
     */
    private String voucherSummary = "";
    private String voucherButtonText = "";
    private LinkSpan.OnLinkClickListener tagClickListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(View textView) {
            // The tag is the id passed to LinkSpan in initData, so only the disclaimer span
            // reaches openTerms.
            int id = (int) textView.getTag();
            if (id == R.id.tv_disclaimer) {
                if (TextUtils.isEmpty(termsUrl)) {
                    return;
                }
                openTerms();
            }
        }
    };


    /**
     * Populate rows from common bean list
     */
    private void populateRows(List<LimousineReviewOrderEntity.CommonBean> list, LinearLayout container, int layoutResId) {
        // The container is cleared first, so rebinding after a voucher change replaces the rows
        // instead of adding to them.
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LimousineReviewOrderEntity.CommonBean item = list.get(i);
            // Null entries in the server list are skipped, so the row count can be smaller than
            // the list size.
            if (item == null) {
                continue;
            }
            // With a null parent, the item layout's root layout params are dropped, and addView
            // gives the row the container's default params.
            View view = LayoutInflater.from(this).inflate(layoutResId, null);
            // Each row layout must contain tv_left and tv_right, because the results are cast and
            // used without null checks.
            TextView leftText = (MyTextView) view.findViewById(R.id.tv_left);
            TextView rightText = (MyTextView) view.findViewById(R.id.tv_right);
            leftText.setText(item.getLabel());
            rightText.setText(item.getValue());
            container.addView(view);
        }
    }


    /**
     * Populate cost detail rows
     */
    private void populateCostDetails(List<LimousineReviewOrderEntity.CostDetailBean> list) {
        costDetailContainer.removeAllViews();
        // Read once before the loop; it decides whether the server's "voucher" row label is
        // replaced.
        boolean hasVoucher = selectedVoucher != null;
        for (int i = 0; i < list.size(); i++) {
            final LimousineReviewOrderEntity.CostDetailBean item = list.get(i);
            if (item == null) {
                continue;
            }
            View rowView = LayoutInflater.from(this).inflate(R.layout.item_limousine_review_order_cost_detail, null);
            TextView labelText = (MyTextView) rowView.findViewById(R.id.tv_label);
            TextView valueText = (MyTextView) rowView.findViewById(R.id.tv_amount);
            TextView currencyTag = (MyTextView) rowView.findViewById(R.id.tv_currency);
            ImageView infoIcon = (ImageView) rowView.findViewById(R.id.iv_info);
            String label = item.getLabel();
            // A row labelled exactly "voucher" is shown as the selected voucher's text. For
            // example, currency "USD" and face value 10 give "USD 10 " followed by the translated
            // voucher word.
            if (hasVoucher && "voucher".equals(label)) {
                label = getVoucherLabel();
            }
            labelText.setText(label);
            valueText.setText(item.getValue());
            // Every cost row shows the order-level currency, and no currency is read per row.
            currencyTag.setText(orderEntity.getCurrency());
            // The info icon is shown only for rows that have notes; the click handler below
            // applies the same check, so rows without notes do nothing when tapped.
            if (!TextUtils.isEmpty(item.getNotes())) {
                infoIcon.setVisibility(View.VISIBLE);
            } else {
                infoIcon.setVisibility(View.GONE);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.getNotes())) {
                        DialogCommon.newInstance()
                                .setViewCreateListener(new GlobalViewCreateListener() {
                                    @Override
                                    public void onViewCreated(@Nullable Window window, @NotNull View dialogView, TextView titleTxt, TextView contentTxt, Button negativeBtn, Button positiveBtn, ConstraintLayout contentLayout) {
                                        super.onViewCreated(window, dialogView, titleTxt, contentTxt, negativeBtn, positiveBtn, contentLayout);
                                        // 20dp is converted to pixels for the current screen
                                        // density and applied on all four sides of the dialog
                                        // content.
                                        int padding = DensityUtils.dp2px(dialogView.getContext(), 20.0F);
                                        contentLayout.setPadding(padding, padding, padding, padding);
                                        titleTxt.setGravity(Gravity.START);
                                        titleTxt.setTextSize(13);
                                        contentTxt.setGravity(Gravity.START);
                                        contentTxt.setTextSize(13);
                                        // The dialog title uses the raw server label, so a voucher
                                        // row's dialog shows "voucher" rather than the substituted
                                        // text.
                                        titleTxt.setText(item.getLabel());
                                        contentTxt.setText(item.getNotes());
                                        positiveBtn.setText(LanguageUtils.getString("dialog_close"));
                                        applyOnlyPositiveButtonStyle(negativeBtn, positiveBtn, dialogView);
                                    }
                                })
                                .setActionListener((dialog, which) -> dialog.dismiss())
                                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
                    }
                }
            });
            costDetailContainer.addView(rowView);
        }
    }


    private void navigateToPayment() {
        // Payment needs a bound order with an order number; before a successful load, tapping pay
        // does nothing.
        if (orderEntity == null || TextUtils.isEmpty(orderEntity.getOrderNo())) {
            return;
        }
        try {
            // Only the first total entry is used. A missing list or a non-numeric value throws and
            // ends in the error dialog below.
            double total = Double.parseDouble(orderEntity.getTotal().get(0).getValue());
            // The flag passed is true only when a voucher is selected and the total parses to
            // exactly 0.0, for example a voucher that covers the whole fare.
            DialogUtils.processOrder(LimousineReviewOrderActivity.this, orderEntity.getOrderNo(), "LimousineReviewOrderActivity", selectedVoucher != null && total == 0.0, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showErrorDialog(getSupportFragmentManager());
        }
    }

    private void openTerms() {
        WebViewActivity.startWebViewWithIcon(this, termsUrl, R.drawable.ic_laguage);
    }


    private void loadOrderDetail() {
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_REVIEW_ORDER);
        request.addParam("uuid", uuid);
        // On success the result and summary layouts are shown and the scroll view is hidden; on
        // failure it is the other way round, and the scroll view is what shows the retry view.
        HttpClient.send(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String data) {
                // This is set before binding, so a later retry goes to applyVoucher even if
                // parsing this response failed.
                dataLoaded = true;
                resultLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                bottomFrame.setVisibility(View.VISIBLE);
                bindOrderData(data);
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                dataLoaded = false;
                resultLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }


    private void bindOrderData(String json) {
        try {
            // An empty response leaves the previously bound views and orderEntity unchanged.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // This replaces orderEntity, so later payment and voucher calls use the order number
            // from the latest response.
            orderEntity = JSON.parseObject(json, LimousineReviewOrderEntity.class);
            if (orderEntity == null) {
                return;
            }
            // Sections are only made visible here and never hidden again, so a later response that
            // lacks a section leaves the old rows showing.
            if (orderEntity.getAddressDetail() != null) {
                addressLayout.setVisibility(View.VISIBLE);
                populateRows(orderEntity.getAddressDetail(), addressContainer, R.layout.item_limousine_review_order_info_detail);
            }
            if (orderEntity.getPassengerDetail() != null) {
                passengerLayout.setVisibility(View.VISIBLE);
                populateRows(orderEntity.getPassengerDetail(), passengerContainer, R.layout.item_limousine_review_order_info);
            }
            if (orderEntity.getServiceDetail() != null) {
                serviceLayout.setVisibility(View.VISIBLE);
                populateRows(orderEntity.getServiceDetail(), serviceContainer, R.layout.item_limousine_review_order_info);
            }
            if (orderEntity.getCostDetail() != null) {
                populateCostDetails(orderEntity.getCostDetail());
            }
            if (orderEntity.getTotal() != null && orderEntity.getTotal().size() > 0 && orderEntity.getTotal().get(0) != null) {
                totalLabel.setText(orderEntity.getTotal().get(0).getLabel());
                totalValue.setText(orderEntity.getTotal().get(0).getValue());
                // The collapsed amount joins the currency and value with a space, for example
                // "USD" and "120.00" give "USD 120.00".
                amountText.setText(orderEntity.getCurrency() + " " + orderEntity.getTotal().get(0).getValue());
                currencyText.setText(orderEntity.getCurrency());
                if (totalAmount == -1) {
                    totalAmount = Double.parseDouble(orderEntity.getTotal().get(0).getValue());
                }
            }
            // This can set termsUrl to null; TextUtils.isEmpty treats null as empty, so the link
            // still does nothing.
            termsUrl = orderEntity.getTermsUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        costDetailContainer = (LinearLayout) findViewById(R.id.ll_details_container);
        totalDetailLayout = (LinearLayout) findViewById(R.id.ll_total_detail);
        addressContainer = (LinearLayout) findViewById(R.id.ll_address_container);
        amountText = (MyTextView) findViewById(R.id.tv_amount);
        totalValue = (MyTextView) findViewById(R.id.tv_total_value);
        serviceNote = (MyTextView) findViewById(R.id.tv_service_note);
        totalLabel = (MyTextView) findViewById(R.id.tv_total_label);
        currencyText = (MyTextView) findViewById(R.id.tv_currency);
        passengerTitle = (MyTextView) findViewById(R.id.tv_passenger_title);
        passengerContainer = (LinearLayout) findViewById(R.id.ll_passenger_container);
        serviceContainer = (LinearLayout) findViewById(R.id.ll_service_container);
        extraLayout = (LinearLayout) findViewById(R.id.ll_extra_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        summaryContainer = (LinearLayout) findViewById(R.id.ll_summary);
        // The views fetched with findView(..., true) are exactly those whose ids onClick handles:
        // expand, pay, the details toggle, the toggle icon and apply.
        expandIcon = (ImageView) findView(R.id.iv_expand, true);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        headerTotal = (MyTextView) findViewById(R.id.tv_header_total);
        headerTotal.setText(MyApplication.translate("Limousine_ReviewOrder_headerTotalTitle"));
        payButton = (MyButton) findView(R.id.btn_pay, true);
        stepView = (ReviewOrderStepView) findViewById(R.id.stepView);
        detailsToggleLayout = (LinearLayout) findView(R.id.ll_details_toggle, true);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        passengerLayout = (LinearLayout) findViewById(R.id.ll_passenger);
        noInternetView = (NoInternetView) findViewById(R.id.no_internet_view);
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View v) {
                // The retry goes to whichever request the screen is stuck on: the first order
                // load, or the voucher request after the order has loaded.
                if (!dataLoaded) {
                    loadOrderDetail();
                } else {
                    applyVoucher();
                }
            }
        });
        toggleIcon = (ImageView) findView(R.id.iv_toggle, true);
        summaryLayout = (RelativeLayout) findViewById(R.id.rl_summary);
        scrollView = (ScrollView) findViewById(R.id.scroll_viw);
        bottomFrame = (FrameLayout) findViewById(R.id.fl_bottom);
        voucherButton = (MyButton) findViewById(R.id.btn_use_voucher);
        // The apply button is not stored; only its click, which opens the voucher picker, is
        // needed.
        findView(R.id.btn_apply, true);
    }


    private void openVoucherSelect() {
        Bundle bundle = new Bundle();
        // The picker receives the order type, the current voucher id (-1 for none) and the first
        // loaded total.
        bundle.putString("orderType", "limousine");
        bundle.putLong("selectedId", voucherId);
        bundle.putDouble("totalAmount", totalAmount);
        ActivityNavigator.startClassForResultWithExtras(this, VoucherSelectActivity.class, bundle, 888, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Request code 888 matches the one passed to startClassForResultWithExtras;
                // cancelled results change nothing.
                if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
                    // An OK result with no data means the voucher was removed. The summary is
                    // built from the old voucher before the fields are cleared.
                    if (data == null) {
                        if (selectedVoucher != null) {
                            voucherSummary = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Remove_part");
                        }
                        voucherId = -1;
                        selectedVoucher = null;
                        voucherButtonText = MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher");
                    } else {
                        // The returned voucher drives the id sent to the server, the button label
                        // and the "applied" summary.
                        selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                        voucherId = selectedVoucher.getId();
                        voucherSummary = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Applied_part");
                        voucherButtonText = getVoucherLabel();
                    }
                    // Both adding and removing a voucher re-send the order to the server, which
                    // returns a fresh breakdown to rebind.
                    applyVoucher();
                }
            }
        });
    }


    private void toggleDetails() {
        // The collapsed amount's visibility is the only toggle state: when it is visible the
        // details are collapsed, and each call flips every listed view together.
        if (amountText.getVisibility() == View.VISIBLE) {
            amountText.setVisibility(View.GONE);
            costDetailContainer.setVisibility(View.VISIBLE);
            totalDetailLayout.setVisibility(View.VISIBLE);
            toggleIcon.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            // The selected state of the arrow follows the expanded state, so its drawable can
            // reflect it.
            arrowIcon.setSelected(true);
            headerTotal.setVisibility(View.GONE);
        } else {
            amountText.setVisibility(View.VISIBLE);
            costDetailContainer.setVisibility(View.GONE);
            totalDetailLayout.setVisibility(View.GONE);
            toggleIcon.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
            arrowIcon.setSelected(false);
            headerTotal.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Show voucher message
     */
    private void showVoucherMessage(String message) {
        // One LoadingDialog is created on first use and reused for later messages; onDestroy
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new com.lantavo.intlapp.dpviews.LoadingDialog(this);
        }
        loadingDialog.show(message);
    }

    /**
     * Returns an empty string when no voucher is selected, so callers can use the result directly
     * as text.
     */
    private String getVoucherLabel() {
        if (selectedVoucher != null) {
            return selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher");
        }
        return "";
    }


    private void applyVoucher() {
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_USE_VOUCHER);
        // This reads the order number from the last bound response.
        request.addParam("orderNo", orderEntity.getOrderNo());
        // Sending an empty voucherid is how a removal reaches the server.
        request.addParam("voucherid", voucherId != -1 ? voucherId + "" : "");
        HttpClient.send(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onError(String code, String message) {
                // A server error clears the voucher selection but leaves voucherButtonText and
                // voucherSummary as the picker set them.
                super.onError(code, message);
                voucherId = -1;
                selectedVoucher = null;
            }

            @Override
            public void onSuccess(String data) {
                // This matches the success path of loadOrderDetail: the retry area is hidden and
                // the bottom bar is shown again.
                scrollView.setVisibility(View.GONE);
                bottomFrame.setVisibility(View.VISIBLE);
                bindOrderData(data);
                // The button text and the message are applied only after the new breakdown has
                // been bound, so they appear together with the updated totals.
                voucherButton.setText(voucherButtonText);
                showVoucherMessage(voucherSummary);
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_review_order;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        setTitle("Limousine_ReviewOrder_title");
        stepView.setStep1(this);
        // The uuid must be present before loadOrderDetail runs at the end of this method.
        uuid = getIntent().getStringExtra("uuid");
        String serviceNoteText = MyApplication.translate("Limousine_ReviewOrder_serviceNotePart2");
        SpannableString spannableString = new SpannableString(serviceNoteText);
        LinkSpan linkSpan = new LinkSpan(this, R.id.tv_disclaimer);
        linkSpan.setOnLinkClickListener(tagClickListener);
        // The link span covers the whole middle part of the note, so any tap on that part opens
        // the terms.
        spannableString.setSpan(linkSpan, 0, serviceNoteText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight colour stops the tapped link from flashing a background.
        serviceNote.setHighlightColor(0);
        serviceNote.setText(MyApplication.translate("Limousine_ReviewOrder_serviceNotePart1"));
        serviceNote.append(" ");
        serviceNote.append(spannableString);
        serviceNote.append(MyApplication.translate("Limousine_ReviewOrder_serviceNotePart3"));
        // Without LinkMovementMethod the span would receive no clicks.
        serviceNote.setMovementMethod(LinkMovementMethod.getInstance());
        passengerTitle.setText(MyApplication.translate("Limousine_PassengerDetails_title"));
        payButton.setText(MyApplication.translate("Limousine_ReviewOrder_PayNow"));
        loadOrderDetail();
    }

    @Override
    protected void initView() {
        // Registration happens here and is undone in onDestroy, so payment-success events are
        // received for the whole life of the screen.
        EventBus.getDefault().register(this);
        findViews();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_expand || id == R.id.iv_toggle || id == R.id.ll_details_toggle) {
            toggleDetails();
        } else if (id == R.id.btn_pay) {
            navigateToPayment();
        } else if (id == R.id.btn_apply) {
            openVoucherSelect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps the voucher message dialog from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageEvent event) {
        LogUtils.log(tag, "------>onEventMainThread =" + event.getMessage());
        // Only the payment-success message is acted on; it closes this screen, and all other
        // messages are ignored.
        switch (event.getMessage()) {
            case "limousine_pay_success":
                finish();
                break;
        }
    }
}
