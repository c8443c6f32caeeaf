/*
 * Hosts a ProductListFragment in a plain container layout, handing it this activity's intent
 * extras, and returns the tapped product to the caller as an activity result. start packs the type
 * and airport id under the keys the fragment reads and launches for a result with request code 0.
 * The caller reads the outcome with getSelectedProduct.
 */
package com.lantavo.en.activity.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.fragment.ProductListFragment;
import com.lantavo.en.activity.net.entity.ProductListEntity;

import app.util.ActivityNavigator;
import app.util.FragmentLoader;
import app.util.ResultRequester;

public class FeedbackProductListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected void initViews() {
        ProductListFragment productListFragment = new ProductListFragment();
        productListFragment.setOnItemClickListener(this);
        // The fragment gets the extras that start put in, including arg_type and args_airportid.
        productListFragment.setArguments(getIntent().getExtras());
        FragmentLoader.loadFragment(getSupportFragmentManager(), R.id.content, productListFragment, false);
    }


    public static void start(androidx.fragment.app.FragmentActivity activity, int currType, String airportId, ResultRequester.ActivityResultCallback callback) {
        Fragment productListFragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_type", currType);
        bundle.putString("args_airportid", airportId);
        productListFragment.setArguments(bundle);
        ActivityNavigator.startClassForResultWithExtras(activity, FeedbackProductListActivity.class, bundle, 0, callback);
    }

    /**
     *
     * @param resultCode 结果码
     * @param intent 返回结果的intent
     * @return 选中的实体。{@link com.lantavo.en.activity.net.entity.ProductListEntity.ProductEntity}
     */
    public static ProductListEntity.ProductEntity getSelectedProduct(int resultCode, Intent intent) {
        // Any code other than RESULT_OK, such as after a back press, yields null; with RESULT_OK
        // the intent must carry the product under bundle_data.
        return resultCode == RESULT_OK ? (ProductListEntity.ProductEntity) intent.getSerializableExtra("bundle_data") : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object entity = adapter.getData().get(position);
        // Rows that are not products are ignored and the screen stays open.
        if (entity instanceof ProductListEntity.ProductEntity) {

            Intent intent = new Intent();
            intent.putExtra("bundle_data", (ProductListEntity.ProductEntity) entity);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
