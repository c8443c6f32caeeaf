/*
 * Shows one group of vouchers, handed over by the caller, as a plain list. initView reads the
 * serialized voucher list and the group name from the launching intent, uses the name as the title
 * and prepares the list view. refreshVouchers, run from initData, then either fills the list
 * through a small adapter or reveals the empty-state layout.
 */
package com.lantavo.en.activity.activity.voucher;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.en.activity.ui.VoucherView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ArrayList<VoucherEntity.Voucher> vouchers;
    private LinearLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voucher_detail;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        refreshVouchers();
    }

    @Override
    protected void initView() {
        // The unchecked cast expects an ArrayList under the "summaries" key, which is what
        // VouchersActivity puts there. If the extra is missing, the field stays null and
        // refreshVouchers treats that as an empty list.
        vouchers = (ArrayList<VoucherEntity.Voucher>) getIntent().getSerializableExtra("summaries");

        String voucherType = getIntent().getStringExtra("voucherType");
        titleView.setText(voucherType);

        recyclerView = findViewById(R.id.rv_voucher);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        int space = DensityUtils.dpToPx(this, 20.0F);
        int bottom = DensityUtils.dpToPx(this, 10.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, bottom, space));

        MyTextView tvEmpty = findViewById(R.id.tv_hint_empty);
        tvEmpty.setText(MyApplication.translate("NoVoucher_DescV4.0"));
        emptyView = findViewById(R.id.ll_empty);
    }

    /**
     * It reads recyclerView and emptyView, so initView must have run first. A null or empty list
     * gets no adapter at all.
     */
    private void refreshVouchers() {
        if (vouchers == null || vouchers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            VoucherDetailAdapter adapter = new VoucherDetailAdapter(vouchers);
            recyclerView.setAdapter(adapter);
        }
    }

    private class VoucherDetailAdapter extends BaseQuickAdapter<VoucherEntity.Voucher, BaseViewHolder> {
        public VoucherDetailAdapter(List<VoucherEntity.Voucher> vouchers) {
            super(R.layout.layout_voucher, vouchers);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherEntity.Voucher item) {
            VoucherView voucherView = helper.getView(R.id.vv_voucher);
            // The flag is always false here, whereas the select screen passes true for its chosen
            // row.
            voucherView.bindVoucher(item, false);
        }
    }
}
