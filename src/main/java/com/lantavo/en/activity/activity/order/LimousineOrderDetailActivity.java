/*
 * Shows one limousine order fetched from the server by the order number in the launching intent,
 * and lets the user cancel it or write feedback when the response allows. loadOrder is the single
 * refresh path: it runs on start, on retry, after a successful cancellation and after feedback
 * returns OK. On success it passes the JSON text to bindOrder, which parses it and rebuilds the
 * status, order rows, passenger rows, note rows and bottom button bar. Cancellation goes through a
 * confirmation dialog before cancelOrder calls the server and broadcasts an EventBus message.
 */
package com.lantavo.en.activity.activity.order;

import android.app.Activity;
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
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.WriteFeedbackActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.LimousineOrderEntity;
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
import com.example.dpnetword.callback.ResponseCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class LimousineOrderDetailActivity extends BaseActivity {

    private String orderNo;
    /**
     * Replaced by each successful parse in bindOrder; it is null after a response that parses to
     * nothing.
     */
    private LimousineOrderEntity orderEntity;

    private TextView statusView;
    private TextView passengerTitleView;
    private TextView labelStatus;
    private TextView notesTitleView;

    private LinearLayout orderDetailsLayout;
    private LinearLayout passengersLayout;
    private LinearLayout notesLayout;
    private Button cancelButton;
    private Button feedbackButton;
    private RelativeLayout actionLayout;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.act_limousine_order_detail;
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        setTitle("OrderCenter_OrderHistoryDesc_Limousine_title");
        // These setText calls dereference views assigned in setupViews, so initView must have run
        // before initData or they throw NullPointerException.
        labelStatus.setText(MyApplication.translate("OrderHistory_Limousine_Status"));
        passengerTitleView.setText(MyApplication.translate("Limousine_PassengerDetails_title"));
        cancelButton.setText(MyApplication.translate("OrderHistoryDetail_cancelBooking"));
        feedbackButton.setText(MyApplication.translate("OrderHistoryDetail_share"));
        notesTitleView.setText(MyApplication.translate("OrderHistoryDescView_notes_title"));

        loadOrder();
    }

    @Override
    protected void initView() {
        setupViews();
    }

    private void setupViews() {
        statusView = (MyTextView) findViewById(R.id.tv_status);
        passengerTitleView = (MyTextView) findViewById(R.id.tv_title_passenger_details);
        labelStatus = (MyTextView) findViewById(R.id.tv_label_status);
        notesTitleView = (MyTextView) findViewById(R.id.tv_dialog_notes_title);
        orderDetailsLayout = findViewById(R.id.ll_order_details_layout);
        passengersLayout = findViewById(R.id.tv_title_passenger_details_layout);
        notesLayout = findViewById(R.id.ll_order_notes_layout);
        actionLayout = findViewById(R.id.order_detail_bottom_layout);
        contentLayout = findViewById(R.id.order_content_linlayout);
        cancelButton = (MyButton) findView(R.id.btn_cancel_order, true);
        feedbackButton = (MyButton) findView(R.id.btn_order_write_feedback, true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_cancel_order) {
            // 取消订单
            showCancelDialog();
        } else if (id == R.id.btn_order_write_feedback) {
            // 填写反馈
            openFeedback();
        }
    }

    private void bindOrder(String orderText) {
        try {
            // A null or empty body leaves the views as they were, and loadOrder still switches to
            // content afterwards.
            if (!TextUtils.isEmpty(orderText)) {
                orderEntity = JSON.parseObject(orderText, LimousineOrderEntity.class);
                if (orderEntity != null) {
                    statusView.setText(orderEntity.getStatus());
                    // Order rows get a bold last row (active true), while passenger rows below are
                    // drawn plain. A null or empty list skips rendering, so that container keeps
                    // whatever rows it already had.
                    if (orderEntity.getOrderDetails() != null && orderEntity.getOrderDetails().size() > 0) {
                        renderItems(orderEntity.getOrderDetails(), orderDetailsLayout, R.layout.item_order_detail_content, true);
                    }
                    if (orderEntity.getPassengerDetails() != null && orderEntity.getPassengerDetails().size() > 0) {
                        renderItems(orderEntity.getPassengerDetails(), passengersLayout, R.layout.item_order_detail_content, false);
                    }

                    // Each allowed action shows its own button and the bar, and the bar is hidden
                    // only when neither is allowed. For example, allowCancel false with
                    // allowFeedback true hides cancel but keeps the bar with the feedback button.
                    if (orderEntity.isAllowCancel()) {
                        // 显示取消按钮
                        cancelButton.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏取消按钮
                        cancelButton.setVisibility(View.GONE);
                    }
                    if (orderEntity.isAllowFeedback()) {
                        // 显示分享按钮
                        feedbackButton.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 隐藏分享按钮
                        feedbackButton.setVisibility(View.GONE);
                    }
                    if (!orderEntity.isAllowCancel() && !orderEntity.isAllowFeedback()) {
                        // 隐藏底部按钮栏
                        actionLayout.setVisibility(View.GONE);
                    }

                    String notes = orderEntity.getNotes();
                    // Old note rows are removed before the empty check, so a response without
                    // notes also clears notes left from an earlier load.
                    notesLayout.removeAllViews();
                    if (!TextUtils.isEmpty(notes)) {
                        notesTitleView.setVisibility(View.VISIBLE);
                        notesLayout.setVisibility(View.VISIBLE);

                        // Each line becomes its own row: "Gate 3\nBring ID" gives two rows.
                        // String.split drops trailing empty strings, so a note ending in a newline
                        // adds no blank last row, while blank lines in the middle still yield
                        // empty rows.
                        if (notes.contains("\n")) {
                            String[] noteStrs = notes.split("\n");
                            for (int i = 0; i < noteStrs.length; i++) {
                                View contentItem = getLayoutInflater().inflate(R.layout.item_dialog_notes_item, null);
                                TextView textView = contentItem.findViewById(R.id.tv_dialog_notes_content);
                                textView.setText(noteStrs[i]);
                                notesLayout.addView(contentItem);
                            }
                        } else {
                            View noteItem = getLayoutInflater().inflate(R.layout.item_dialog_notes_item, null);
                            TextView textView = noteItem.findViewById(R.id.tv_dialog_notes_content);
                            textView.setText(notes);
                            notesLayout.addView(noteItem);
                        }

                    } else {
                        notesTitleView.setVisibility(View.GONE);
                        notesLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or binding is printed and swallowed, which can leave the
            // views partly updated; loadOrder still shows content afterwards.
            e.printStackTrace();
        }

    }

    private void cancelOrder() {
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_CANCEL_ORDER);
        request.addParam("orderNo", orderNo);
        HttpClient.send(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String entity) {
                // The "Order_User_Callback" MessageEvent goes to the default EventBus before the
                // reload so that subscribers elsewhere learn of the cancellation. loadOrder then
                // shows its own spinner.
                MessageEvent messageEvent = new MessageEvent("Order_User_Callback");
                EventBus.getDefault().post(messageEvent);
                loadOrder();
            }

            @Override
            public void onError(Throwable e, boolean refreshSession) {
                super.onError(e, refreshSession);
                // On failure the base handling runs first, then hideLoading, and the order is not
                // reloaded.
                hideLoading();
            }
        });
    }

    /**
     * Inflates one label/value row per non-null entry into container, clearing it first. When
     * active is true, both label and value of the entry at the last index are bold; a null entry
     * there means no bold row.
     */
    private void renderItems(List<LimousineOrderEntity.CommonBean> list, LinearLayout container, int layout, boolean active) {
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LimousineOrderEntity.CommonBean commonBean = list.get(i);
            if (commonBean == null) {
                continue;
            }
            // With a null parent the row root's layout_ attributes are not applied; addView gives
            // it the container's default layout params instead.
            View item = LayoutInflater.from(this).inflate(layout, null);

            MyTextView labelView = item.findViewById(R.id.tv_label);
            MyTextView valueView = item.findViewById(R.id.tv_value);
            labelView.setText(commonBean.getLabel());
            valueView.setText(commonBean.getValue());

            if (i == list.size() - 1 && active) {
                TextPaint labelPaint = labelView.getPaint();
                TextPaint valuePaint = valueView.getPaint();
                labelPaint.setFakeBoldText(true);
                valuePaint.setFakeBoldText(true);
            }

            container.addView(item);
        }
    }

    private void loadOrder() {
        // The spinner is shown on every reload, including those after a cancel or feedback.
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_ORDER_DETAIL);
        request.addParam("orderNo", orderNo);
        HttpClient.send(request, new ResponseCallback<String>(this, false) {

            @Override
            public void onSuccess(String entity) {
                // contentLayout is made visible again here because a previous failure hides it.
                contentLayout.setVisibility(View.VISIBLE);
                bindOrder(entity);
                loadingView.showContent();
            }

            @Override
            public void onError(Throwable e, boolean refreshSession) {
                // A failure hides both the content and the bottom bar so no stale cancel or
                // feedback button remains. The error view is shown before the base callback
                // handles the error.
                actionLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingView.showError();
                super.onError(e, refreshSession);
            }
        });
    }

    private void openFeedback() {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        // Request code 789 goes to the navigator and is checked again in the callback. Only an OK
        // result reloads, so backing out of the feedback screen leaves the order as shown.
        ActivityNavigator.startClassForResultWithExtras(this, WriteFeedbackActivity.class, bundle, 789, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 789 && resultCode == Activity.RESULT_OK) {
                    loadOrder();
                }
            }
        });
    }

    public void showCancelDialog() {
        // The view listener styles the dialog without a title and fills in translated content and
        // button texts; the action listener receives the pressed button's id.
        DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle, TextView tvContent, Button btnLeft, Button btnRight, ConstraintLayout clBody) {
                super.onViewCreated(window, view, tvTitle, tvContent, btnLeft, btnRight, clBody);
                applyNoTitleStyle(view.getContext(), tvTitle, tvContent, clBody);
                tvContent.setText(LanguageUtils.translate("OrderHistory_Limousine_cancelOrder"));
                btnLeft.setText(LanguageUtils.translate("OrderHistory_Limousine_cancel"));
                btnRight.setText(LanguageUtils.translate("OrderHistory_Limousine_confirm"));
            }
        }).setActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(DialogFragment fragment, int buttonId) {
                // The dialog is dismissed for any button, and only id 407 goes on to call the
                // server.
                fragment.dismiss();
                // 407: the confirm action
                if (buttonId == 407) {
                    cancelOrder();
                }
            }
        }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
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
    public void onRetry(View view) {
        super.onRetry(view);
        // Retry runs the full loadOrder, which shows the spinner itself.
        loadOrder();
    }
}
