package com.lantavo.en.activity.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.activity.dining.DiningDetailActivity;
import com.lantavo.en.activity.adapter.DiningListAdapter;
import com.lantavo.en.activity.net.entity.ProductListEntity;

import java.util.List;

import app.util.ActivityNavigator;

/**
 * The restaurants of the airport ProductActivity was opened for; a tap opens the restaurant.
 */
public class DiningListFragment extends ProductListFragment {

    @Override
    protected String getProductType() {
        return "2";
    }

    @Override
    protected BaseQuickAdapter<ProductListEntity.ProductEntity, BaseViewHolder> createAdapter() {
        return new DiningListAdapter();
    }

    @Override
    protected void initView() {
        super.initView();
        adapter.setOnItemClickListener((adapter, view, position) -> openProduct(position));
    }

    /**
     * An empty list shows the adapter's no-data row.
     */
    @Override
    protected void showProducts(List<ProductListEntity.ProductEntity> list) {
        if (list.isEmpty()) {
            list.add(ProductListEntity.ProductEntity.newNullInstance());
        }
        adapter.setNewData(list);
    }

    protected void openProduct(int position) {
        ProductListEntity.ProductEntity item = adapter.getItem(position);
        if (item == null || item.isNull()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(item.getId()));
        ActivityNavigator.startClassWithExtras(activity, getDetailScreen(), bundle);
    }

    protected Class<?> getDetailScreen() {
        return DiningDetailActivity.class;
    }
}
