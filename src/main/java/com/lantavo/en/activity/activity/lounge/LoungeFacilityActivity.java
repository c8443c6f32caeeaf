/*
 * Shows a vertical list of lounge amenities that arrives in the launching intent's "data"
 * parcelable list, with each row pairing a text and an image. initView reads that list, builds a
 * header view with a translated title, and hands both to a BaseQuickAdapter subclass that binds
 * one FacilityEntity per row.
 */
package com.lantavo.en.activity.activity.lounge;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.FacilityEntity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.GlideUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class LoungeFacilityActivity extends BaseActivity {

    @Override protected int getLayoutId() {
        return R.layout.lounge_activity_facility;
    }

    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(R.id.rootView) makes ImmersionBar keep the view with that id below the status
        // bar.
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.rootView));
    }

    @Override protected void initView() {
        // getParcelableArrayListExtra returns null when the intent has no "data" extra, and that
        // value goes to the adapter unchanged.
        List<FacilityEntity> infoList = getIntent().getParcelableArrayListExtra("data");

        View mHeaderView = getLayoutInflater().inflate(R.layout.global_header_default, null);
        MyTextView header = mHeaderView.findViewById(R.id.global_header_default_title);
        header.setText(MyApplication.translate("ServiteItemList_Amenities"));

        RecyclerView recyclerView = findViewById(R.id.lounge_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        FacilityAdapter adapter = new FacilityAdapter(R.layout.lounge_item_service, infoList);
        // The header belongs to the adapter rather than the layout, so it sits above the first row
        // and scrolls with the list.
        adapter.addHeaderView(mHeaderView);
        recyclerView.setAdapter(adapter);
    }

    private class FacilityAdapter extends BaseQuickAdapter<FacilityEntity, BaseViewHolder> {

        public FacilityAdapter(int layoutResId, List<FacilityEntity> data) {
            super(layoutResId, data);
        }

        /**
         * Any exception while binding one row is printed and swallowed, so one bad entry leaves
         * only that row partly bound and the rest of the list still shows.
         */
        @Override protected void convert(BaseViewHolder helper, FacilityEntity facilityEntity) {
            try {
                helper.setText(R.id.lounge_service_tv, facilityEntity.getText());
                GlideUtils.loadImage(LoungeFacilityActivity.this, facilityEntity.getPic(), (ImageView) helper.getView(R.id.lounge_service_icon));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
