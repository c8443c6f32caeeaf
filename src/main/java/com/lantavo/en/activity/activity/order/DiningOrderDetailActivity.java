/*
 * Shows one dining order by first drawing any copy cached for the current user and order number,
 * then fetching the order from the server and redrawing only if the response text differs from the
 * cached text. loadOrder reads the cache on an IO thread and always chains into requestOrder.
 * requestOrder hands the raw JSON to refreshCache on success; on failure it keeps the content if
 * rows are already on screen. Both cache paths share bindOrder and renderDetails, which rebuild
 * the header image, name and label/value rows. orderNo, read from the launching intent in
 * initData, keys both the cache and the request.
 */
package com.lantavo.en.activity.activity.order;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.net.entity.OrderDetailEntity;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ResponseObserver;
import com.lantavo.en.activity.utils.RxSchedulers;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

public class DiningOrderDetailActivity extends BaseActivity {

    /**
     * Null if the intent carried no "orderNo" extra; it is then passed as-is to the cache lookup
     * and to the request parameter.
     */
    private String orderNo;

    private ImageView headerImage;
    private TextView nameView;
    private LinearLayout detailsContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_dining_order_detail;
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        loadOrder();
    }

    @Override
    protected void initView() {
        headerImage = findViewById(R.id.image_header);
        nameView = findViewById(R.id.tv_name);
        detailsContainer = findViewById(R.id.order_content_linlayout);
        setTitle("OrderCenter_OrderHistoryDesc_FastPay_title");
    }

    private void loadOrder() {
        // The spinner stays up until requestOrder reports back; drawing cached data in onNext does
        // not dismiss it.
        loadingView.showLoading();
        // The cache read and JSON parse run off the main thread, and ioToMain brings the result
        // back so bindOrder touches views on the main thread.
        Observable.<OrderDetailEntity.OrderBean>create(emitter -> fetchCachedOrder(emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<OrderDetailEntity.OrderBean>() {
                    @Override
                    public void onNext(@NonNull OrderDetailEntity.OrderBean order) {
                        // The empty bean that fetchCachedOrder emits when there is no usable cache
                        // has no name, so it skips binding; the network request is made either
                        // way.
                        if (!TextUtils.isEmpty(order.getName()) && !ListUtils.isEmpty(order.getOrderDetails())) {
                            bindOrder(order);
                        }
                        requestOrder();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read or parse lands here, for example fastjson throwing
                        // on malformed text inside create. The network request still follows.
                        super.onError(e);
                        requestOrder();
                    }
                });
    }

    private void fetchCachedOrder(ObservableEmitter<OrderDetailEntity.OrderBean> emitter) {
        String orderText = DiningCache.getOrderDetail(orderNo, LoginUtils.getUserId());
        OrderDetailEntity.OrderBean order = null;
        if (!TextUtils.isEmpty(orderText)) {
            order = parseOrder(orderText);
        }
        // RxJava 2 does not accept null items, so a missing or unparsable cache is emitted as an
        // empty OrderBean, which the onNext check then ignores.
        emitter.onNext(order == null ? new OrderDetailEntity.OrderBean() : order);
    }

    private OrderDetailEntity.OrderBean parseOrder(String orderText) {
        OrderDetailEntity detail = JSON.parseObject(orderText, OrderDetailEntity.class);
        // Returns null when fastjson yields no object, letting callers treat it like a missing
        // cache.
        return detail != null ? detail.getOrder() : null;
    }

    // Stores the response only when it differs from the cached copy, and then shows it
    private void refreshCache(String orderText) {
        Observable.create(new ObservableOnSubscribe<OrderDetailEntity.OrderBean>() {

            @Override
            public void subscribe(ObservableEmitter<OrderDetailEntity.OrderBean> emitter) {
                String orderTextCache = DiningCache.getOrderDetail(orderNo, LoginUtils.getUserId());
                OrderDetailEntity.OrderBean order = null;
                // Compares raw strings, so identical text means loadOrder already drew this order.
                // The empty bean emitted then fails the name check and nothing is redrawn. Any
                // textual difference, even reordered fields, causes a save and a rebind.
                if (!orderText.equals(orderTextCache)) {
                    DiningCache.saveOrderDetail(orderNo, orderText, LoginUtils.getUserId());
                    LogUtils.debug(tag, "缓存不一致，写入");
                    order = parseOrder(orderText);
                } else {
                    LogUtils.debug(tag, "缓存一致");
                }
                emitter.onNext(order == null ? new OrderDetailEntity.OrderBean() : order);
            }
        }).compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<OrderDetailEntity.OrderBean>() {
            @Override
            public void onNext(@NonNull OrderDetailEntity.OrderBean order) {
                if (!TextUtils.isEmpty(order.getName()) && !ListUtils.isEmpty(order.getOrderDetails())) {
                    bindOrder(order);
                }
            }
        });
    }

    private void bindOrder(OrderDetailEntity.OrderBean order) {
        if (order != null) {
            GlideUtils.loadImage(this, order.getImgUrl(), headerImage, R.drawable.img_default_banner);
            nameView.setText(order.getName());
            if (!ListUtils.isEmpty(order.getOrderDetails())) {
                renderDetails(order.getOrderDetails());
            }
        }
    }

    private void showLoadError() {
        LogUtils.debug(tag, "请求失败。");
        // Rows in the container mean the cached order was drawn, so a network failure keeps
        // showing that content instead of the error page.
        if (detailsContainer.getChildCount() == 0) {
            loadingView.showError();
        } else {
            loadingView.showContent();
        }
    }

    private void renderDetails(List<OrderDetailEntity.OrderBean.CommonBean> list) {
        // Cleared first so the rebind after a changed response replaces the cached rows rather
        // than appending to them.
        detailsContainer.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            OrderDetailEntity.OrderBean.CommonBean commonBean = list.get(i);
            if (commonBean == null) {
                continue;
            }
            View item = LayoutInflater.from(this).inflate(R.layout.item_dining_order_detail_content, null);

            MyTextView labelView = item.findViewById(R.id.tv_label);
            MyTextView valueView = item.findViewById(R.id.tv_value);
            labelView.setText(commonBean.getLabel());
            valueView.setText(commonBean.getValue());
            // Bolds the value of the entry at the final index, for example the third of three
            // rows. If that entry is null it is skipped and no row is bold.
            if (i == list.size() - 1) {
                valueView.getPaint().setFakeBoldText(true);
            }

            detailsContainer.addView(item);
        }
    }

    private void requestOrder() {
        ApiRequest request = new ApiRequest(ApiUrls.DINING_ORDER_DETAIL);
        request.addParam("orderNo", orderNo);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {

            @Override
            public void onError(String entity, String desc) {
                super.onError(entity, desc);
                showLoadError();
            }

            @Override
            public void onSuccess(String orderText) {
                loadingView.showContent();
                // Content is shown before the cache comparison finishes; any rebind arrives later
                // on the main thread.
                refreshCache(orderText);
            }

            @Override
            public void onError(Throwable e, boolean canFallback) {
                super.onError(e, canFallback);
                showLoadError();
            }
        });
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Goes straight to the network, skipping the cache step that loadOrder performs.
        loadingView.showLoading();
        requestOrder();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }
}
