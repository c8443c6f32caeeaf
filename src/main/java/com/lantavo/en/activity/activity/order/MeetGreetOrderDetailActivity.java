/*
 * Shows one meet-and-greet order, fetched by the order number passed in the intent, and lets the
 * user cancel it or leave feedback. initData uses the views that setupViews binds, so initView has
 * to run first. initData sets the translated labels and calls loadDetail, which requests the order
 * and hands the raw JSON to renderOrder to fill the summary, guest, notes and button areas. A
 * confirmed cancel and a successful feedback result both call loadDetail again, so the page is
 * rebuilt from the server rather than edited in place. A cancel also posts an
 * "Order_User_Callback" event that the order list reacts to.
 */
package com.lantavo.en.activity.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.WriteFeedbackActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.MeetGreetOrderEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MeetGreetOrderDetailActivity extends BaseActivity {

    /**
     * Last parsed order, overwritten on every successful render; null until the first response
     * parses.
     */
    private MeetGreetOrderEntity order;
    /**
     * Read from the "orderNo" intent extra and sent unchanged with the detail request, the cancel
     * request and the feedback screen.
     */
    private String orderNo;
    private LinearLayout contentLayout;

    // ui
    private LinearLayout notesContainer;
    private LinearLayout orderDetailsContainer;
    private LinearLayout passengerContainer;
    /**
     * Bottom bar holding both buttons: renderOrder shows it when either button is visible, and a
     * failed load hides it.
     */
    private RelativeLayout buttonContainer;
    private TextView statusLabel;
    private TextView statusValue;
    private TextView passengerTitle;
    private TextView notesTitle;

    private MyButton feedbackButton;
    private MyButton cancelButton;

    // private
    private void setupViews() {

        // These views are cast to MyTextView, so the layout must declare these ids with that type
        // or the cast throws at startup.
        statusValue = (MyTextView) findViewById(R.id.meet_greet_order_detail_status_value_tv);
        passengerTitle = (MyTextView) findViewById(R.id.passenger_details_title_tv);
        statusLabel = (MyTextView) findViewById(R.id.meet_greet_order_detail_status_label_tv);
        notesTitle = (MyTextView) findViewById(R.id.notes_title_tv);

        orderDetailsContainer = findViewById(R.id.summary_layout);
        passengerContainer = findViewById(R.id.details_layout);
        notesContainer = findViewById(R.id.notes_layout);
        buttonContainer = findViewById(R.id.bottom_button_layout);
        contentLayout = findViewById(R.id.meet_greet_order_detail_content_layout);
        // Both buttons are registered through findClickableView, and onClick below routes their
        // taps by id.
        cancelButton = (MyButton) findClickableView(R.id.cancel_btn, true);
        feedbackButton = (MyButton) findClickableView(R.id.feedback_btn, true);
    }

    // 取消预约
    private void cancelOrder() {
        // Cancels the order with the same order number; the server reply body is ignored and the
        // page is reloaded instead.
        ApiRequest request = new ApiRequest(ApiUrls.CANCEL_ORDER);
        request.addParam("orderNo", orderNo);
        HttpClient.execute(request, new HttpCallBack<String>(this) {
            @Override
            public void onSuccess(String result) {

                // 通知列表刷新数据
                MessageEvent cancelBookingCallbackEvent = new MessageEvent("Order_User_Callback");
                // The order list only sets a flag on this event and requests fresh data on its
                // next onResume.
                org.greenrobot.eventbus.EventBus.getDefault().post(cancelBookingCallbackEvent);

                // 刷新数据
                loadDetail();
            }

            @Override
            public void onError(Throwable e, boolean showToast) {
                super.onError(e, showToast);
                // The error dialog is shown on top of the base error handling, and the current
                // page content is left as it was.
                com.lantavo.en.activity.utils.DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });

    }

    /**
     * Parses the raw response and fills every section. Empty input leaves the views untouched. Any
     * exception is only printed, so a bad field can leave the page partly filled.
     */
    private void renderOrder(String data) {

        try {

            if (!TextUtils.isEmpty(data)) {

                // Replaces the previous order, so a reload after cancel or feedback works from the
                // newest server state.
                order = JSON.parseObject(data,
                        MeetGreetOrderEntity.class);
                if (order != null) {
                    statusValue.setText(order.getStatus());

                    // 预约详情
                    if (order.getOrderDetails() != null && order.getOrderDetails().size() > 0)
                        addRows(order.getOrderDetails(), orderDetailsContainer, R.layout.item_meet_greet_order_detail_content_layout, true);

                    // 顾客详情
                    if (order.getPassengerDetails() != null && order.getPassengerDetails().size() > 0) {
                        // Guest rows use the same row layout but pass false, so none of them is
                        // bolded.
                        addRows(order.getPassengerDetails(), passengerContainer, R.layout.item_meet_greet_order_detail_content_layout, false);
                    }

                    // 有无取消按钮
                    boolean allowCancel = order.isAllowCancel();
                    // The bar is visible when at least one button is allowed. For example,
                    // allowCancel true and allowFeedback false shows only Cancel, with the bar
                    // visible.
                    if (allowCancel) {
                        cancelButton.setVisibility(View.VISIBLE);
                        buttonContainer.setVisibility(View.VISIBLE);
                    } else {
                        cancelButton.setVisibility(View.GONE);
                    }

                    // 评价按钮
                    if (order.isAllowFeedback()) {

                        feedbackButton.setVisibility(View.VISIBLE);
                        buttonContainer.setVisibility(View.VISIBLE);

                    } else {
                        feedbackButton.setVisibility(View.GONE);
                    }

                    // Needed because the branches above only ever make the bar visible. A reload
                    // where both flags turned off would otherwise keep an empty bar.
                    if (!order.isAllowCancel() && !order.isAllowFeedback())
                        buttonContainer.setVisibility(View.GONE);

                    // 备注
                    String notes = order.getNotes();
                    // Cleared first so that reloading does not append the notes a second time.
                    notesContainer.removeAllViews();
                    if (!TextUtils.isEmpty(notes)) {
                        notesTitle.setVisibility(View.VISIBLE);
                        notesContainer.setVisibility(View.VISIBLE);
                        // Each line of the notes becomes its own row, so "A\nB" gives two rows.
                        // String.split drops trailing empty strings, so "A\n" gives a single row
                        // "A".
                        if (notes.contains("\n")) {
                            String[] parts = notes.split("\n");
                            for (int i = 0; i < parts.length; i++) {
                                View view = getLayoutInflater().inflate(R.layout.item_meet_greet_order_detail_notes_content_layout, null);
                                TextView textView = view.findViewById(R.id.notes_content_tv);
                                textView.setText(parts[i]);
                                notesContainer.addView(view);
                            }
                        } else {
                            View view = getLayoutInflater().inflate(R.layout.item_meet_greet_order_detail_notes_content_layout, null);
                            TextView textView = view.findViewById(R.id.notes_content_tv);
                            textView.setText(notes);
                            notesContainer.addView(view);
                        }
                    } else {
                        notesTitle.setVisibility(View.GONE);
                        notesContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the container and inflates one label/value row per non-null entry, skipping null
     * entries. When showLast is true, only the entry at the last index is drawn in fake bold. For
     * example, 3 entries bolds index 2; if that last entry is null, no row is bolded.
     */
    private void addRows(List<MeetGreetOrderEntity.CommonBean> models, LinearLayout
            container, int layoutId, boolean showLast) {
        container.removeAllViews();
        // 为每一个元素创建一个view
        for (int i = 0; i < models.size(); i++) {
            MeetGreetOrderEntity.CommonBean model = models.get(i);
            if (model != null) {
                // Inflated with no parent, then attached by addView below.
                View view = LayoutInflater.from(this).inflate(layoutId, null);
                TextView row_label = (MyTextView) view.findViewById(R.id.meet_greet_order_detail_row_label_tv);
                TextView row_value = (MyTextView) view.findViewById(R.id.meet_greet_order_detail_row_value_tv);
                row_label.setText(model.getLabel());
                row_value.setText(model.getValue());
                // 针对列表的最后一个元素，单独做加粗处理
                if (i == models.size() - 1 && showLast) {
                    TextPaint labelPaint = row_label.getPaint();
                    TextPaint valuePaint = row_value.getPaint();
                    labelPaint.setFakeBoldText(true);
                    valuePaint.setFakeBoldText(true);
                }
                container.addView(view);
            }
        }
    }


    /**
     * Shows the loading view and requests the order. On success the content is made visible before
     * renderOrder runs. On failure the content and buttons are hidden and the error view is shown;
     * its retry comes back through onRetry.
     */
    private void loadDetail() {

        loadingView.showLoading();

        ApiRequest request = new ApiRequest(ApiUrls.MEET_GREET_ORDER_DETAIL);
        request.addParam("orderNo", orderNo);

        HttpClient.execute(request, new HttpCallBack<String>(this, false) {

            @Override
            public void onSuccess(String result) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingView.showContent();
                renderOrder(result);
            }

            @Override
            public void onError(Throwable e, boolean showToast) {
                // Hiding the bar keeps Cancel and Feedback unreachable while no order is on
                // screen.
                buttonContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingView.showError();
                super.onError(e, showToast);
            }
        });
    }

    /**
     * Opens the feedback screen with the order number and this screen's name as "from". Only a
     * result with request code 668 and RESULT_OK reloads, so backing out of feedback leaves the
     * page unchanged.
     */
    private void openFeedback() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("from", "MeetGreetOrderDetailActivity");
        ActivityNavigator.startClassForResultWithExtras(this, WriteFeedbackActivity.class, bundle, 668,
                new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode == 668 && resultCode == RESULT_OK) {
                            loadDetail();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before cancelling. Every action closes the dialog, and only action
     * code 407 goes on to cancelOrder.
     */
    public void showCancelDialog() {

        DialogCommon.newInstance()
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View rootView, TextView title, TextView message, Button cancel, Button confirm, ConstraintLayout content) {
                        super.onViewCreated(window, rootView, title, message, cancel, confirm, content);
                        applyNoTitleStyle(rootView.getContext(), title, message, content);
                        // The dialog texts are translation keys resolved when the dialog view is
                        // created.
                        message.setText(LanguageUtils.translate("OrderHistory_VVIP_cancelOrder"));
                        cancel.setText(LanguageUtils.translate("OrderHistory_VVIP_cancel"));
                        confirm.setText(LanguageUtils.translate("OrderHistory_VVIP_confirm"));
                    }
                })
                .setActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(androidx.fragment.app.DialogFragment dialog, int action) {
                        dialog.dismiss();
                        if (action == 407) {
                            cancelOrder();
                        }
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /******************************************** BaseActivity ********************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // If the extra is missing, orderNo stays null and is still sent as the request parameter.
        orderNo = getIntent().getStringExtra("orderNo");
        setTitle("OrderCenter_OrderHistoryDesc_VVIP_title");

        statusLabel.setText(MyApplication.translate("OrderHistory_VVIP_Status"));
        passengerTitle.setText(MyApplication.translate("MeetGreet_ReviewOrder_guestDetails"));
        cancelButton.setText(MyApplication.translate("OrderHistoryDetail_cancelBooking"));
        feedbackButton.setText(MyApplication.translate("OrderHistoryDetail_share"));
        notesTitle.setText(MyApplication.translate("OrderHistoryDescView_notes_title"));

        // First fetch; later fetches come only from retry, cancel success or feedback success.
        loadDetail();
    }

    @Override
    protected void initView() {
        setupViews();
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before this screen's own buttons are checked.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.feedback_btn) {
            openFeedback();
        } else if (id == R.id.cancel_btn) {
            showCancelDialog();
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // Retry runs the full load again, including the loading state.
        loadDetail();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
