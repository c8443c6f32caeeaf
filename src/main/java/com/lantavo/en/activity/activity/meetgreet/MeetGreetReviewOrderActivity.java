/*
 * Shows the meet-and-greet order confirmation screen. On start it builds a request from the
 * booking info held by Analytics, sends it to the review-order endpoint and renders the JSON reply
 * as passenger rows, order rows, total rows and a formatted total. Choosing a voucher opens
 * VoucherSelectActivity for a result and records the choice in fields. It then calls applyVoucher,
 * which sends the order number and voucher id and re-renders the reply through the same
 * parseOrderData path. initData writes to views bound in findViews, so initViews must run first;
 * EventBus stays registered from initViews until onDestroy so a payment-success message can close
 * the screen.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.lantavo.en.activity.entity.MeetGreetDataInfo;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.MeetGreetReviewOrderEntity;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.en.activity.ui.LinkSpan;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.ReviewOrderStepView;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DateUtils;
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

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

// 确认界面
public class MeetGreetReviewOrderActivity extends BaseActivity {

    private NoInternetView noInternetView;
    private RelativeLayout contentLayout;
    private RelativeLayout loadedContent;
    private ScrollView scrollView;
    private FrameLayout bottomContainer;

    private String currentText = "";
    /**
     * Replaced by each parsed reply. While it is still empty, taps on the service link do nothing.
     */
    private String serviceUrl = "";
    /**
     * -1 means no voucher. It is passed to the voucher picker as selectedId, and applyVoucher
     * sends it as an empty voucherid while it is -1.
     */
    private long selectedVoucherId = -1;
    /**
     * -1 marks "not yet captured". parseOrderData stores only the first reply's total, so a later
     * discounted total does not replace it: a first total of 50 followed by a voucher reply of 40
     * leaves 50. That undiscounted value is what the voucher picker receives.
     */
    double totalAmount = -1;
    /**
     * Last parsed reply, null until one parses. Paying and applying a voucher both return early
     * while it is null or lacks what they need.
     */
    private MeetGreetReviewOrderEntity reviewOrder;
    private VoucherEntity.Voucher selectedVoucher;
    /**
     * Message shown in the loading dialog after a voucher reply succeeds; set by the picker result
     * to an "applied" or "removed" text.
     */
    private String voucherDisplayText = "";
    /**
     * Text put on the use-voucher button after a successful voucher reply.
     */
    private String voucherButtonText = "";
    private LoadingDialog loadingDialog;

    private MyTextView payNowView;
    private LinearLayout sectionLayout;
    private MyButton useVoucherButton;
    private LinearLayout summaryLayout;
    private MyTextView totalAmountView;
    private LinearLayout headerLayout;
    private MyTextView totalPriceView;
    private MyTextView coinTypeView;
    private MyTextView headerTotalView;
    private ImageView expandArrow;
    private ImageView expandIcon;
    private ImageView collapseIcon;
    private MyTextView totalLabelView;
    private MyTextView serviceNoteView;
    private LinearLayout totalListLayout;
    private LinearLayout expandedLayout;
    private MyTextView guestDetailsView;
    private ReviewOrderStepView stepView;
    private LinearLayout orderItemsLayout;
    private LinearLayout passengerListLayout;
    private LinearLayout payNowLayout;
    private LinearLayout detailsLayout;
    private LinearLayout orderListLayout;
    private LinearLayout passengerLayoutWrapper;

    /**
     * Set by the initial request's callbacks. It decides whether the retry button repeats that
     * request or re-applies the voucher.
     */
    private boolean dataLoaded = false;

    /**
     * Opens the service page when the link in the service note is tapped.
     */
    private LinkSpan.OnLinkClickListener voucherClickListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(View view) {
            // The tag is compared with the id given to the LinkSpan in initData, so only that span
            // opens the service page. Taps are ignored until a reply has supplied serviceUrl.
            if ((Integer) view.getTag() == R.id.note_part2) {
                if (TextUtils.isEmpty(serviceUrl)) return;
                openServiceUrl();
            }
        }
    };

    /**
     * Delivered on the main thread, and only while registered between initViews and onDestroy.
     * Only "meet_greet_pay_success" is acted on: it closes this screen, and any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MessageEvent msg) {
        LogUtils.debug(getClass().getSimpleName(), "------>onEventMainThread =" + msg.getMessage());
        String actionName = msg.getMessage();
        switch (actionName) {
            case "meet_greet_pay_success": {
                finish();
                break;
            }
        }
    }

    /**
     * Clearing first makes each parse (initial load, then every voucher reply) replace rows
     * instead of appending them. Null entries are skipped, and the inflated layout must contain
     * meet_greet_item_label and meet_greet_item_value.
     */
    private void addItemViews(List<MeetGreetReviewOrderEntity.CommonBean> dataList, LinearLayout layout, int layoutId) {
        layout.removeAllViews();
        MeetGreetReviewOrderEntity.CommonBean item;
        for (int i = 0; i < dataList.size(); i++) {
            item = dataList.get(i);
            if (item == null) continue;

            View itemView = LayoutInflater.from(this).inflate(layoutId, null);
            TextView label = itemView.findViewById(R.id.meet_greet_item_label);
            TextView value = itemView.findViewById(R.id.meet_greet_item_value);
            label.setText(item.getLabel());
            value.setText(item.getValue());

            layout.addView(itemView);
        }
    }

    /**
     * Show the list of totals
     */
    private void showTotalList(List<MeetGreetReviewOrderEntity.TotalListBean> datas) {
        // Cleared first for the same reason as addItemViews, since every voucher reply re-renders
        // this list.
        totalListLayout.removeAllViews();

        boolean voucherApplied = selectedVoucher != null;
        for (int i = 0; i < datas.size(); i++) {
            MeetGreetReviewOrderEntity.TotalListBean totalItem = datas.get(i);
            if (totalItem == null) continue;
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_total_item, null);
            TextView labelView = itemView.findViewById(R.id.item_label);
            TextView priceView = itemView.findViewById(R.id.item_value);
            TextView coinTypeView = itemView.findViewById(R.id.item_price_unit);
            ImageView iconView = itemView.findViewById(R.id.item_icon);

            String label = totalItem.getLabel();
            // Only the row whose label is exactly "voucher" is relabelled, and only while a
            // voucher is selected. For example, currency USD with face value 10 shows "USD 10"
            // followed by the translated voucher word.
            if (voucherApplied && "voucher".equals(label)) {
                label = getVoucherText();
            }
            labelView.setText(label);
            priceView.setText(totalItem.getPrice());
            coinTypeView.setText(totalItem.getCoinType());

            // The info icon marks rows that have notes. The click handler tests the same
            // condition, so tapping a row without notes does nothing.
            if (!TextUtils.isEmpty(totalItem.getNotes())) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(totalItem.getNotes())) {
                        // The dialog title uses the row's original label, not the relabelled
                        // voucher text, and the body is the notes. Only the confirm button is
                        // styled as the close action, and the action listener dismisses the dialog
                        // whichever button is pressed.
                        DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, @NotNull View rootView, TextView titleView, TextView contentView, Button cancelBtn, Button confirmBtn, ConstraintLayout container) {
                                super.onViewCreated(window, rootView, titleView, contentView, cancelBtn, confirmBtn, container);
                                int padding = DensityUtils.dpToPx(rootView.getContext(), 20.0F);
                                container.setPadding(padding, padding, padding, padding);
                                titleView.setGravity(Gravity.START);
                                titleView.setTextSize(14);
                                contentView.setGravity(Gravity.START);
                                contentView.setTextSize(14);

                                titleView.setText(totalItem.getLabel());
                                contentView.setText(totalItem.getNotes());
                                confirmBtn.setText(LanguageUtils.translate("dialog_close"));
                                applyOnlyPositiveButtonStyle(cancelBtn, confirmBtn, rootView);
                            }
                        }).setActionListener((dialog, which) -> dialog.dismiss()).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
                    }
                }
            });
            totalListLayout.addView(itemView);
        }
    }

    /**
     * Pay now
     */
    private void onPayNowClicked() {
        // Requires a parsed order with an order number. noPay is true only when a voucher is
        // selected and the reply's total is exactly 0: a 10.00 voucher on a 10.00 order gives a
        // reply total of 0, so noPay is true.
        if (reviewOrder == null || TextUtils.isEmpty(reviewOrder.getOrderNo())) return;
        boolean noPay = selectedVoucher != null && reviewOrder.getTotalPrice() == 0;
        DialogUtils.processOrder(this, reviewOrder.getOrderNo(), getClass().getSimpleName(), noPay, null, null);
    }

    /**
     * Get voucher information
     */
    private String getVoucherText() {
        // Returns an empty string when no voucher is selected. The picker callback uses it for the
        // button text, and showTotalList uses it for the voucher row.
        if (selectedVoucher != null) {
            return selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + " " + MyApplication.translate("V4.0_Voucher_voucher");
        }
        return "";
    }

    /**
     * Open service URL
     */
    private void openServiceUrl() {
        WebViewActivity.startWebViewWithIcon(this, this.serviceUrl, R.drawable.ic_back_black);
    }

    /**
     * Parse order data JSON
     */
    private void parseOrderData(String orderJon) {

        // Any exception while parsing or binding is caught and printed, leaving earlier content on
        // screen. reviewOrder is replaced before the null check, so a reply that yields null
        // clears it and turns paying and applying into no-ops.
        try {
            if (TextUtils.isEmpty(orderJon)) return;

            reviewOrder = JSON.parseObject(orderJon, MeetGreetReviewOrderEntity.class);
            if (reviewOrder == null) return;

            // Passenger Information
            if (reviewOrder.getPassengerList() != null) {
                // Sections are only ever made visible here. A list missing from a later reply
                // leaves that section as the previous reply rendered it.
                passengerLayoutWrapper.setVisibility(View.VISIBLE);
                addItemViews(reviewOrder.getPassengerList(), passengerListLayout, R.layout.layout_meet_greet_item);
            }
            // Order Information
            if (reviewOrder.getOrderList() != null) {
                orderListLayout.setVisibility(View.VISIBLE);
                addItemViews(reviewOrder.getOrderList(), orderItemsLayout, R.layout.layout_meet_greet_item);
            }
            // Total List
            if (reviewOrder.getTotalList() != null) {
                showTotalList(reviewOrder.getTotalList());
            }

            // Total Amount
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            String formatPrice = decimalFormat.format(reviewOrder.getTotalPrice());
            // Captures only the first total, while totalAmount still holds its -1 initial value;
            // see the field comment.
            if (totalAmount == -1) {
                totalAmount = reviewOrder.getTotalPrice();
            }
            // The collapsed summary shows coin type and price together, while the expanded header
            // shows them in separate views.
            totalAmountView.setText(reviewOrder.getCoinType() + " " + formatPrice);
            totalPriceView.setText(formatPrice);
            coinTypeView.setText(reviewOrder.getCoinType());
            // Refreshed on every reply, so the link follows the latest order.
            serviceUrl = reviewOrder.getServiceUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_review_order;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        setTitle("MeetGreet_ReviewOrder_title");
        stepView.setStep1(this);

        // ServiceNote
        String notePart2 = MyApplication.translate("MeetGreet_ReviewOrder_serviceNotePart2");

        // The span covers the whole middle part of the note, and its id becomes the view tag
        // checked in voucherClickListener. The transparent highlight hides the tap highlight on
        // the text.
        SpannableString spannableString = new SpannableString(notePart2);
        LinkSpan agreementSpan = new LinkSpan(this, R.id.note_part2);
        agreementSpan.setOnLinkClickListener(voucherClickListener);
        spannableString.setSpan(agreementSpan, 0, notePart2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceNoteView.setHighlightColor(Color.TRANSPARENT);

        // Part 1 is set and the other parts are appended, so the sentence reads part1, link,
        // part3. The link movement method passes touches on the text to its spans.
        serviceNoteView.setText(MyApplication.translate("MeetGreet_ReviewOrder_serviceNotePart1"));
        serviceNoteView.append(spannableString);
        serviceNoteView.append(MyApplication.translate("MeetGreet_ReviewOrder_serviceNotePart3"));
        serviceNoteView.setMovementMethod(LinkMovementMethod.getInstance());

        guestDetailsView.setText(MyApplication.translate("MeetGreet_ReviewOrder_guestDetails"));
        payNowView.setText(MyApplication.translate("MeetGreet_ReviewOrder_PayNow"));

        // Runs last, after every view it fills has been bound and labelled.
        requestOrderData();
    }

    /**
     * Initialize the view
     */
    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so payment-success events reach this
        // screen for its whole lifetime.
        EventBus.getDefault().register(this);
        findViews();
    }

    private void findViews() {
        totalListLayout = findViewById(R.id.total_list_layout);
        expandedLayout = findViewById(R.id.expanded_layout);
        headerLayout = findViewById(R.id.header_layout);
        totalAmountView = findViewById(R.id.item_value);
        totalPriceView = findViewById(R.id.total_price);
        serviceNoteView = findViewById(R.id.service_note);
        totalLabelView = findViewById(R.id.totalLabel);
        coinTypeView = findViewById(R.id.item_price_unit);
        guestDetailsView = findViewById(R.id.guestDetails);
        passengerListLayout = findViewById(R.id.passenger_list_layout);
        orderItemsLayout = findViewById(R.id.order_items_layout);
        sectionLayout = findViewById(R.id.section_layout);
        contentLayout = findViewById(R.id.contentLayout);
        summaryLayout = findViewById(R.id.summary_layout);
        // The ids fetched with findClickableView in this method are exactly the ones dispatched in
        // onClick.
        collapseIcon = findClickableView(R.id.iv_collapse_icon, true);
        expandArrow = findViewById(R.id.expand_arrow);
        headerTotalView = findViewById(R.id.header_total);
        headerTotalView.setText(MyApplication.translate("MeetGreet_ReviewOrder_headerTotalTitle"));
        totalLabelView.setText(MyApplication.translate("MeetGreet_ReviewOrder_Total"));
        payNowView = findClickableView(R.id.pay_now, true);
        stepView = findViewById(R.id.review_order_step_view);
        payNowLayout = findClickableView(R.id.pay_now_layout, true);
        detailsLayout = findViewById(R.id.details_layout);
        orderListLayout = findViewById(R.id.order_list_layout);
        passengerLayoutWrapper = findViewById(R.id.passenger_layout_wrapper);

        noInternetView = findViewById(R.id.no_internet_view);
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View v) {
                // Before the first successful load, retry repeats the initial request. After it,
                // retry repeats the voucher application, whose transport error shows the same
                // scroll view.
                if (!dataLoaded) {
                    requestOrderData();
                } else {
                    applyVoucher();
                }
            }
        });
        expandIcon = findClickableView(R.id.iv_expand_icon, true);
        loadedContent = findViewById(R.id.loaded_content);
        scrollView = findViewById(R.id.scroll_view);
        bottomContainer = findViewById(R.id.bottom_container);
        useVoucherButton = findViewById(R.id.use_voucher_button);
        useVoucherButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));

        // Only needed as a click target, so no reference is kept.
        findClickableView(R.id.voucher_layout, true);

    }

    /**
     * Request order data
     */
    private void requestOrderData() {
        // Without booking info the method returns silently, with no request sent and no error view
        // shown.
        MeetGreetDataInfo dataInfo = Analytics.getMeetGreetInfo();
        if (dataInfo == null) {
            return;
        }

        String flightDate = dataInfo.getFlightDate();
        String flightTime = dataInfo.getFlightTime();

        // The date keeps only its year-month-day part, then serviceTime joins it to the flight
        // time with a space.
        flightDate = DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", flightDate);

        ApiRequest param = new ApiRequest(ApiUrls.REVIEW_ORDER_URL);

        param.put("airportCode", dataInfo.getAirportEntity().getCode());
        param.put("type", dataInfo.getServiceType());
        // Numbers are sent as strings by concatenating them with an empty string.
        param.put("personNum", "" + dataInfo.getNumOfPassenger());
        param.put("id", "" + dataInfo.getProductDetail().getId());
        param.put("flightNo", dataInfo.getFlight().getFlightNo());
        param.put("serviceTime", flightDate + " " + flightTime);
        param.put("remarks", dataInfo.getNotes());

        param.put("email", dataInfo.getPassengerEntity().getEmail());
        param.put("fullName", dataInfo.getPassengerEntity().getFullName());
        // The country code is prefixed with "+", matching the international dialling form.
        param.put("countryCode", "+" + dataInfo.getPassengerEntity().getCountyCode());
        param.put("mobileNumber", dataInfo.getPassengerEntity().getMobileNumber());

        HttpClient.send(param, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String data) {
                // Marks data as loaded, shows the content and bottom bar and hides the scroll view
                // before parsing, so parsed rows land in visible layouts.
                dataLoaded = true;
                contentLayout.setVisibility(View.VISIBLE);
                loadedContent.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.VISIBLE);

                LogUtils.debug("MeetGreetReviewOrderActivity", data);
                parseOrderData(data);

            }

            @Override
            public void onError(Throwable tx, boolean flag) {
                super.onError(tx, flag);
                // Hides the content and shows the scroll view. dataLoaded stays false so retry
                // repeats this request.
                dataLoaded = false;
                contentLayout.setVisibility(View.GONE);
                loadedContent.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Voucher selection
     */
    private void openVoucherSelect() {
        // The picker receives the order type, the current voucher id (-1 for none) and the first,
        // undiscounted total. Request code 999 is checked again in the callback.
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "meetngreet");
        bundle.putLong("selectedId", selectedVoucherId);
        bundle.putDouble("totalAmount", totalAmount);
        ActivityNavigator.startClassForResultWithExtras(this, VoucherSelectActivity.class, bundle, 999, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 999) {
                    if (resultCode == Activity.RESULT_OK) {
                        // RESULT_OK with no data means the current voucher was removed. The
                        // "removed" message is built from the old voucher before it is cleared,
                        // and the button reverts to "use voucher".
                        if (data == null) {
                            if (selectedVoucher != null) {
                                voucherDisplayText = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Remove_part");
                            }
                            selectedVoucher = null;
                            selectedVoucherId = -1;
                            voucherButtonText = MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher");
                        } else {
                            // Otherwise the chosen voucher arrives in the "voucher_name" extra and
                            // becomes the selection. Its text is stored for the button and dialog.
                            selectedVoucher = (VoucherEntity.Voucher) data.getSerializableExtra("voucher_name");
                            selectedVoucherId = selectedVoucher.getId();
                            voucherDisplayText = selectedVoucher.getCurrency() + " " + selectedVoucher.getFaceValue() + MyApplication.translate("V4.0_VouchersVC_Applied_part");
                            voucherButtonText = getVoucherText();
                        }
                        // Runs for both removal and selection; removal sends an empty voucherid.
                        // Results other than RESULT_OK change nothing.
                        applyVoucher();

                    }
                }
            }
        });
    }

    /**
     * Toggle display of order information
     */
    private void toggleDetails() {

        // The collapsed amount's visibility serves as the expanded/collapsed flag. Expanding hides
        // it and the header title and shows the total list, the expanded layout and both icons. It
        // also selects the arrow so a state-based image can turn it.
        if (totalAmountView.getVisibility() == View.VISIBLE) {
            // Expand order details
            totalAmountView.setVisibility(View.GONE);
            totalListLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            collapseIcon.setVisibility(View.VISIBLE);
            expandArrow.setSelected(true);
            headerTotalView.setVisibility(View.GONE);

        } else {
            // Take back order details
            totalAmountView.setVisibility(View.VISIBLE);
            totalListLayout.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
            collapseIcon.setVisibility(View.GONE);
            expandArrow.setSelected(false);
            headerTotalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show loading dialog
     */
    private void showLoading(String msg) {
        // Created once and reused for later messages; onDestroy dismisses it.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(msg);
    }

    /**
     * Apply a voucher to the order
     */
    private void applyVoucher() {
        // Needs the order from an earlier successful reply.
        if (reviewOrder == null) return;
        ApiRequest param = new ApiRequest(ApiUrls.APPLY_VOUCHER_URL);

        param.put("orderNo", reviewOrder.getOrderNo());
        param.put("voucherid", selectedVoucherId != -1 ? "" + selectedVoucherId : "");

        HttpClient.send(param, new ResponseCallback<String>(this, true) {
            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                selectedVoucherId = -1;
                selectedVoucher = null;
            }

            @Override
            public void onSuccess(String data) {
                // Re-renders totals from the reply, then updates the button and shows the message
                // chosen in the picker callback.
                scrollView.setVisibility(View.GONE);
                parseOrderData(data);
                useVoucherButton.setText(voucherButtonText);
                showLoading(voucherDisplayText);
            }

            @Override
            public void onError(Throwable tx, boolean flag) {
                super.onError(tx, flag);
                // A transport error shows the scroll view. dataLoaded stays true, so retry calls
                // this method again.
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps on the pay-now text go to payment. Taps on the surrounding pay_now_layout and on
        // either icon toggle the detail list.
        switch (v.getId()) {
            case R.id.pay_now:
                onPayNowClicked();
                break;
            case R.id.iv_collapse_icon:
            case R.id.iv_expand_icon:
            case R.id.pay_now_layout:
                toggleDetails();
                break;
            case R.id.voucher_layout:
                openVoucherSelect();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering ends event delivery. The loading dialog is dismissed only if it was ever
        // created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }
}
