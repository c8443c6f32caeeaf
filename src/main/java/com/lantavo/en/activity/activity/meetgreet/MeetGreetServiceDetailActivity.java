/*
 * Shows one meet-and-greet service package, lets the user pick a passenger count, and submits an
 * order before moving on to the detail form. initData reads the id and airport code put in the
 * extras by start, then loadServiceDetail fills the views and chains into loadPrice for the
 * current count. Each later CountBar change requests the price again. The pay button passes a
 * login check before the order-save request, and a state of "11" stores count, unit price and
 * detail in Analytics before the fill-detail screen opens. A "meet_greet_pay_success" event closes
 * the page, and the back button posts a finish event before closing.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.OrderSaveEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity;
import com.lantavo.en.activity.net.entity.ServiceDetailEntity.DetailBean;
import com.lantavo.en.activity.ui.CountBar;
import com.lantavo.en.activity.ui.dialog.CloseDialogFragment;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.LevelBar;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import app.util.ActivityNavigator;
import com.lantavo.en.activity.activity.user.LoginActivity;
import app.util.ResultRequester;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import common.ui.text.font.FontUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetGreetServiceDetailActivity extends BaseActivity implements CountBar.CountChangeListener {

    private ImageView detailImage;
    private LevelBar levelBar;
    private LinearLayout applyItemsContainer;
    private TextView batchMoneyView;
    private TextView guestsView;
    private TextView personCostView;
    private TextView totalPriceView;
    private CountBar countBar;
    private TextView personCostLabel;

    private String serviceId;
    /**
     * Replaced by the tip from the detail response and shown by onMaxReached; until that response
     * arrives the dialog content is this initial value.
     */
    private String tip = "";
    private String airportCode;
    /**
     * Null until loadServiceDetail receives a detail; while it is null, saveOrderDetail writes
     * nothing to Analytics.
     */
    private DetailBean detail;

    /**
     * Clears the container first so a retry or reload does not append rows twice. Each item adds
     * an inflated row followed by a 1dp divider, so n items add 2n children, with a divider after
     * the last row as well.
     */
    private void addApplyItems(List<DetailBean.ApplyItemsBean> items) {
        applyItemsContainer.removeAllViews();
        if (ListUtils.isEmpty(items)) return;
        for (DetailBean.ApplyItemsBean item : items) {
            // Inflated with attachToRoot false so the row gets the container's layout params but
            // is added only once, by the addView call below.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_serivce_detail_apply, applyItemsContainer, false);
            ImageView iconView = itemView.findViewById(R.id.iv_meetgreet_import_icon);
            TextView nameView = itemView.findViewById(R.id.tv_mgip_name);
            GlideUtils.loadImage(this, item.getUrl(), iconView);
            nameView.setText(item.getName());
            applyItemsContainer.addView(itemView);

            //添加分割线
            View space = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(this, 1f));

            space.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2f2f2));
            applyItemsContainer.addView(space, params);
        }
    }

    /**
     * The "id" and "airportCode" keys must match the ones initData reads, or both fields end up
     * null and every request is sent without them.
     */
    public static void start(Context context, String id, String airportCode) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("airportCode", airportCode);
        ActivityNavigator.startClassWithExtras(context, MeetGreetServiceDetailActivity.class, bundle);
    }

    /**
     * The back button calls finishWithEvent rather than finish, so other screens listening for
     * "msg_finish_activity" are told to close as well.
     */
    @Override
    protected void addTitleBarItems(ConstraintLayout layout) {
        super.addTitleBarItems(layout);
        ImageButton btnBack = new ImageButton(MeetGreetServiceDetailActivity.this);
        btnBack.setBackground(null);
        int padding = DensityUtils.dp2px(MeetGreetServiceDetailActivity.this, 10f);
        btnBack.setPadding(padding, padding, padding, padding);
        btnBack.setBackgroundResource(R.drawable.icon_dp_finish_white);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithEvent();
            }
        });
        layout.addView(btnBack, leftItemParams());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_service_detail;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // serviceId is sent with the detail, price and order requests, so it must be read before
        // loadServiceDetail runs.
        serviceId = getIntent().getStringExtra("id");
        airportCode = getIntent().getStringExtra("airportCode");
        loadServiceDetail();
    }

    @Override
    protected void initView() {
        detailImage = findViewById(R.id.iv_bg);
        levelBar = findViewById(R.id.level_bar);
        levelBar.setLevelText(LanguageUtils.getString("MeetGreet_MeetAssist_Level"));
        applyItemsContainer = findViewById(R.id.ll_applyItems);
        batchMoneyView = findViewById(R.id.tv_msd_batch_money);
        guestsView = findViewById(R.id.tv_msd_guests);
        personCostView = findViewById(R.id.tv_msd_person_cost);
        // Registering btn_pay as clickable is what routes its taps to onClick below.
        findClickableView(R.id.btn_pay, true);
        totalPriceView = findViewById(R.id.tv_total_price);
        totalPriceView.setTypeface(FontUtils.getRegularTypeface());
        countBar = findViewById(R.id.count_bar);
        // This activity receives onAmountChanged for price reloads and onMaxReached for the limit
        // dialog.
        countBar.setOnCountChangeListener(this);
        personCostLabel = findViewById(R.id.tv_msd_person_cost_label);
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Fires when the CountBar reaches the maximum set from entity.getMaxNum(); the dialog content
     * is the tip taken from the same response.
     */
    @Override
    public void onMaxReached(int newCount) {
        DialogUtils.showDialog(
                new CloseDialogConfig.Builder()
                        .content(tip)
                        .button(LanguageUtils.getString("MeetGreet_serviceDetails_cancel_alert")),
                getSupportFragmentManager(),
                CloseDialogFragment.class.getSimpleName()
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay) {
            submitIfLoggedIn();
        }
    }

    /**
     * When logged out, opens LoginActivity with login_type 3 under request code 512, and on
     * RESULT_OK calls this method again so the login check runs once more. Only the logged-in
     * branch reaches submitOrder; a cancelled login just returns to this page without ordering.
     */
    private void submitIfLoggedIn() {
        if (!LoginUtils.isLoggedIn()) {
            Bundle loginExtras = new Bundle();
            loginExtras.putInt("login_type", 3);
            ActivityNavigator.startClassForResultWithExtras(this, LoginActivity.class, loginExtras, 512,
                    new ResultRequester.ActivityResultCallback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && requestCode == 512) {
                                submitIfLoggedIn();
                            }
                        }
                    });
        } else {
            submitOrder();
        }
    }

    private void submitOrder() {
        ApiRequest request = new ApiRequest(ApiUrls.ORDER_SAVE);
        request.addParam("airportCode", airportCode);
        request.addParam("vvipId", serviceId);
        HttpClient.send(request, new ResponseCallback<String>(this, true, true) {
            @Override
            public void onSuccess(String jsonObject) {
                try {
                    OrderSaveEntity entity = JSON.parseObject(jsonObject, OrderSaveEntity.class);
                    // "11" is the only state that moves on; any other state shows the returned
                    // note with its reason type. A parse failure, including a null entity, lands
                    // in the catch and shows the generic error dialog.
                    if ("11".equals(entity.getState())) {
                        goToFillDetail();
                    } else {
                        showOrderFailure(entity.getNote(), entity.getReasonType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showErrorDialog(getSupportFragmentManager());
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * 下单失败时弹窗提示，并按提示类型发送事件、关闭页面
     *
     * @param note 提示语
     * @param type 提示类型
     */
    private void showOrderFailure(String note, final String type) {
        // The dialog cannot be cancelled, so closing it always goes through the single OK button
        // and the action listener below.
        DialogCommon.newInstance()
                .setCancelFlag(false)
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View view, TextView dTitleTv, TextView dContentTv, Button negativeButton, Button positiveButton, ConstraintLayout dHolder) {
                        super.onViewCreated(window, view, dTitleTv, dContentTv, negativeButton, positiveButton, dHolder);
                        applyNoTitleStyle(view.getContext(), dTitleTv, dContentTv, dHolder);
                        dContentTv.setText(note);
                        applyOnlyPositiveButtonStyle(negativeButton, positiveButton, view);
                        positiveButton.setText(LanguageUtils.getString("Gobal_alert_OK"));
                    }
                })
                .setActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(DialogFragment fragment, int which) {
                        fragment.dismiss();
                        // "vvipType" and "trafficSite" post a refresh message, and "unSupport"
                        // posts the finish message; in each of these cases this page also closes.
                        // An empty or unlisted type only dismisses the dialog and leaves the user
                        // here.
                        if (!TextUtils.isEmpty(type)) {
                            String eventKey = null;
                            switch (type) {
                                case "vvipType":
                                case "trafficSite":
                                    eventKey = "msg_refresh_vvip_service";
                                    break;
                                case "unSupport":
                                    eventKey = "msg_finish_activity";
                                    break;
                            }
                            if (!TextUtils.isEmpty(eventKey)) {
                                EventBusHelper.post(eventKey);
                                MeetGreetServiceDetailActivity.this.finish();
                            }
                        }
                    }
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    /**
     * 跳转到详细信息的填写
     */
    private void goToFillDetail() {
        // Stores the order values in Analytics before the fill-detail screen starts, so they are
        // in place when it opens.
        saveOrderDetail();
        ActivityNavigator.startClass(this, MeetGreetFillDetailActivity.class);
    }

    /**
     * 保存订单信息
     */
    private void saveOrderDetail() {
        // With no detail loaded, nothing is stored, but goToFillDetail still opens the next
        // screen.
        if (detail != null) {
            Analytics.setPassengerCount(countBar.getAmount());
            Analytics.setUnitPrice(detail.getBatchMoney());
            Analytics.setServiceDetail(detail);
        }
    }

    @Override
    public void onRetry(View view) {
        // Retrying repeats the whole detail load, which then chains into the initial price request
        // again.
        loadServiceDetail();
    }

    /**
     * 获取服务的详细信息
     */
    private void loadServiceDetail() {
        // The loading state ends only through showContent in a successful price response or
        // through showError on a failed or empty detail response.
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.SERVICE_DETAIL);
        request.addParam("id", serviceId);
        HttpClient.send(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                ServiceDetailEntity entity = JSON.parseObject(response, ServiceDetailEntity.class);
                // The maximum is applied before the detail check, so it takes effect even when the
                // response carries no detail.
                countBar.setMax(entity.getMaxNum());
                tip = entity.getTip();
                detail = entity.getDetail();
                if (detail != null) {
                    GlideUtils.loadImage(MeetGreetServiceDetailActivity.this,
                            detail.getImgUrl(), detailImage);
                    titleView.setText(detail.getLevelname());
                    addApplyItems(detail.getApplyItems());
                    levelBar.setLevel(detail.getLevel());

                    batchMoneyView.setText(detail.getBatchMoney());
                    int batchNum = detail.getBatchNum();
                    // Picks the label by package size: batchNum 1 or less uses the number plus the
                    // "first" string and the singular label, 2 to 4 uses the plural label, and 5
                    // or more uses the five-plus label. For example, batchNum 3 gives "3 "
                    // followed by the guestsPerPackage text.
                    String guests = batchNum > 1 && batchNum < 5 ?
                            batchNum + " " + LanguageUtils.getString("MeetGreet_serviceDetails_guestsPerPackage") :
                            (batchNum <= 1 ?
                                    batchNum + LanguageUtils.getString("MeetGreet_serviceDetails_first") + " " + LanguageUtils.getString("MeetGreet_serviceDetails_guestPerPackage") :
                                    batchNum + " " + LanguageUtils.getString("MeetGreet_serviceDetails_guest5PerPackage"));
                    guestsView.setText(guests);

                    // The per-person cost and its label are both hidden when the value is null or
                    // empty, so they never show separately.
                    if (!TextUtils.isEmpty(detail.getApersonCost())) {
                        personCostLabel.setVisibility(View.VISIBLE);
                        personCostView.setVisibility(View.VISIBLE);
                        personCostView.setText(detail.getApersonCost());
                    } else {
                        personCostLabel.setVisibility(View.GONE);
                        personCostView.setVisibility(View.GONE);
                    }

                    //获取到Detail之后请求价格
                    loadPrice(countBar.getAmount(), true);
                } else {
                    // A response without a detail is treated as a failed load, showing the error
                    // view that leads to onRetry.
                    loadingView.showError();
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                loadingView.showError();
            }
        });
    }

    /**
     * 用户选择人数，人数有变化时
     *
     * @param count 当前的人数
     */
    @Override
    public void onAmountChanged(int count) {
        // Every count change asks the server for a new total instead of computing it locally.
        loadPrice(count, false);
    }

    /**
     * 请求总价
     *
     * @param count         数量
     * @param isInitRequest 是否是初始化获取的价格
     */
    private void loadPrice(int count, boolean isInitRequest) {
        ApiRequest request = new ApiRequest(ApiUrls.SERVICE_PRICE);
        request.addParam("id", serviceId);
        request.addParam("personCount", count + "");
        HttpClient.send(request, new ResponseCallback<String>(this, !isInitRequest) {
            @Override
            public void onSuccess(String data) {
                // Every successful price response shows the content; the first one is what reveals
                // the page after the detail load.
                loadingView.showContent();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String price = jsonObject.getString("price");
                    // The count is applied only after its price arrives, so the bar and the total
                    // stay in step. If "price" is missing, the JSONException leaves both
                    // unchanged, while the content is still shown.
                    countBar.setAmount(count);
                    totalPriceView.setText(price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                // A failure during setup shows the full-page error with retry, while a failure
                // after a count change keeps the page and only shows a dialog.
                if (isInitRequest) {
                    loadingView.showError();
                } else {
                    DialogUtils.showErrorDialog(getSupportFragmentManager());
                }
            }
        });
    }

    /**
     * 支付成功后关闭页面
     */
    @Override
    public void onEventMainThread(MessageEvent event) {
        // Only the pay-success message closes the page; all other events are ignored here.
        if ("meet_greet_pay_success".equals(event.getMessage())) {
            finish();
        }
    }

    /**
     * Posts "msg_finish_activity" before closing, so screens listening for that message can close
     * as well.
     */
    private void finishWithEvent() {
        EventBusHelper.post("msg_finish_activity");
        finish();
    }
}
