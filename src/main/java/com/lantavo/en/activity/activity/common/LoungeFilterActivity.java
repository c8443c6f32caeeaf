/*
 * Shows the lounge filter options for one airport and posts the user's choice as an event.
 * loadFilters first renders any cached filter JSON for the airport, then requests fresh JSON and
 * re-renders and caches it only when it differs from the cache. It needs airportId from init and
 * filterAdapter from initView to be set already. The incoming selection string is given to the
 * adapter with each list; reset clears it, and confirm posts the adapter's current string as a
 * "Selected_Filter" MessageEvent on EventBus before closing.
 */
package com.lantavo.en.activity.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.LoungeFilterAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.LoungeFilterEntity;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LoungeFilterActivity extends BaseActivity {

    private LoungeFilterAdapter filterAdapter;
    private String airportId;
    private String filterJson;

    private void loadFilters() {
        // Show the cached filters first, then refresh them from the server.
        String last = DiningCache.getFilter(airportId, "1");
        // A cached copy is shown at once, so the screen has content before the network answers.
        if (!TextUtils.isEmpty(last)) {
            applyFilterJson(last);
        }
        ApiRequest request = new ApiRequest(ApiUrls.LOUNGE_FILTER);
        request.addParam("sid", airportId);
        // The second argument is true only when nothing is cached.
        HttpClient.execute(request, new ResponseCallback<String>(this, TextUtils.isEmpty(last)) {
            @Override
            public void onSuccess(String s) {
                // When the server copy matches the cache, nothing is re-rendered or re-saved.
                if (!s.equals(last)) {
                    applyFilterJson(s);
                    DiningCache.saveFilter(airportId, "1", s);
                }
            }

            @Override
            public void onError(String body, String message) {
                super.onError(body, message);
                // The error view appears only when there was no cached list; otherwise the cached
                // filters stay on screen.
                if (TextUtils.isEmpty(last)) {
                    loadMaster.showError();
                }
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                if (TextUtils.isEmpty(last)) {
                    loadMaster.showError();
                }
            }
        });
    }

    private void applyFilterJson(String json) {
        List<LoungeFilterEntity.FilterListBean> list = JSON.parseObject(json, LoungeFilterEntity.class).getFilterList();
        // The selection passed in at launch is set before the new data, so the adapter can mark
        // the chosen options as it binds.
        filterAdapter.setFilterJson(filterJson);
        filterAdapter.setNewData(list);
    }

    /**
     * Packs the airport id and the current selection JSON under the keys that init reads back.
     */
    public static void start(Context context, String airportId, String filterJson) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_filterjson", filterJson);
        bundle.putString("bundle_airportid", airportId);
        ActivityNavigator.startClassWithExtras(context, LoungeFilterActivity.class, bundle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lounge_filter;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        loadFilters();
    }

    @Override
    protected void initView() {
        setTitleByKey("ProductList_Filter");
        setBackIcon(R.drawable.ic_toolbar_navigation);
        findAndBind(R.id.tv_filter_reset, true);
        findAndBind(R.id.tv_filter_confirm, true);
        RecyclerView rv = findViewById(R.id.rv_lounge_filter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        filterAdapter = new LoungeFilterAdapter(this);
        rv.setAdapter(filterAdapter);
    }


    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        filterJson = getIntent().getStringExtra("bundle_filterjson");
        airportId = getIntent().getStringExtra("bundle_airportid");
        // A missing selection becomes "", so the adapter always gets a non-null string.
        if (TextUtils.isEmpty(filterJson)) {
            filterJson = "";
        }
    }

    @Override
    public void onRetry(View retryView) {
        super.onRetry(retryView);
        // Retry runs the same cache-then-network load again.
        loadFilters();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_filter_reset:
                // Clears the selection and redraws the list; nothing is posted until confirm is
                // pressed.
                filterAdapter.setFilterJson("");
                filterAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_filter_confirm:
                // The adapter's selection string is posted as it is and the screen closes, so
                // listeners receive the choice after this activity finishes.
                String selectedFilterId = filterAdapter.getFilterJson();
                MessageEvent eventBean = new MessageEvent("Selected_Filter", selectedFilterId);
                EventBus.getDefault().post(eventBean);
                finish();
                break;
        }
    }


}
