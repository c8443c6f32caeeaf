/*
 * Lists the user's orders, optionally showing a per-user cached copy before replacing it with the
 * server's list. launch and launchWithOptions set the "action" and "ignore_temp" extras that
 * initData reads. Every onResume calls refreshOrders. On the first call it shows the loading view
 * and, unless ignoreTemp is set, shows the cached orders before requesting. Later calls request
 * again only if an "Order_User_Callback" event has set needRefresh. Successful replies pass
 * through loadCachedOrders, which rewrites the cache when the text changed and fills the adapter.
 */
package com.lantavo.en.activity.activity.order;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.OrderHistoryAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.net.entity.OrderHistoryEntity;
import com.lantavo.en.activity.net.entity.OrderHistoryListEntity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Only the value "switch_profile_tab_when_finish" changes anything: it makes leaving the
     * screen post an extra event.
     */
    private String action;
    private OrderHistoryAdapter adapter;

    /**
     * Set once the first cache read or server reply has finished. After that, refreshOrders sends
     * no request unless needRefresh is set.
     */
    private boolean loaded;
    /**
     * Set by the order event and cleared as soon as the request is sent, so one event causes one
     * reload.
     */
    private boolean needRefresh;
    /**
     * When true, the first load skips the cache. launch always passes true; a missing extra reads
     * as false.
     */
    private boolean ignoreTemp;

    public static void launch(Context context, String action) {
        launchWithOptions(context, action, true);
    }

    /**
     * Both extras are always written, so initData sees the value passed here.
     */
    public static void launchWithOptions(Context context, String action, boolean ignoreTemp) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putBoolean("ignore_temp", ignoreTemp);
        ActivityNavigator.startClassWithExtras(context,
                OrderHistoryActivity.class, bundle);
    }


    /******************************************** private ********************************************/

    private void handleBack() {
        // Both the system back key and the toolbar's left button end here, so they behave the
        // same.
        if (!TextUtils.isEmpty(action) && "switch_profile_tab_when_finish".equals(action)) {
            EventBusHelper.post("msg_pay_success_back");
        }
        finish();
    }

    /**
     * Returns null when the reply or its data part is missing; callers turn null into an empty
     * list.
     */
    private static List<OrderHistoryEntity> parseOrders(String data) {
        OrderHistoryListEntity response = JSON.parseObject(data, OrderHistoryListEntity.class);
        if (response != null && response.getData() != null) {
            return response.getData().getList();
        }
        return null;
    }

    /**
     * Compares the fresh response with the cached text. If they differ, the cache is overwritten
     * and the parsed list is shown. If they match, the same parsed list is shown again, so an
     * empty reply still reaches the empty state.
     */
    private void loadCachedOrders(String data) {
        // data is compared with equals, so it must be non-null. The cache is keyed by the current
        // user id, so a different user never sees this copy.
        Observable.create((ObservableOnSubscribe<List<OrderHistoryEntity>>) emitter -> {

            List<OrderHistoryEntity> list;
            String cachedOrders = DiningCache.getOrderHistory(LoginUtils.getUserId());
            if (!data.equals(cachedOrders)) {
                DiningCache.putOrderHistory(data, LoginUtils.getUserId());
                list = parseOrders(data);
                LogUtils.log(tag, "订单列表缓存不一致，写入");
            } else {
                list = parseOrders(data);
                LogUtils.log(tag, "订单列表缓存一致");
            }

            // An empty list rather than null lets showOrders reach the empty state.
            if (list == null) list = new ArrayList<>();
            emitter.onNext(list);
        }).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<OrderHistoryEntity>>() {
            @Override
            public void onNext(@NonNull List<OrderHistoryEntity> orderHistoryEntityList) {
                showOrders(orderHistoryEntityList);
            }
        });
    }

    /**
     * Replaces all rows; a list with no entries switches to the empty view, otherwise the content
     * is shown.
     */
    private void showOrders(List<OrderHistoryEntity> orderHistoryEntityList) {
        adapter.setNewData(orderHistoryEntityList);
        if (adapter.getData().size() == 0)
            loadingView.showEmpty();
        else
            loadingView.showContent();
    }

    /**
     * Fetches the order list. Failure and error change the loading view only when the adapter
     * holds no rows, so cached orders stay visible if the refresh fails.
     */
    private void requestOrders(boolean showToast) {
        ApiRequest request = new ApiRequest(ApiUrls.ORDER_HISTORY_LIST);
        HttpClient.execute(request, new ResponseCallback<String>(this, showToast) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (adapter.getData().size() == 0)
                    loadingView.showEmpty();
            }

            @Override
            public void onSuccess(String data) {
                // Also set here because the ignoreTemp path never passes through the cache step
                // that sets it.
                loaded = true;
                loadCachedOrders(data);
            }

            @Override
            public void onError(Throwable e, boolean showToast) {
                super.onError(e, showToast);
                if (adapter.getData().size() == 0)
                    loadingView.showError();
            }
        });
    }

    /**
     * Decides whether this resume needs data. For example, on the first resume with ignoreTemp
     * false and 3 cached orders, the 3 are shown, then the request runs and its list replaces
     * them. A later resume with no order event sends nothing.
     */
    private void refreshOrders() {

        if (loaded) {
            if (needRefresh) {
                requestOrders(true);
                needRefresh = false;
            }
            return;
        }

        loadingView.showLoading();

        if (ignoreTemp) {
            requestOrders(false);
        } else {
            Observable.create(new ObservableOnSubscribe<List<OrderHistoryEntity>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<List<OrderHistoryEntity>> emitter) {
                    List<OrderHistoryEntity> list = parseOrders(
                            DiningCache.getOrderHistory(LoginUtils.getUserId()));
                    if (list == null) list = new ArrayList<>();
                    emitter.onNext(list);
                }
            }).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<List<OrderHistoryEntity>>() {
                @Override
                public void onNext(@NonNull List<OrderHistoryEntity> list) {
                    loaded = true;
                    // An empty cache is not shown, so the loading view stays until the server
                    // replies instead of flashing the empty state.
                    if (!ListUtils.isEmpty(list))
                        showOrders(list);
                    requestOrders(false);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed cache read still counts as loaded and falls back to the network
                    // request.
                    loaded = true;
                    requestOrders(false);
                }
            });
        }
    }


    /******************************************** BaseActivity ********************************************/


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_history;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        action = getIntent().getStringExtra("action");
        ignoreTemp = getIntent().getBooleanExtra("ignore_temp", false);
    }

    @Override
    protected void initView() {
        EventBusHelper.register(this);

        setTitle("OrderCenter_title");
        RecyclerView rvOrderList = findViewById(R.id.rv);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));

        // Each row gets 15dp above it and the last row also gets 15dp below, so the top and bottom
        // edges match the gaps between rows.
        int offset = DensityUtils.dp2px(this, 15.0F);
        rvOrderList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int itemCount = state.getItemCount();
                // The last row is detected by comparing its layout position with the state's item
                // count.
                int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                outRect.top = offset;
                if (itemPosition == itemCount - 1) {
                    outRect.bottom = offset;
                }

            }
        });

        adapter = new OrderHistoryAdapter();
        adapter.setOnItemClickListener(this);
        rvOrderList.setAdapter(adapter);

        // Shown by showOrders and by failed requests when no rows exist.
        loadingView.setEmptyText(LanguageUtils.translate("nopurchase_nodata"));
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Only the toolbar's left button is handled here, and it goes through the same back logic as
     * the system key.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_left) {
            handleBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Only records the need. The reload happens on the next onResume, for example when
        // returning from a detail page after a cancel.
        if ("Order_User_Callback".equals(event.getMessage())) {
            needRefresh = true;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen chosen by the order's number and type.
        OrderHistoryEntity data = (OrderHistoryEntity) this.adapter.getData().get(position);
        DialogUtils.openOrderDetail(this, data.getOrderNo(), data.getOrderType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOrders();
    }

    /**
     * Retry goes straight to the server, bypassing the cache and the loaded and needRefresh
     * checks.
     */
    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        loadingView.showLoading();
        requestOrders(false);
    }
}
