/*
 * Lets the user pick one voucher for an order, or drop the voucher already applied, and hands the
 * choice back to the caller as an activity result. initData reads the order type, the id of the
 * voucher in use and the order total from the intent. loadVouchers then fetches the list for that
 * order type, keeps only the vouchers the total qualifies for, and marks the one whose id matches
 * the incoming id. Taps on the list update selectedPosition and the selected flag, which decide
 * both the confirm button's label and what confirmSelection returns.
 */
package com.lantavo.en.activity.activity.voucher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.VoucherEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.en.activity.ui.VoucherView;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private MyTextView confirmButton;

    private String orderType;
    private double totalAmount;

    private List<VoucherEntity.Voucher> vouchers;

    private RecyclerView recyclerView;
    private VoucherSelectAdapter adapter;

    /**
     * Id of the voucher already applied to the order. It is -1 when none was passed, or when the
     * incoming id is not among the qualifying vouchers after loading.
     */
    private long selectedId;

    private List<VoucherEntity.Voucher> availableVouchers;
    /**
     * Index into availableVouchers of the highlighted row. It stays -1 until a voucher is
     * preselected or tapped, and the adapter compares row positions against it.
     */
    private int selectedPosition = -1;

    /**
     * True when the highlighted row is the voucher already applied, which turns the confirm action
     * into removing that voucher.
     */
    private boolean selected;
    private LinearLayout emptyView;

    private FrameLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voucher_select;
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
        orderType = getIntent().getStringExtra("orderType");
        selectedId = getIntent().getLongExtra("selectedId", -1L);
        // A missing total defaults to -1.0, so an amount-limited voucher passes the filter only if
        // its minimum amount is -1 or lower.
        totalAmount = getIntent().getDoubleExtra("totalAmount", -1.0);
        LogUtils.debug("VoucherSelectActivity", "传过来的总金额-->" + totalAmount);
        loadVouchers();
    }

    @Override
    protected boolean isTitleCentered() {
        return true;
    }

    @Override
    protected void onTitleBarCreated(ConstraintLayout layout) {
        super.onTitleBarCreated(layout);
        MyTextView cancelButton = new MyTextView(this);

        cancelButton.setText(LanguageUtils.translate("VoucherListView_cancelBtn_title"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with Android's default canceled
                // result.
                VoucherSelectActivity.this.finish();
            }
        });
        int padding = com.lantavo.intlapp.dpviews.utils.DensityUtils.dpToPx(this, 15.0F);

        cancelButton.setTextSize(15.0F);
        cancelButton.setPadding(padding, padding, padding, padding);
        cancelButton.setTextColor(ContextCompat.getColor(this, R.color.textColorMain));

        layout.addView(cancelButton, getActionLayoutParams());
    }

    @Override
    protected void initView() {

        backButton.setVisibility(View.GONE);
        setTitleByKey("VoucherListView_title");

        emptyView = findViewById(R.id.ll_empty);

        recyclerView = findViewById(R.id.rv_voucher);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        int padding = DensityUtils.dpToPx(this, 20.0F);
        int bottom = DensityUtils.dpToPx(this, 10.0F);

        recyclerView.addItemDecoration(new SpaceItemDecoration(padding, bottom, padding));

        confirmButton = (MyTextView) findView(R.id.btn_action, true);
        confirmButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));

        contentLayout = findViewById(R.id.contentLayout);

        MyTextView tvEmpty = findViewById(R.id.tv_hint_empty);
        tvEmpty.setText(MyApplication.translate("NoVoucher_DescV4.0"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_action) {
            confirmSelection();
        }
    }

    private void confirmSelection() {
        // When no voucher was in use, or the highlighted row is a different voucher, the result
        // carries that row's voucher under "voucher_name". When the highlighted row is the voucher
        // already applied, RESULT_OK is returned with no intent and so no voucher extra. Example:
        // with selectedId 7, tapping the row with id 7 sets selected and returns null, while
        // tapping id 9 clears selected and returns voucher 9.
        Intent intent = null;
        if (selectedId == -1 || !selected) {
            intent = new Intent();
            intent.putExtra("voucher_name", availableVouchers.get(selectedPosition));
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void loadVouchers() {
        // Both lists are recreated on every call, retries included, so filterAvailableVouchers
        // appends to a fresh list and never duplicates entries.
        loadingView.showLoading();
        vouchers = new ArrayList<>();
        availableVouchers = new ArrayList<>();

        ApiRequest request = new ApiRequest(ApiUrls.VOUCHER_LIST);
        request.addParam("orderType", orderType);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String data) {
                loadingView.showContent();
                VoucherEntity entity = JSON.parseObject(data, VoucherEntity.class);
                // A null body, a missing list and an empty list all show the empty view and hide
                // the content.
                if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    vouchers.addAll(entity.getList());
                    if (filterAvailableVouchers()) {
                        //全部不满足条件，显示空视图
                        emptyView.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        //开始检查有无已选优惠券
                        for (int i = 0; i < availableVouchers.size(); i++) {
                            // A match against the incoming id preselects that row and switches the
                            // button to its removal label.
                            if (selectedId == availableVouchers.get(i).getId()) {
                                selectedPosition = i;
                                confirmButton.setBackgroundResource(R.drawable.selector_bottom_button_y);
                                confirmButton.setText(MyApplication.translate("Voucher_voucherList_btn_title_removeRedemption"));
                                selected = true;
                                confirmButton.setEnabled(true);
                                break;
                            }
                        }
                        // An incoming id that matched nothing is forgotten, so confirmSelection
                        // treats the screen as having no voucher in use.
                        if (!selected) {
                            selectedId = -1;
                        }
                        // The adapter wraps availableVouchers, so click positions and
                        // selectedPosition both index that list.
                        adapter = new VoucherSelectAdapter(availableVouchers);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(VoucherSelectActivity.this);
                    }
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
     * 检查优惠券是否满足金额限制
     *
     * @return 没有满足条件的优惠券时返回true
     */
    private boolean filterAvailableVouchers() {
        if (vouchers.size() > 0) {
            for (int i = 0; i < vouchers.size(); i++) {
                VoucherEntity.Voucher voucher = vouchers.get(i);
                //没有金额限制，或者总价格达到使用优惠券的金额，才保留
                if (!voucher.isIsAmountLimited() || totalAmount >= voucher.getMinAmount()) {
                    // Example: with a total of 50, a limited voucher with a minimum of 40 is kept
                    // and one with a minimum of 60 is dropped. An unlimited voucher is kept
                    // whatever the total.
                    availableVouchers.add(voucher);
                }
            }
        }
        //优惠券被过滤完了，没有合适的优惠券，返回true
        return availableVouchers.size() == 0;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //选中位置不相等再进入此方法，避免多次点击方法调用
        if (selectedPosition != position) {
            // Any new tap enables the button. The label then depends on whether the tapped voucher
            // is the one already applied: tapping the preselected id shows the removal text and
            // sets selected.
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.selector_bottom_button_y);
            if (selectedId != availableVouchers.get(position).getId()) {
                selected = false;
                confirmButton.setText(MyApplication.translate("V4.0_Voucher_voucherList_btn_title_useVoucher"));
            } else {
                selected = true;
                confirmButton.setText(MyApplication.translate("Voucher_voucherList_btn_title_removeRedemption"));
            }
            selectedPosition = position;
            // Rebinds every row so that convert moves the highlight from the old position to the
            // new one.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry(View v) {
        loadVouchers();
    }

    private class VoucherSelectAdapter extends BaseQuickAdapter<VoucherEntity.Voucher, BaseViewHolder> {
        public VoucherSelectAdapter(List<VoucherEntity.Voucher> vouchers) {
            super(R.layout.layout_voucher, vouchers);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoucherEntity.Voucher item) {
            VoucherView voucherView = helper.getView(R.id.vv_voucher);
            // No header is added to this adapter, so layout position equals the list index, and
            // the row at selectedPosition is bound as selected.
            voucherView.bindVoucher(item, helper.getLayoutPosition() == selectedPosition);
        }
    }
}
