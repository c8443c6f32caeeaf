package com.lantavo.en.activity.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.dining.DiningDetailActivity;
import com.lantavo.en.activity.activity.limousine.LimousineBookingActivity;
import com.lantavo.en.activity.activity.lounge.LoungeDetailActivity;
import com.lantavo.en.activity.activity.meetgreet.MeetGreetBookingActivity;
import com.lantavo.en.activity.activity.other.ProductActivity;
import com.lantavo.en.activity.adapter.HomeAdapter;
import com.lantavo.en.activity.adapter.HomePagerAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.asynctask.HomeTask;
import com.lantavo.en.activity.base.BaseFragment;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.DealsEntity;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.net.entity.HomeMultipleEntity;
import com.lantavo.intlapp.dpviews.CustomSwipeRefreshLayout;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityNavigator;

/**
 * 首页 tab ("603"). Shows the cached home data first, then asks the server; HomeTask keeps the
 * cache and hands back only data that changed. Section type "0" becomes the deals row, the other
 * sections and the products follow in the server's order.
 */
public class HomeFragment extends BaseFragment implements HomeTask.HomeLoadListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_index;
    }

    @Override
    protected void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.rv_home_index);

        adapter = new HomeAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, HomeMultipleEntity.DEFAULT_SPAN_SIZE);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                HomeMultipleEntity item = adapter.getItem(position);
                return item == null ? HomeMultipleEntity.DEFAULT_SPAN_SIZE : item.getSpanSize();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this::requestHome);

        // The cache shows at once; the online data follows when it differs.
        new HomeTask("local_data", true, this).execute(ApiUrls.getLanguage());
        refreshLayout.setRefreshing(true);
        requestHome();
    }

    private void requestHome() {
        ApiRequest request = new ApiRequest(ApiUrls.HOME_INDEX);
        AirportEntity airport = AirportManager.getCurrentAirport();
        if (airport != null) {
            request.addParam("airportCode", airport.getCode());
        }
        HttpClient.execute(request, new ResponseCallback<String>(activity, false) {
            @Override
            public void onSuccess(String body) {
                if (isAdded()) {
                    new HomeTask("live_data", false, HomeFragment.this).execute(ApiUrls.getLanguage(), body);
                }
            }

            @Override
            public void onError(String body, String message) {
                if (isAdded() && adapter.getData().isEmpty()) {
                    showState(HomeMultipleEntity.ITEM_TYPE_DATA_EMPTY);
                }
            }

            @Override
            public void onNetworkError(String message) {
                // The home list shows the offline row instead of a toast.
                if (isAdded() && adapter.getData().isEmpty()) {
                    showState(HomeMultipleEntity.ITEM_TYPE_NET_ERROR);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A null entity means no cache (local) or nothing new (online): what is shown stays, and an
     * empty list gets the empty row once the online answer is in.
     */
    @Override
    public void onHomeLoaded(HomeIndexEntity entity, boolean isFirstLoad, boolean isLocalCache) {
        if (!isAdded()) {
            return;
        }
        if (entity == null) {
            if (!isLocalCache && adapter.getData().isEmpty()) {
                showState(HomeMultipleEntity.ITEM_TYPE_DATA_EMPTY);
            }
            return;
        }
        List<HomeMultipleEntity> items = new ArrayList<>();
        if (!ListUtils.isEmpty(entity.getList())) {
            for (HomeIndexEntity.IndexInfo info : entity.getList()) {
                if (ListUtils.isEmpty(info.getInnerArray())) {
                    continue;
                }
                if ("0".equals(info.getType())) {
                    items.add(new DealsEntity(info.getInnerArray()));
                } else {
                    items.add(info);
                }
            }
        }
        if (!ListUtils.isEmpty(entity.getProducts())) {
            items.addAll(entity.getProducts());
        }
        if (items.isEmpty()) {
            showState(HomeMultipleEntity.ITEM_TYPE_DATA_EMPTY);
            return;
        }
        setItems(items);
    }

    private void showState(int itemType) {
        List<HomeMultipleEntity> items = new ArrayList<>();
        items.add(new StateItem(itemType));
        setItems(items);
    }

    private void setItems(List<HomeMultipleEntity> items) {
        adapter.getData().clear();
        adapter.getData().addAll(items);
        adapter.refreshAndStopScrolls();
    }

    /**
     * A card of a section: lounges (type "1") and restaurants (type "2") open their detail page.
     * In the deals row the card's own type decides. A product card opens the booking of its
     * service: meet & greet ("vvip") or limousine.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object product = adapter.getItem(position);
        if (product instanceof HomeIndexEntity.Product) {
            String type = ((HomeIndexEntity.Product) product).getType();
            if ("vvip".equals(type)) {
                ActivityNavigator.startClass(activity, MeetGreetBookingActivity.class);
            } else if ("limousine".equals(type)) {
                ActivityNavigator.startClass(activity, LimousineBookingActivity.class);
            }
            return;
        }
        if (!(adapter instanceof HomePagerAdapter)) {
            return;
        }
        HomePagerAdapter pagerAdapter = (HomePagerAdapter) adapter;
        HomeIndexEntity.InnerData item = pagerAdapter.getItem(position);
        if (item == null) {
            return;
        }
        String type = "0".equals(pagerAdapter.getType()) ? item.getType() : pagerAdapter.getType();
        Bundle args = new Bundle();
        args.putString("id", item.getId());
        if ("1".equals(type)) {
            ActivityNavigator.startClassWithExtras(activity, LoungeDetailActivity.class, args);
        } else if ("2".equals(type)) {
            ActivityNavigator.startClassWithExtras(activity, DiningDetailActivity.class, args);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_home_retry) {
            refreshLayout.setRefreshing(true);
            requestHome();
        } else if (view.getId() == R.id.btn_home_section_more) {
            // "more" of a section: all its lounges (type "1") or restaurants (type "2") at the
            // current airport.
            Object item = adapter.getItem(position);
            String type = item instanceof HomeIndexEntity.IndexInfo ? ((HomeIndexEntity.IndexInfo) item).getType() : null;
            if ("1".equals(type)) {
                ProductActivity.start(activity, AirportManager.getCurrentAirport(), "type_lounge");
            } else if ("2".equals(type)) {
                ProductActivity.start(activity, AirportManager.getCurrentAirport(), "type_dining");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.detachChildren(recyclerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.attachChildren(recyclerView);
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "msg_access_location_success":
                // Another airport was chosen: its home data replaces the current one.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                    requestHome();
                }
                break;
            case "msg_internet_connected":
                if (refreshLayout != null && NetWorkUtils.isNetworkConnected(activity)
                        && adapter.getItem(0) instanceof StateItem) {
                    refreshLayout.setRefreshing(true);
                    requestHome();
                }
                break;
        }
    }

    /**
     * The offline and the empty row of the home list; they carry no data.
     */
    private static class StateItem implements HomeMultipleEntity {

        private final int itemType;

        StateItem(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int getSpanSize() {
            return DEFAULT_SPAN_SIZE;
        }
    }
}
