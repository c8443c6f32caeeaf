package com.lantavo.en.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.dpnetword.ApiRequest;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.LoungeFilterActivity;
import com.lantavo.en.activity.activity.lounge.LoungeDetailActivity;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * The lounges of the airport ProductActivity was opened for, with the lounge filter
 * (LoungeFilterActivity, whose choice comes back as a "Selected_Filter" event); a tap opens the
 * lounge.
 */
public class LoungeListFragment extends DiningListFragment {

    /**
     * The chosen filter values by group title ("" for none), sent with the list request.
     */
    private String filterJson = "";

    @Override
    protected String getProductType() {
        return "1";
    }

    @Override
    protected void initView() {
        TextView filterView = findView(R.id.tv_product_filter);
        filterView.setText(LanguageUtils.getString("ProductList_Filter"));
        filterView.setVisibility(View.VISIBLE);
        filterView.setOnClickListener(this);
        super.initView();
    }

    @Override
    protected void addParams(ApiRequest request) {
        if (!TextUtils.isEmpty(filterJson)) {
            request.addParam("filter", filterJson);
        }
    }

    @Override
    protected Class<?> getDetailScreen() {
        return LoungeDetailActivity.class;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_product_filter) {
            LoungeFilterActivity.start(activity, airportId, filterJson);
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        if ("Selected_Filter".equals(event.getMessage())) {
            String selected = (String) event.getData();
            // "{}" means no group has a choice.
            filterJson = TextUtils.isEmpty(selected) || "{}".equals(selected) ? "" : selected;
            loadProducts();
        }
    }
}
