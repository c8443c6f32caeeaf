/*
 * Booking screen that settles on a vvip airport, loads that airport's service types and lists the
 * services of the selected type. initData starts location; a fix within 5000 ms looks up the
 * nearest vvip airport, while missing permission, the timeout or a failed lookup falls back to
 * AirportDataUpdater, which picks the default airport or the first vvip entry, reading the local
 * database if updating fails. refreshAirport shows the name, resets the type to the first and
 * loads types; a successful type load shows the chosen type and loads its services.
 * MeetGreetAirportsActivity changes the airport and ServiceTypeDialog changes the type, and bus
 * events can finish or reload the screen.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.VvipServiceAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.db.DaoManager;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.ServiceEntity;
import com.lantavo.en.activity.net.entity.ServiceTypeEntity;
import com.lantavo.en.activity.net.entity.VvipAirportEntity;
import com.lantavo.en.activity.ui.dialog.ServiceTypeDialog;
import com.lantavo.en.activity.ui.dialog.TipsDialog;
import com.lantavo.en.activity.utils.AirportLocator;
import com.lantavo.en.activity.ui.SpaceItemDecoration;
import com.lantavo.intlapp.dpviews.CircleLoadingView;
import app.util.PermissionUtils;
import app.util.LocationLogListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.GlideUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Meet&Greet预定页
 *
 */


