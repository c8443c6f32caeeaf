package com.lantavo.en.activity.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.FeedbackProductAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.asynctask.ProductTask;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.en.activity.net.entity.FeedbackEntity;
import com.lantavo.en.activity.net.entity.ProductListEntity;
import com.lantavo.en.activity.utils.BitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of one type (lounges "1", restaurants "2") at one airport, as the card's issuer
 * may offer them (ProductTask drops the others). Arguments: the airport id under "args_airportid"
 * (or "id"), the type as feedback flags under "arg_type" (TYPE_DINING: restaurants, otherwise
 * lounges). A row tap goes to the listener set with setOnItemClickListener.
 */
public class ProductListFragment extends BaseFragment implements ProductTask.ProductLoadListener {

    protected String airportId;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> adapter;
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected void initView() {
        if (args != null) {
            airportId = args.getString("args_airportid", args.getString("id"));
        }
        recyclerView = findView(R.id.rv_product_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter();
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
        loadProducts();
    }

    /**
     * "1" lounges, "2" restaurants.
     */
    protected String getProductType() {
        int flags = args == null ? 0 : args.getInt("arg_type");
        return BitUtils.hasFlag(flags, FeedbackEntity.TYPE_DINING) ? "2" : "1";
    }

    protected BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> createAdapter() {
        return new FeedbackProductAdapter(args == null ? 0 : args.getInt("arg_type"));
    }

    /**
     * Extra request parameters of a subclass (a filter, for example).
     */
    protected void addParams(ApiRequest request) {
    }

    protected void loadProducts() {
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.PRODUCT_LIST);
        if (!TextUtils.isEmpty(airportId)) {
            request.addParam("sid", airportId);
        }
        request.addParam("type", getProductType());
        addParams(request);
        HttpClient.execute(request, new ResponseCallback<String>(activity, false) {
            @Override
            public void onSuccess(String body) {
                if (isAdded()) {
                    // Not kept in the cache: the list belongs to this airport only.
                    new ProductTask("live_data", false, ProductListFragment.this)
                            .execute(ApiUrls.getLanguage(), getProductType(), body);
                }
            }

            @Override
            public void onError(String body, String message) {
                if (isAdded()) {
                    loadingView.showError();
                }
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                if (isAdded()) {
                    loadingView.showError();
                }
            }
        });
    }

    @Override
    public void onProductsLoaded(@Nullable ProductListEntity entity, boolean isLocalCache) {
        if (!isAdded()) {
            return;
        }
        loadingView.showContent();
        List<ProductListEntity.ProductEntity> list = entity == null || entity.getList() == null
                ? new ArrayList<>() : new ArrayList<>(entity.getList());
        showProducts(list);
    }

    protected void showProducts(List<ProductListEntity.ProductEntity> list) {
        adapter.setNewData(list);
        if (list.isEmpty()) {
            loadingView.showEmpty();
        }
    }

    @Override
    public void onRetry(View view) {
        loadProducts();
    }
}
