/*
 * Shows a lounge order's detail screen. Each load first draws the copy cached for this order and
 * user, then fetches the server copy, and redraws only when the fresh text differs from the cache,
 * which it then overwrites. The order's pay, use and cancel flags decide which buttons appear.
 * Using the order calls the use endpoint, or replays the cached use info when offline, and either
 * opens a web page from a returned action or opens the card screen. Cancelling asks for
 * confirmation, calls the cancel endpoint, posts an order-list refresh event and reloads with
 * errors shown as an error page. The shared loadingView moves from loading to content or error
 * around each detail request.
 */
package com.lantavo.en.activity.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.card.Card2Activity;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.net.entity.OrderDetailEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LinearLayoutUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.example.dpnetword.entity.BaseResponseEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 休息室订单详情
 */
public class LoungeOrderDetailActivity extends BaseActivity {

    /**
     * The use, pay and cancel buttons are shown or hidden from the order's flags in
     * showOrderDetail, and those three get localized text in initView.
     */
    private Button useButton, cancelButton, payButton, extraButton;
    private TextView titleView, nameView;
    private LinearLayout tipLayout, detailsLayout;
    private ImageView imageView;
    /**
     * Replaced in initData by the "orderNo" intent extra, which is null when the extra is absent;
     * it keys every request and both caches.
     */
    private String orderNo = "";
    private final int type = 1;
    /**
     * Created on the first offline use attempt and reused for later ones.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loungeorderdetail;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        // Starts the cache-then-network load, so the last known detail can appear before the
        // request finishes.
        loadCachedOrder();
    }

    @Override
    protected void initView() {
        setTitle("OrderCenter_OrderHistoryDesc_Lounge_title");

        useButton = (Button) bindView(R.id.btn_use, true);
        cancelButton = (Button) bindView(R.id.btn_cancel, true);
        payButton = (Button) bindView(R.id.btn_pay, true);
        extraButton = (Button) bindView(R.id.btn_extra, true);
        nameView = findViewById(R.id.order_item_name);
        titleView = findViewById(R.id.tv_title);
        tipLayout = findViewById(R.id.tips_layout);
        detailsLayout = findViewById(R.id.ll_order_details_rows);
        // Views and keys are paired by position, so both arrays must keep the same order.
        LanguageUtils.setTexts(new TextView[]{useButton, cancelButton, payButton}, new String[]{"OrderHistoryDetail_Use", "OrderDetail_cancel", "OrderDetail_pay"});
        imageView = findViewById(R.id.iv_coverImg);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_use:
                // Using requires a logged-in user; otherwise only the login screen opens for this
                // tap.
                if (MyApplication.isLoggedIn()) {
                    loadOrderData();
                } else {
                    LoginUtils.toLogin(this);
                }
                break;
            case R.id.btn_pay:
                // Payment is handed to DialogUtils.processOrder; this screen refreshes after a
                // purchase only through the "lounge_purchase_success" event in onEventMainThread.
                DialogUtils.processOrder(this, orderNo, LoungeOrderDetailActivity.class.getSimpleName(), false, null, null);
                break;
            case R.id.btn_cancel:
                // The cancel request is never sent straight from the tap; the confirmation dialog
                // decides.
                showCancelDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        ApiRequest request = new ApiRequest(ApiUrls.CANCEL_ORDER);
        request.addParam("orderNo", orderNo);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    // 更新我的订单列表的标记
                    // The event is posted before the body is parsed, so the order list is told to
                    // refresh even when the response is not JSON.
                    MessageEvent messageEvent = new MessageEvent("Order_User_Callback");
                    EventBus.getDefault().post(messageEvent);

                    // Reloading with true means a failed reload shows the error page rather than
                    // keeping the old rows.
                    loadingView.showLoading();
                    requestOrderDetail(true);

                    // 弹框显示提示信息
                    JSONObject json = new JSONObject(response);
                    String note = json.optString("note");
                    if (!TextUtils.isEmpty(note)) {
                        showNoteDialog(note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                // A failed cancel request leaves the screen as it was and only shows the shared
                // error dialog.
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * 设置详情布局
     */
    private void addDetailRows(List<OrderDetailEntity.OrderBean.CommonBean> orderDetails) {
        // Clearing first keeps the cache draw and the later fresh draw from stacking duplicate
        // rows; a null or empty list leaves the section blank.
        detailsLayout.removeAllViews();
        if (orderDetails == null || orderDetails.size() == 0) {
            return;
        }
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetailEntity.OrderBean.CommonBean commonBean = orderDetails.get(i);
            // Null entries are skipped, but they still count toward the index used for the
            // last-row check.
            if (commonBean == null) {
                continue;
            }
            // With a null parent the item root's layout attributes are not applied; the
            // LinearLayout gives it default params when added.
            View viewItem = LayoutInflater.from(this).inflate(R.layout.item_linear_detail, null);
            MyTextView tvLeft = viewItem.findViewById(R.id.tv_name);
            MyTextView tvRight = viewItem.findViewById(R.id.tv_text);
            tvLeft.setText(commonBean.getLabel());
            tvRight.setText(commonBean.getValue());
            // Only the last entry's value is bold, for example index 2 of three rows; if that last
            // entry is null, no row is bold.
            if (i == orderDetails.size() - 1) {
                tvRight.getPaint().setFakeBoldText(true);
            }
            detailsLayout.addView(viewItem);
        }
    }

    /**
     * 请求订单详情
     *
     * @param cache 为true时请求失败直接显示错误页
     */
    private void requestOrderDetail(boolean cache) {
        ApiRequest request = new ApiRequest(ApiUrls.ORDER_DETAIL);
        request.addParam("orderNo", orderNo);
        // Both onError overloads go to showRequestFailure, so either failure ends the loading
        // state with the same rule.
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {

            @Override
            public void onError(String resultCode, String message) {
                super.onError(resultCode, message);
                showRequestFailure(cache);
            }

            @Override
            public void onSuccess(String response) {
                // Content is shown before the comparison, so already drawn rows stay visible while
                // verifyOrder decides whether to redraw.
                loadingView.showContent();
                verifyOrder(response);
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                showRequestFailure(cache);
            }
        });
    }

    /**
     * 加载本地缓存
     */
    private void loadCachedOrder() {
        loadingView.showLoading();
        Observable.create(new ObservableOnSubscribe<String>() { // 读取缓存数据
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // If the cache returns null, RxJava 2 turns the null emission into an error, so
                // onError below still starts the network request.
                emitter.onNext(DiningCache.getOrderDetail(orderNo, MyApplication.getUserInfo().getUserId()));
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<String>() {
            @Override
            public void onNext(String s) {
                if (!TextUtils.isEmpty(s)) {
                    showOrderDetail(s);
                }
                // Passing false lets a later network failure keep the cached rows on screen when
                // some were drawn.
                requestOrderDetail(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                requestOrderDetail(false);
            }
        });
    }

    /**
     * 跳转到订单卡片界面
     *
     * @param cardInfo    卡券基本信息
     * @param loungeName  loungeName
     * @param airportName airportName
     */
    private void openCardActivity(JSONObject cardInfo, String loungeName, String airportName) {
        Bundle bundle = new Bundle();
        // The card info is passed as JSON text, since a Bundle cannot hold a JSONObject.
        bundle.putString("cardInfo", cardInfo.toString());
        bundle.putString("loungeName", loungeName);
        bundle.putString("airportName", airportName);
        ActivityNavigator.startClassWithExtras(this, Card2Activity.class, bundle);
    }

    /**
     * 打开WebView
     */
    private void openWebView(String url, boolean isClose) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isClose", isClose);
        bundle.putString("from", "LoungeOrderDetailActivity");
        ActivityNavigator.startClassForResultWithExtras(this, WebViewActivity.class, bundle, 1, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only a RESULT_OK return for request code 1 by a logged-in user reloads cards;
                // the empty callback means just the effects of loadCards matter here.
                if (requestCode == 1 && resultCode == RESULT_OK && MyApplication.isLoggedIn()) {
                    CardDataUtils.loadCards(LoungeOrderDetailActivity.this, false, (cards, index, fromCache) -> { });
                }
            }
        });

    }

    /**
     * 验证新旧订单是否一致
     */
    private void verifyOrder(String response) {
        // The comparison and cache write run through RxSchedulers; an empty result means the
        // server copy matches the cache, so the drawn view is kept.
        Observable.<String>create(emitter -> checkOrderConsistency(response, emitter)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<String>() {
            @Override
            public void onNext(@NonNull String s) {
                if (!TextUtils.isEmpty(s)) {
                    showOrderDetail(s);
                }
            }
        });
    }

    /**
     * 弹出取消订单确认框
     */
    private void showCancelDialog() {
        DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
            @Override
            public void onViewCreated(@Nullable Window window, @NotNull View view, TextView titleTv, TextView msgTv,
                                      Button btnNegative, Button btnPositive, ConstraintLayout clRoot) {
                super.onViewCreated(window, view, titleTv, msgTv, btnNegative, btnPositive, clRoot);
                // The dialog is styled without a title, so only the message and the two localized
                // buttons carry text.
                applyNoTitleStyle(view.getContext(), titleTv, msgTv, clRoot);
                msgTv.setText(LanguageUtils.getString("OrderDesc_cancel_msg"));
                btnNegative.setText(LanguageUtils.getString("OrderHistory_Limousine_cancel"));
                btnPositive.setText(LanguageUtils.getString("OrderHistory_Limousine_confirm"));
            }
        }).setActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(DialogFragment dialog, int type) {
                dialog.dismiss();
                // Every action dismisses the dialog, and only action type 407 sends the cancel
                // request.
                if (type == 407) {
                    cancelOrder();
                }
            }
        }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * 支付消息回调
     */
    @Override
    public void onEventMainThread(MessageEvent event) {
        // Any other event, or a null one, is ignored.
        if (event != null && "lounge_purchase_success".equals(event.getMessage())) {
            // 更新订单列表
            EventBusHelper.post("Order_User_Callback");
            // 重新加载详情数据
            loadCachedOrder();
        }
    }

    private void showOrderDetail(String result) {
        try {
            // Any parse failure or missing order object is caught below, leaving every view in its
            // previous state.
            OrderDetailEntity orderDetailEntity = JSON.parseObject(result, OrderDetailEntity.class);
            OrderDetailEntity.OrderBean orderBean = orderDetailEntity.getOrder();
            String coverImg = orderBean.getImgUrl();
            String name = orderBean.getName();
            String note = orderBean.getTip();
            String title = orderBean.getTitle();
            boolean isCancel = orderBean.isCancel();
            boolean isPayment = orderBean.isPay();
            boolean isUse = orderBean.isUse();
            nameView.setText(name);
            titleView.setText(title);
            // The default home image is used while loading or when the cover URL fails.
            GlideUtils.loadImage(this, coverImg, imageView, R.mipmap.ic_defaulthome);
            LinearLayoutUtils.addTips(this, note, tipLayout, null);
            addDetailRows(orderBean.getOrderDetails());

            // Each button follows its own flag, so an order can show any mix of pay, use and
            // cancel, or none.
            if (isPayment) {
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.GONE);
            }
            if (isUse) {
                useButton.setVisibility(View.VISIBLE);
            } else {
                useButton.setVisibility(View.GONE);
            }
            if (isCancel) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadingView.showLoading();
        // A manual retry uses true, so a second failure shows the error page again even if rows
        // exist.
        requestOrderDetail(true);
    }

    /**
     * 请求失败时显示结果：<br/>
     * cached为false且已有详情行时显示内容，否则显示错误页
     *
     * @param cached 为true时直接显示错误页
     */
    private void showRequestFailure(boolean cached) {
        LogUtils.debug(tag, "请求失败。");
        // Example: the first load draws cached rows and then fails with false, so content stays;
        // after a cancel or a retry the flag is true, so the error page shows despite the rows.
        if (!cached && detailsLayout.getChildCount() != 0) {
            loadingView.showContent();
        } else {
            loadingView.showError();
        }
    }

    // 检查订单详情是否一致，一致时返回空串，无需刷新界面
    private void checkOrderConsistency(String response, ObservableEmitter<? super String> callBack) {
        // The stored text is compared verbatim, so any difference, even formatting, counts as
        // changed and is saved.
        if (!response.equals(DiningCache.getOrderDetail(orderNo, LoginUtils.getUserId()))) {
            DiningCache.saveOrderDetail(orderNo, response, LoginUtils.getUserId());
            LogUtils.debug(tag, "订单详情不一致");
        } else {
            LogUtils.debug(tag, "订单详情一致");
            // The empty string tells verifyOrder to skip the redraw.
            response = "";
        }
        callBack.onNext(response);
    }

    private void showNoteDialog(String result) {
        DialogUtils.showMessage(getSupportFragmentManager(), result);
    }

    // 处理响应数据，提示语不为空时弹出提示，否则打开卡片界面
    private void handleResponseData(JSONObject jsonObj) {
        String note = jsonObj.optString("note");
        if (TextUtils.isEmpty(note)) { // 提示语为空，尝试打开卡片界面
            JSONObject cardInfo = jsonObj.optJSONObject("cardInfo"); // 卡券基本信息
            String loungeName = jsonObj.optString("loungeName");
            String airportName = jsonObj.optString("airportName");
            // The card screen opens only with a cardInfo object and a non-empty loungeName;
            // airportName may be empty. With no note and these fields missing, nothing happens.
            if (cardInfo != null && !TextUtils.isEmpty(cardInfo.toString()) && !TextUtils.isEmpty(loungeName)) {
                openCardActivity(cardInfo, loungeName, airportName);
            }
        } else {
            // A note takes priority over the card fields and is shown as a toast.
            ToastUtils.show(note);
        }
    }

    private void requestActionInfo() {
        ApiRequest request = new ApiRequest(ApiUrls.USE_ORDER);
        request.addParam("orderNo", orderNo);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String response) {

                // A returned action takes priority: its URL opens in the web view, and the
                // response is neither cached nor parsed further.
                BaseResponseEntity.ActionInfo actionInfo = JSON.parseObject(response, BaseResponseEntity.class).getAction();
                if (actionInfo != null) {
                    String targetUrl = actionInfo.getUrl();
                    boolean isClose = actionInfo.isClose();
                    openWebView(targetUrl, isClose);
                } else {
                    Observable.create(new ObservableOnSubscribe<JSONObject>() { // 缓存并解析数据
                        @Override
                        public void subscribe(ObservableEmitter<JSONObject> emitter) throws JSONException {
                            // Saving only changed text lets loadCachedDetail replay the last
                            // successful use response when offline.
                            if (!response.equals(DiningCache.getUseInfo(orderNo, LoginUtils.getUserId()))) {// 本地缓存不一致时更新
                                DiningCache.saveUseInfo(orderNo, response, LoginUtils.getUserId());
                                LogUtils.debug(tag, "保存使用休息室详情");
                            }
                            // Non-JSON text throws here, and the error path below shows the error
                            // dialog.
                            JSONObject jsonObj = new JSONObject(response);
                            emitter.onNext(jsonObj);
                        }
                    }).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JSONObject>() {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            handleResponseData(jsonObject);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            DialogUtils.showErrorDialog(getSupportFragmentManager());
                        }
                    });
                }
            }
        });
    }

    private void loadCachedDetail() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<JSONObject> emitter) throws JSONException {
                JSONObject jsonObj = null;
                String cached = DiningCache.getUseInfo(orderNo, LoginUtils.getUserId());
                if (!TextUtils.isEmpty(cached)) {
                    jsonObj = new JSONObject(cached);
                }
                if (jsonObj == null) {
                    // 本地无缓存时标记为空
                    jsonObj = new JSONObject();
                    // A marker object stands in for "no cache" because an Rx emission cannot be
                    // null; onNext turns it into the error dialog.
                    jsonObj.put("empty", true);
                }
                emitter.onNext(jsonObj);
            }
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JSONObject>() {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                // The progress dialog is dismissed on both the value and the error path before any
                // result is shown.
                loadingDialog.dismiss();
                if (jsonObject.optBoolean("empty")) {
                    DialogUtils.showErrorDialog(getSupportFragmentManager());
                } else {
                    handleResponseData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingDialog.dismiss();
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    // 加载订单数据，有网络从网络获取，没网络读取缓存
    private void loadOrderData() {
        // Offline, only cached use info is used and no request is made; online, the use endpoint
        // is always called.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            loadCachedDetail();
        } else {
            requestActionInfo();
        }
    }
}