public class MeetGreetBookingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private AirportEntity airport;
    private TextView airportNameView, serviceTypeView;
    private ImageView typeIconView;
    /**
     * Index into serviceTypes; updateAirportName resets it to 0 whenever an airport is shown, so
     * each airport starts with its first type.
     */
    private int selectedTypeIndex;
    /**
     * Null until a type load succeeds; showServiceTypeDialog opens nothing while it is null or
     * empty.
     */
    private List<ServiceTypeEntity.ServiceTypeBean> serviceTypes;
    private RecyclerView servicesRecycler;
    private VvipServiceAdapter serviceAdapter;
    /**
     * This field hides the base class's loadingView, so page-level loading, error and empty states
     * go through super.loadingView, and this spinner covers only the service list.
     */
    private CircleLoadingView loadingView;
    private BaiduLocationUtil locationHelper;
    /**
     * airportRequest holds the service type call and serviceRequest the service list call; each is
     * passed to HttpClient.cancel before a new call replaces it.
     */
    private ApiCall airportRequest, serviceRequest;
    private Handler timeoutHandler = new Handler();
    /**
     * Posted 5000 ms after location starts; if no fix arrived by then, location is stopped and the
     * screen falls back to stored vvip airports. stopLocation removes it, so an earlier fix
     * cancels it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.info(tag, "timeout");
            stopLocation();
            fallbackToLocalAirports();
        }
    };

    private LocationLogListener locationListener = new LocationLogListener() {
        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            // Location stops at the first fix, which also removes the pending timeout, so only one
            // lookup runs.
            super.onLocationReceived(bdLocation);
            stopLocation();
            loadNearestAirport(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    };

    private void clearServices() {
        // Notifies the adapter only when there was something to remove.
        if (!ListUtils.isEmpty(serviceAdapter.getData())) {
            serviceAdapter.getData().clear();
            serviceAdapter.notifyDataSetChanged();
        }
    }

    private void loadNearestAirport(double lat, double lng) {
        AirportLocator.locateNearby(this, "" + lat, "" + lng, "vvip", new AirportLocator.Callback() {
            @Override
            public void onSuccess(AirportEntity airport) {
                MeetGreetBookingActivity.this.airport = airport;
                refreshAirport();
                // After showing the located airport, the vvip airport list is updated with no
                // callback, so the screen is not touched again.
                AirportDataUpdater.updateVvipAirports(MeetGreetBookingActivity.this, false, null);
            }

            @Override
            public void onFailure(String msg) {
                // A failed lookup takes the same path as a timeout or missing permission.
                fallbackToLocalAirports();
            }
        });
    }

    private void loadServices() {
        // The spinner replaces the list and the old services are removed before the request, so an
        // empty result leaves the list blank.
        loadingView.setVisibility(View.VISIBLE);
        servicesRecycler.setVisibility(View.GONE);
        clearServices();
        ApiRequest request = new ApiRequest(ApiUrls.VVIP_SERVICE_LIST);
        request.addParam("airportCode", airport.getCode());
        // Reads serviceTypes at selectedTypeIndex, so it runs only after types have loaded.
        request.addParam("type", serviceTypes.get(selectedTypeIndex).getType());
        HttpClient.cancel(serviceRequest, tag);
        serviceRequest = HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onFailure(String message) {
                // Errors of the service list are not shown.
            }

            @Override
            public void onNetworkError(String message) {
            }

            @Override
            public void onSuccess(String body) {
                // Only success and onError hide the spinner.
                loadingView.setVisibility(View.GONE);
                servicesRecycler.setVisibility(View.VISIBLE);

                ServiceEntity entity = JSON.parseObject(body, ServiceEntity.class);
                List<ServiceEntity.DetailBean> services = entity.getDetail();
                // replaceData runs only for a non-empty detail list; otherwise the list stays
                // cleared.
                if (!ListUtils.isEmpty(services))
                    serviceAdapter.replaceData(services);
            }

            @Override
            public void onError(Throwable e, boolean e_PopupWindowed) {
                super.onError(e, e_PopupWindowed);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void loadServiceTypes() {
        // Uses the page-level loading view; its error state's retry comes back here through
        // onRetry while an airport is set.
        MeetGreetBookingActivity.super.loadingView.showLoading();
        ApiRequest request = new ApiRequest(ApiUrls.VVIP_SERVICE_TYPE);
        request.addParam("airportCode", airport.getCode());
        HttpClient.cancel(airportRequest, tag);
        airportRequest = HttpClient.execute(request, new HttpCallBack<String>(this, false) {
            @Override
            public void onSuccess(String body) {
                MeetGreetBookingActivity.super.loadingView.showContent();
                ServiceTypeEntity entity = JSON.parseObject(body, ServiceTypeEntity.class);
                serviceTypes = entity.getServiceType();
                if (!ListUtils.isEmpty(serviceTypes)) {
                    // With a non-empty list the selected type is shown and its services are
                    // loaded; an empty list blanks the type label and icon and clears the services
                    // instead.
                    updateServiceType();
                    loadServices();
                } else {
                    serviceTypeView.setText("");
                    typeIconView.setImageResource(R.drawable.icon_def_empty);
                    serviceTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    clearServices();
                }
            }

            @Override
            public void onError(Throwable e, boolean e_PopupWindowed) {
                super.onError(e, e_PopupWindowed);
                MeetGreetBookingActivity.super.loadingView.showError();
            }
        });
    }

    private void onAirportPicked(int requestCode, int resultCode, Intent data) {
        // Null when the picker was left without a result; picking the airport already shown
        // changes nothing.
        AirportEntity picked = MeetGreetAirportsActivity.getSelectedAirport(requestCode, resultCode, data);
        if (picked == null) return;
        if (picked.getId() != airport.getId()) {
            airport = picked;
            refreshAirport();
        }
    }

    private void onTypeSelected(int which) {
        // Reloads for a different type, or for the same type while the list is empty, so choosing
        // the current type again retries an empty or failed load. With index 1 chosen and services
        // shown, choosing 1 does nothing.
        if (which != selectedTypeIndex || ListUtils.isEmpty(serviceAdapter.getData())) {
            selectedTypeIndex = which;
            updateServiceType();
            loadServices();
        }
    }


    /**
     * Prefers the default airport if its id is in the list, otherwise the first entry (also while
     * no default airport is kept for the language); a null or empty list falls back to the default
     * airport itself. The UI is not updated here.
     */
    private void chooseDefaultAirport(@Nullable List<? extends AirportEntity> airports) {
        // The default airport for the current language; it may be null.
        AirportEntity defaultAirport = AirportManager.getDefaultAirport(ApiUrls.getLanguage());
        if (airports != null && !ListUtils.isEmpty(airports)) {
            // 包含默认机场，选择
            AirportEntity selected = null;
            // Matches by id: with entry ids [12, 30] and default id 30 the entry with id 30 wins;
            // with default id 7 the entry with id 12 is used.
            for (int i = 0; i < airports.size(); i++) {
                AirportEntity a = airports.get(i);
                if (defaultAirport != null && a.getId() == defaultAirport.getId()) {
                    selected = a;
                    LogUtils.info(this.tag, "默认机场 " + defaultAirport + " 包含在要客通列表中，选择其作为要客通机场显示");
                    break;
                }
            }
            if (selected == null) {
                // 不包含默认机场，选择第一个
                selected = airports.get(0);
                LogUtils.info(this.tag, "默认机场 " + defaultAirport + " 不包含在要客通列表中，选择要客通机场列表第一个显示");
            }
            airport = selected;
        } else {
            airport = defaultAirport;
            LogUtils.debug(tag, "要客通机场列表为空，选择默认机场 " + defaultAirport + " 作为要客通机场显示");
        }
    }

    private void startLocation() {
        // The permission is only checked here, never requested; without it the fallback runs at
        // once.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationHelper = new BaiduLocationUtil(getApplicationContext());
            locationHelper.setLocationOption(locationHelper.getDefaultOption());
            locationHelper.registerListener(locationListener);
            locationHelper.start();
            timeoutHandler.postDelayed(timeoutRunnable, 5000);
        } else {
            fallbackToLocalAirports();
        }
    }

    /**
     * onDataReady chooses the airport and onSuccess shows it; on failure the stored vvip airports
     * for the current language are read on a worker thread and the airport is shown on the main
     * thread.
     */
    private void fallbackToLocalAirports() {
        // 没有定位权限、定位超时或定位失败
        // 更新失败时从数据库中获取vvip机场列表
        AirportDataUpdater.updateVvipAirports(this, false, new AirportDataUpdater.AirportLoadCallback() {
            // Runs on a worker thread via submitTask; refreshAirport and the error view are posted
            // back to the main thread because they touch views.
            private void queryLocalAirports() {
                try {
                    List<VvipAirportEntity> vvipAirports = DaoManager.getVvipAirportDao().getAirportListByLang(ApiUrls.getLanguage());
                    chooseDefaultAirport(vvipAirports);
                    ThreadUtils.runOnMainThread(() -> refreshAirport());
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMainThread(() -> MeetGreetBookingActivity.super.loadingView.showError());
                }
            }

            @Override
            public void onFailure() {
                // Only a failed update reads the database; the airport chosen from it may still be
                // null, and refreshAirport then shows the empty state.
                ThreadUtils.submitTask(() -> queryLocalAirports());
            }

            @Override
            public void onSuccess(@Nullable List<? extends AirportEntity> airports) {
                // The list argument is unused here.
                refreshAirport();
            }

            @Override
            public void onDataReady(@Nullable List<AirportEntity> airports) {
                chooseDefaultAirport(airports);
            }
        });
    }

    private void openAirportPicker() {
        // The picker starts with location on and source "vvip"; its result arrives in
        // onAirportPicked.
        MeetGreetAirportsActivity.start(this, (requestCode, resultCode, data) -> onAirportPicked(requestCode, resultCode, data));
    }

    private void showServiceTypeDialog() {
        if (!ListUtils.isEmpty(serviceTypes)) {
            // The dialog receives a copy of the types and the current index, and reports the
            // choice to onTypeSelected.
            ServiceTypeDialog.newInstance(new ArrayList<>(serviceTypes), selectedTypeIndex).setOnTypeSelectedListener(this::onTypeSelected).show(getSupportFragmentManager(), ServiceTypeDialog.class.getSimpleName());
        }
    }

    private void stopLocation() {
        // Passing null removes every pending callback, including the timeout; the null check
        // covers location that never started, as when permission was missing.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (locationHelper != null) {
            locationHelper.unregisterListener(locationListener);
            locationHelper.stop();
        }
    }

    private void refreshAirport() {
        // With no vvip airport and no default airport for the language there is nothing to show.
        if (airport == null) {
            MeetGreetBookingActivity.super.loadingView.showEmpty();
            return;
        }
        // The name is set first, which also resets the type index before types load.
        updateAirportName();
        loadServiceTypes();
    }

    private void updateAirportName() {
        airportNameView.setText(airport.getName());
        selectedTypeIndex = 0;
    }

    private void updateServiceType() {
        // selectedTypeIndex must lie within serviceTypes.
        ServiceTypeEntity.ServiceTypeBean type = serviceTypes.get(selectedTypeIndex);
        GlideUtils.loadImage(this, type.getUrl(), typeIconView);
        serviceTypeView.setText(type.getTitle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greets;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Page loading stays up until an airport is settled and its types answer.
        MeetGreetBookingActivity.super.loadingView.showLoading();
        startLocation();
    }

    @Override
    protected void initViews() {
        setTitleByKey("meet_greet_booking_title");
        airportNameView = (TextView) bindView(R.id.tv_function_1, true);
        serviceTypeView = (TextView) bindView(R.id.tv_function_2, true);
        typeIconView = findViewById(R.id.iv_service);
        loadingView = findViewById(R.id.clv_loading);
        servicesRecycler = findViewById(R.id.rv_services);
        servicesRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Spacing given in dp is converted to pixels for this screen's density.
        servicesRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 20)));
        serviceAdapter = new VvipServiceAdapter();
        serviceAdapter.setOnItemClickListener(this);
        servicesRecycler.setAdapter(serviceAdapter);

        // Shown each time views are initialized; with cancelable(false) it closes only through its
        // button.
        TipsDialog.newInstance()
                .setImage(R.drawable.img_vvip_tips)
                .setMessage(LanguageUtils.getString("meet_greet_service_tips"))
                .setButtonText(LanguageUtils.getString("get_started"))
                .cancelable(false)
                .show(getSupportFragmentManager(), TipsDialog.class.getSimpleName());
    }

    protected boolean isStatusBarLight() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_function_1) {
            openAirportPicker();
        } else if (id == R.id.tv_function_2) {
            showServiceTypeDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

    @Override
    public void onEventMainThread(MessageEvent e) {
        String eventName = e.getMessage();
        // Payment success and the finish message close the screen; "trafficSite" and the refresh
        // message reload types for the current airport from the first type; login success
        // re-updates vvip airports without changing the screen.
        switch (eventName) {
            case "meet_greet_pay_success":
            case "msg_finish_activity":
                finish();
                break;
            case "trafficSite":
            case "msg_refresh_vvip_service":
                refreshAirport();
                break;
            case "require_login_success":
                AirportDataUpdater.updateVvipAirports(this, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Type and airport are recorded in Analytics before the detail screen opens with the
        // service id as a string and the airport code.
        ServiceEntity.DetailBean service = serviceAdapter.getData().get(position);
        Analytics.setServiceType(serviceTypes.get(selectedTypeIndex).getType());
        Analytics.setAirport(airport);
        MeetGreetServiceDetailActivity.start(this, "" + service.getId(), airport.getCode());
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Without an airport the stored vvip airports were not read, so they are read again.
        if (airport == null) {
            MeetGreetBookingActivity.super.loadingView.showLoading();
            fallbackToLocalAirports();
        } else {
            // With an airport already set only the service type load is repeated;
            // selectedTypeIndex keeps its current value.
            loadServiceTypes();
        }
    }
}
