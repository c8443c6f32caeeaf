/*
 * Shows a list of card brands passed in by the caller, marks the currently chosen one, and returns
 * the tapped brand and its index as the activity result. The inner adapter reads the activity's
 * selectedPosition to decide which row is marked, so changing that field and refreshing the
 * adapter moves the mark.
 */
package com.lantavo.en.activity.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.BrandEntity;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.en.activity.R;

import java.util.ArrayList;
import java.util.List;

public class StripePaymentBankSelectActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private static final String TAG = StripePaymentBankSelectActivity.class.getSimpleName();
    private RecyclerView recyclerView;

    private ArrayList<BrandEntity.Brand> brands;
    /**
     * Index of the marked row; it is -1 when the caller passes none, which marks no row.
     */
    private int selectedPosition;
    private StripePaymentBankSelectActivity.BankBrandAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_card_brand;
    }

    @Override
    protected boolean hasFullScreenFlag() {
        return true;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Expects the caller's ArrayList under brands and the current index under position, as
        // StripePaymentCardAddActivity sends them.
        brands = (ArrayList<BrandEntity.Brand>) intent.getSerializableExtra("brands");
        selectedPosition = intent.getIntExtra("position", -1);
        adapter = new StripePaymentBankSelectActivity.BankBrandAdapter(brands);
        adapter.setOnItemClickListener(this);
        // recyclerView is assigned in initView, so this needs initView to have run first.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        setTitle("Add_A_Payment_Methods_Payment_title");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1);
        ((MyTextView) findViewById(R.id.tvBrandLabel)).setText(MyApplication.translate("Add_A_Payment_Methods_Payment_type"));

        recyclerView.addItemDecoration(itemDecoration);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Updates the selection and refreshes the list before finishing. The caller gets RESULT_OK
        // with position and the brand object, which travels in the Intent as a Serializable.
        selectedPosition = position;
        this.adapter.notifyDataSetChanged();
        Intent data = new Intent();
        data.putExtra("position", position);
        data.putExtra("brand", brands.get(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    private class BankBrandAdapter extends BaseQuickAdapter<BrandEntity.Brand, BaseViewHolder> {

        public BankBrandAdapter(List<BrandEntity.Brand> data) {
            super(R.layout.item_card_brand_select, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandEntity.Brand item) {
            helper.setText(R.id.tvContent, item.getTitle());
            // setGone hides the divider on every row except the one at selectedPosition, so only
            // the selected row shows it.
            helper.setGone(R.id.divider, selectedPosition != helper.getLayoutPosition());
            ImageView brandIv = helper.itemView.findViewById(R.id.ivIcon);
            // Loads the brand logo from item.getLogo() into the row icon through GlideUtils.
            GlideUtils.loadImage(StripePaymentBankSelectActivity.this, item.getLogo(), brandIv);
        }
    }
}
