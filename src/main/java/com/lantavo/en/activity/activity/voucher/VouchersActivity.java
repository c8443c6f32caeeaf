/*
 * Lists voucher groups fetched from the summary endpoint and opens a detail screen for the group
 * tapped. initData starts loadSummaries. Its callback either builds the adapter over summaries,
 * adds a hint header and registers this activity for item clicks, or shows the empty view.
 * onItemClick passes the tapped group's vouchers and type to VoucherDetailActivity as intent
 * extras.
 */
package com.lantavo.en.activity.activity.voucher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.VoucherSummaryEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class VouchersActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;

    /**
     * Backing list for the adapter. It is replaced by a new list on each load, and the position
     * given to onItemClick indexes it.
     */
    private List<VoucherSummaryEntity.VoucherSummary> summaries;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vouchers;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        loadSummaries();
    }

    @Override
    protected void initView() {
        setTitleByKey("VoucherVC_vouchersTitle");

        recyclerView = findViewById(R.id.rv_voucher);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The spacing values are written in dp and converted to pixels for the current screen
        // density before they reach the decoration.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(this, 10.0F));
        itemDecoration.setTopSpace(DensityUtils.dpToPx(this, 20.0F));
        itemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);

        emptyView = findViewById(R.id.ll_empty);

        MyTextView tvEmpty = findViewById(R.id.tv_hint_empty);
        tvEmpty.setText(MyApplication.translate("NoVoucher_DescV4.0"));
    }

    private void loadSummaries() {
        // The list is recreated before each request, so repeated loads never append onto earlier
        // results.
        summaries = new ArrayList<>();

        loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.VOUCHER_SUMMARY);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {

            @Override
            public void onSuccess(String data) {
                loadingView.showContent();

                VoucherSummaryEntity entity = JSON.parseObject(data, VoucherSummaryEntity.class);
                // A null or empty list shows the empty view. Otherwise the empty view is hidden,
                // in case an earlier load showed it.
                List<VoucherSummaryEntity.VoucherSummary> vouchers = entity.getList();
                if (vouchers != null && vouchers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    summaries.addAll(vouchers);
                    VoucherSummaryAdapter adapter = new VoucherSummaryAdapter(summaries);
                    recyclerView.setAdapter(adapter);

                    // The header is inflated without a parent and added after the adapter is
                    // attached. It carries the translated hint text shown above the groups.
                    View header = View.inflate(VouchersActivity.this, R.layout.layout_vouchers_header,null);
                    MyTextView tvHint = header.findViewById(R.id.tv_vouchers_hint);
                    tvHint.setText(MyApplication.translate("VouchersVC_vouchersTip"));
                    adapter.addHeaderView(header);

                    adapter.setOnItemClickListener(VouchersActivity.this);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetError) {
                super.onError(e, isNetError);
                loadingView.showError();
            }
        });
    }

    @Override
    protected boolean isTitleCentered() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The group's list is copied into an ArrayList so the Bundle can hold it as Serializable.
        // The "summaries" and "voucherType" keys are the ones VoucherDetailActivity reads back.
        bundle.putSerializable("summaries", new ArrayList<>(summaries.get(position).getList()));
        bundle.putString("voucherType", summaries.get(position).getVoucherType());

        ActivityNavigator.startClassWithExtras(this, VoucherDetailActivity.class, bundle);
    }

    @Override
    public void onRetry(View v) {
        // Reruns the whole load, which resets summaries and shows the loading state again.
        loadSummaries();
    }

    private class VoucherSummaryAdapter extends BaseQuickAdapter<VoucherSummaryEntity.VoucherSummary, BaseViewHolder> {
        public VoucherSummaryAdapter(List<VoucherSummaryEntity.VoucherSummary> list) {
            super(R.layout.layout_voucher_summary, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherSummaryEntity.VoucherSummary item) {
            ImageView ivVoucher = helper.itemView.findViewById(R.id.iv_voucher);
            GlideUtils.loadImage(VouchersActivity.this, item.getVoucherLogo(), ivVoucher);

            // The count is turned into a String so that the CharSequence overload of setText is
            // used. Passing an int there would be taken as a string resource id.
            helper.setText(R.id.tv_voucher_type, item.getVoucherType())
                    .setText(R.id.tv_quantity, "" + item.getVoucherNum())
                    .setText(R.id.tv_voucher_desc, item.getVoucherRemark());
        }
    }
}
