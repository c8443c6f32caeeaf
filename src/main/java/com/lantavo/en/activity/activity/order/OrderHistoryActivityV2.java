/*
 * Shows the signed-in user's order history as a paged list. Every onResume requests page 1 from
 * the order list endpoint, and load-more asks for the page after currentPage while hasMorePages
 * holds. A successful response is parsed inside an Observable, where page 1's raw JSON is also
 * compared with a per-user cache and written to it. renderOrders then replaces the list for page 1
 * or appends a later page. A failed page 1 falls back to the cached JSON unless the ignore_temp
 * extra is set; other failures show the error view, and retry asks again for the page that failed.
 */
package com.lantavo.en.activity.activity.order;

import android.graphics.Rect;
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
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单列表
 */
public class OrderHistoryActivityV2 extends BaseActivity
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private OrderHistoryAdapter orderAdapter;
    private RecyclerView recyclerView;
    /**
     * The last page that rendered at least one order. Load-more asks for the next one.
     */
    private int currentPage = 1;
    /**
     * The page whose request failed last; retry asks for it again.
     */
    private int failedPage = 1;
    /**
     * Set by renderOrders: false after a page comes back empty, true after a page with orders;
     * onLoadMoreRequested stops requesting while it is false.
     */
    private boolean hasMorePages = true;
    /**
     * Compared in finishPage; only the value switch_profile_tab_when_finish makes closing post an
     * event.
     */
    private String action;
    /**
     * Becomes true after the first successful response and is never reset; onResume passes it to
     * requestOrderPage as the skip flag handed to ResponseCallback, so the first load and later
     * resumes differ in that flag.
     */
    private boolean cacheLoaded;

    /**
     * When true, a failed page-1 request shows the error view instead of falling back to the
     * cached first page.
     */
    private boolean ignoreTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        action = getIntent().getStringExtra("action");
        // Defaults to false, so the cache fallback is on unless the caller turns it off.
        ignoreTemp = getIntent().getBooleanExtra("ignore_temp", false);
    }

    @Override
    protected void initViews() {
        setTitle("OrderCenter_title");
        recyclerView = findViewById(R.id.lv_order);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置item间距
        final int spacing = DensityUtils.dp2px(this, 15);
        // Every item gets the spacing above it, and only the last item also gets it below, so
        // neighbouring items are 15dp apart and the list ends with a 15dp margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int count = state.getItemCount();
                // The last item is the one whose layout position equals the item count minus one;
                // with 5 items, position 4 also gets bottom spacing.
                boolean lastItem = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == count - 1;
                outRect.top = spacing;
                if (lastItem) {
                    outRect.bottom = spacing;
                }
            }
        });
        orderAdapter = new OrderHistoryAdapter();
        orderAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(orderAdapter);
        // Shown by loadingView.showEmpty when page 1 or the cached page has no orders.
        loadingView.setEmptyText(LanguageUtils.getString("nopurchase_nodata"));
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finishPage so the optional event is posted before closing.
        finishPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_actionbar_left) {
            finishPage();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Position i indexes the adapter's data list directly.
        OrderHistoryEntity order = orderAdapter.getData().get(i);
        DialogUtils.openOrderDetail(this, order.getOrderNo(), order.getOrderType());
    }

    @Override
    public void onLoadMoreRequested() {
        // This listener is only registered once page 1 has rendered; with currentPage 3 the next
        // request is for page 4.
        if (hasMorePages) {
            requestOrderPage(false, currentPage + 1);
        } else {
            orderAdapter.loadMoreEnd(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging so that the refreshed first page is followed by page 2 on the next
        // load-more.
        currentPage = 1;
        requestOrderPage(cacheLoaded, 1);
    }

    private void finishPage() {
        // This action asks listeners, through the event bus, to switch the profile tab before the
        // page closes.
        if (!TextUtils.isEmpty(action) && "switch_profile_tab_when_finish".equals(action)) {
            EventBusHelper.post("msg_pay_success_back");
        }
        finish();
    }

    /**
     * 解析数据并展示
     */
    private void showCachedPage(String json, final int pageIndex) {
        // Parsing and the cache write run inside the Observable, with threading set by
        // RxSchedulers.applySchedulers; onNext then renders the result with fromCache false.
        Observable.<List<OrderHistoryEntity>>create(emitter -> parseAndCache(pageIndex, json, emitter))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<OrderHistoryEntity>>() {
                    @Override
                    public void onNext(List<OrderHistoryEntity> orders) {
                        renderOrders(orders, pageIndex, false);
                    }
                });
    }

    /**
     * An empty result shows the empty view for the first or cached page and ends load-more for
     * later pages; either way paging stops. A non-empty first page replaces the data and registers
     * load-more, while a later page is appended. currentPage only advances on non-empty pages, so
     * an empty page 4 leaves it at 3.
     */
    private void renderOrders(List<OrderHistoryEntity> orders, int pageIndex, boolean fromCache) {
        if (ListUtils.isEmpty(orders)) {
            // 无数据
            if (fromCache || pageIndex == 1) {
                loadingView.showEmpty();
            } else {
                orderAdapter.loadMoreEnd(true);
            }
            hasMorePages = false;
        } else {
            hasMorePages = true;
            if (pageIndex == 1) {
                orderAdapter.replaceData(orders);
                orderAdapter.setOnLoadMoreListener(this, recyclerView);
                loadingView.showContent();
            } else {
                int oldSize = orderAdapter.getData().size();
                orderAdapter.getData().addAll(orders);
                // Only the new rows are announced: with 20 orders shown and 10 added, positions 20
                // to 29 are inserted.
                orderAdapter.notifyItemRangeInserted(oldSize, orderAdapter.getData().size() - oldSize);
                orderAdapter.loadMoreComplete();
            }
            currentPage = pageIndex;
        }
    }

    private void handleLoadFailure(final int pageIndex) {
        // Remembered so that onRetry requests the same page again.
        failedPage = pageIndex;
        // Only a first-page failure can use the cache, since page 1 is the only page ever cached.
        if (pageIndex == 1 && !ignoreTemp) {
            loadCachedOrders();
        } else {
            loadingView.showError();
        }
    }

    /**
     * 请求订单列表
     */
    private void requestOrderPage(final boolean skip, final int pageIndex) {
        ApiRequest apiRequest = new ApiRequest(ApiUrls.ORDER_LIST_URL);
        // The page number is sent as a string parameter, counting from 1.
        apiRequest.addParam("page", String.valueOf(pageIndex));
        HttpClient.execute(apiRequest, new ResponseCallback<String>(this, skip) {
            @Override
            public void onSuccess(String json) {
                // Set before parsing, so every later resume passes true as the skip flag.
                cacheLoaded = true;
                showCachedPage(json, pageIndex);
            }

            @Override
            public void onError(Throwable thr, boolean netUnavail) {
                // The base handler runs first; then the page falls back to the cache or shows the
                // error view.
                super.onError(thr, netUnavail);
                handleLoadFailure(pageIndex);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                handleLoadFailure(pageIndex);
            }
        });
    }

    /**
     * Page 1's JSON is written to the cache, keyed by user id, only when it differs from what is
     * stored. That includes when nothing is stored, since equals against null is false. A parse
     * that yields no list emits an empty list, which renderOrders treats as no data.
     */
    private void parseAndCache(int pageIndex, String json, ObservableEmitter emitter) {
        String tag = this.tag;
        if (pageIndex == 1) {
            // 只判断第一页的数据缓存情况
            String cached = DiningCache.getOrderHistory(LoginUtils.getUserId());
            if (!json.equals(cached)) {   // 如果没有缓存或者缓存跟当前不同，则认为数据更新，写入缓存
                DiningCache.putOrderHistory(json, LoginUtils.getUserId());
                LogUtils.log(tag, "订单列表第一页缓存不一致，写入");
            } else {
                LogUtils.log(tag, "订单列表第一页缓存一致");
            }
        } else {
            LogUtils.log(tag, "解析数据，当前页面:" + pageIndex);
        }
        // An unchanged page is still rendered, since nothing shows the cached copy before it.
        List<OrderHistoryEntity> result = parseOrders(json);
        // RxJava 2 rejects null items from a create emitter, so a null list becomes an empty one
        // here.
        emitter.onNext(result != null ? result : new ArrayList<>());
    }

    private void loadCachedOrders() {
        Observable.<List<OrderHistoryEntity>>create(emitter -> {
            String cached = DiningCache.getOrderHistory(LoginUtils.getUserId());
            // If parseOrders returns null, the emitter turns the null item into an error, and
            // onError shows the error view rather than the empty view.
            emitter.onNext(parseOrders(cached));
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<OrderHistoryEntity>>() {
                    @Override
                    public void onNext(List<OrderHistoryEntity> orders) {
                        // Cached data is always rendered as page 1 with fromCache set, so an empty
                        // cached list shows the empty view.
                        renderOrders(orders, 1, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingView.showError();
                    }
                });
    }

    private static List<OrderHistoryEntity> parseOrders(String json) {
        OrderHistoryListEntity orderEntity = JSON.parseObject(json, OrderHistoryListEntity.class);
        // Null when the parse yields nothing or the payload has no data object; the list inside
        // may also be null.
        return orderEntity != null && orderEntity.getData() != null ? orderEntity.getData().getList() : null;
    }

    @Override
    public void onRetry(View v) {
        super.onRetry(v);
        // The loading view replaces the error view while the failed page is requested again, with
        // the skip flag false.
        loadingView.showLoading();
        // Reloads the page whose request failed.
        requestOrderPage(false, failedPage);
    }

}
