/*
 * Lists the dining coupons for one restaurant code and opens a detail screen when a row is tapped.
 * initData reads the code from the "resCode" extra and calls loadCoupons, which requests the list
 * and moves the loading view to the empty, content or error state; onRetry sends the same request
 * again. The code is kept in a field so both the request and the detail screen get it, and
 * openCouponDetail sends it on together with the tapped coupon's code. The title bar hides the
 * back button and adds a cancel text that finishes the activity.
 */
package com.lantavo.en.activity.activity.dining;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DiningCouponListEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.List;

public class DiningCouponActivity extends BaseActivity {

    private final String TAG = "DiningCouponActivity";
    /**
     * Restaurant code from the "resCode" extra. It is sent as the list request parameter and
     * passed on to the detail screen. It stays null when the extra is absent.
     */
    private String auroraeleFId;
    private CouponAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dining_coupon;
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
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing; the null is then used as is by
        // loadCoupons and openCouponDetail.
        auroraeleFId = intent.getStringExtra("resCode");
        loadCoupons();
    }

    @Override
    protected void initView() {
        setTitle("RestaurantDetail_couponList_titleV3.0");
        backButton.setVisibility(View.GONE);// 隐藏 back，显示 cannel

        // This text appears when loadCoupons gets an empty or missing list back.
        loadingView.getEmptyView()
                .setTipsContent(LanguageUtils.getString("NoCoupon_DescV3.0"));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is stored in the field within the same expression, because the success
        // callback and openCouponDetail both read it. It has to exist before a response can
        // arrive.
        recyclerView.setAdapter(adapter = new CouponAdapter(R.layout.item_dining_coupon));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openCouponDetail(position);
            }
        });
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void addTitleBarItems(ConstraintLayout rootLayout) {
        TextView cancelView = new MyTextView(this);
        cancelView.setText(LanguageUtils.getString("ReportShare_cancel"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One dp-to-pixel value (15dp) is used as padding on all four sides, which makes the
        // cancel text's touch area larger than the text itself.
        int name = DensityUtils.dp2px(this, 15f);
        cancelView.setTextSize(16f);
        cancelView.setPadding(name, name, name, name);
        cancelView.setTextColor(ContextCompat.getColor(this, R.color.text_blue));
        // The view is added with the layout params from rightItemParams, so its position in the
        // title bar comes from there.
        rootLayout.addView(cancelView, rightItemParams());
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Repeats the request with the stored restaurant code once the base class has handled the
        // retry.
        loadCoupons();
    }

    /**
     * The loading state is shown first. The callback then leaves the view in exactly one of empty,
     * content or error.
     */
    private void loadCoupons() {
        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.DINING_COUPON_LIST);
        request.addParam("resCode", auroraeleFId);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String data) {
                DiningCouponListEntity entity = JSON.parseObject(data, DiningCouponListEntity.class);
                List<DiningCouponListEntity.DiningCouponItemEntity> list = entity.getList();
                // A null or empty list shows the empty view with the NoCoupon text. Otherwise
                // replaceData swaps in the whole list instead of appending, so a retry does not
                // duplicate rows.
                if (ListUtils.isEmpty(list)) {
                    loadingView.showEmpty();
                } else {
                    adapter.replaceData(list);
                    loadingView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The base callback runs first, then the error view replaces the loading state so
                // the user can retry.
                loadingView.showError();
            }
        });
    }

    /**
     * The position indexes the adapter's current data, which is the same list given to
     * replaceData. The bundle keys "couponCode" and "resCode" are the ones
     * DiningCouponDetailActivity reads. Null entries open nothing.
     */
    private void openCouponDetail(int position) {
        DiningCouponListEntity.DiningCouponItemEntity itemEntity =
                adapter.getData().get(position);
        if (itemEntity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("couponCode", itemEntity.getCouponCode());
            bundle.putString("resCode", auroraeleFId);

            ActivityNavigator.startClassWithExtras(this, DiningCouponDetailActivity.class,
                    bundle);
        }
    }

    /**
     * Binds one coupon per row. The one-argument constructor starts with no data, and replaceData
     * fills it in later.
     */
    private class CouponAdapter extends BaseQuickAdapter<DiningCouponListEntity.DiningCouponItemEntity, BaseViewHolder> {

        public CouponAdapter(int layoutResId) {
            this(layoutResId, null);
        }

        public CouponAdapter(int layoutResId, List<DiningCouponListEntity.DiningCouponItemEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiningCouponListEntity.DiningCouponItemEntity item) {

            // If binding throws, the stack trace is printed and any views not yet set keep the
            // text from an earlier row, because row views are reused.
            try {
                MyTextView coinTextView = helper.getView(R.id.coin_text_view);
                MyTextView titleTextView = helper.getView(R.id.title_text_view);
                MyTextView issuerView = helper.getView(R.id.issuer_text_view);
                MyTextView expirationTextView = helper.getView(R.id.expiration_text_view);
                MyTextView faceValueTextView = helper.getView(R.id.face_value_text_view);

                coinTextView.setText(item.getCoinType());
                titleTextView.setText(item.getTitle());
                // Issuer：xxx
                issuerView.setText(LanguageUtils.getString("cashcoupon_Issuer") + ":" + item.getAgentName());
                // 有效期至 xxx
                expirationTextView.setText(item.getExpiryDateDesc());
                faceValueTextView.setText(item.getTitleDesc());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
