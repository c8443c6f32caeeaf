/*
 * Lets the user pick an airport, either by typing a search or by accepting the airport found from
 * the device location, and returns it as the activity result under "airport" for request code 746.
 * init reads the location flag and source from the intent, and initData runs an "init"
 * AirportTask. Its answer in onAirportsLoaded stores the airport list and enables search if
 * airports are cached, or fetches them first if none are. Each text change cancels the previous
 * search task, clears the list and starts a "search" task over the stored list; those results fill
 * the adapter. While the screen is started, location fixes look up the nearest vvip airport, shown
 * in the info group and returned by tv_left.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.AirportsAdapter;
import com.lantavo.en.activity.asynctask.AirportTask;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.utils.AirportLocator;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.LocationLogListener;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

/**
 * 选择机场
 */
public class MeetGreetAirportsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, TextWatcher, AirportTask.AirportLoadListener {
    private EditText searchInput;
    private RecyclerView airportRecycler;
    private AirportsAdapter airportsAdapter;
    private BaiduLocationUtil locationHelper;
    /**
     * The most recently started task, init or search; afterTextChanged compares it with initTask
     * to decide whether cancelling is allowed.
     */
    private AirportTask airportTask;
    /**
     * Kept apart from airportTask so typing never cancels the init task, whose result decides
     * whether airports must be fetched; onDestroy cancels it.
     */
    private AirportTask initTask;
    /**
     * Stays null until a location lookup succeeds, and tv_left then returns null.
     */
    private AirportEntity selectedAirport;
    private TextView airportNameView, subtitleView, emptyView;
    private Group infoGroup;
    private boolean showLocation;

    /**
     * The list handed to every AirportTask; set by the init result, by fetchAirports, or by a
     * search result while it is still empty.
     */
    private List<? extends AirportEntity> airports;
    private String source;

    /**
     * Location keeps running until onStop, so each fix delivered here starts a new lookup and can
     * replace selectedAirport.
     */
    private LocationLogListener locationListener = new LocationLogListener() {
        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            super.onLocationReceived(bdLocation);
            loadNearestAirport(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    };

    private void cancelSearch() {
        if (airportTask != null)
            airportTask.cancel(true);
    }

    private void loadNearestAirport(double lat, double lng) {
        // Coordinates become strings by concatenation, so a latitude of 31.2304 is sent as
        // "31.2304"; a failed lookup is ignored and the info group keeps what it showed.
        AirportLocator.locateNearby(this, "" + lat, "" + lng, "vvip", new AirportLocator.Callback() {
            @Override
            public void onSuccess(AirportEntity airport) {
                selectedAirport = airport;
                refreshSelectedAirport();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Used by callers in their result callback: the airport comes back only for request code 746,
     * RESULT_OK and non-null data, so backing out yields null.
     */
    public static AirportEntity getSelectedAirport(int requestCode, int resultCode, Intent data) {
        if (requestCode == 746 && resultCode == RESULT_OK && data != null) return (AirportEntity) data.getSerializableExtra("airport");
        return null;
    }

    /**
     * Reached only once an airport list is available, cached or fetched; it also opens the soft
     * keyboard.
     */
    private void enableSearchInput() {
        searchInput.setEnabled(true);
        KeyboardUtils.showKeyboard(searchInput);
    }

    /**
     * No-op until an airport has been located; the info group is made visible only while the
     * result list is hidden, so it never shows over search results.
     */
    private void refreshSelectedAirport() {
        if (selectedAirport == null) return;
        airportNameView.setText(AirportsAdapter.formatNameWithCode(selectedAirport));
        String cityCountry = AirportsAdapter.formatCityCountry(selectedAirport);
        subtitleView.setText(cityCountry);
        subtitleView.setVisibility(TextUtils.isEmpty(cityCountry) ? View.GONE : View.VISIBLE);
        if (airportRecycler.getVisibility() != View.VISIBLE)
            infoGroup.setVisibility(View.VISIBLE);
    }

    private void returnAirport(AirportEntity airport) {
        Bundle bundle = new Bundle();
        // Same key that getSelectedAirport reads back.
        bundle.putSerializable("airport", airport);
        ActivityNavigator.finishWithOkResult(this, bundle);
    }

    public static void start(FragmentActivity activity, ResultRequester.ActivityResultCallback callback) {
        // Location on and source "vvip".
        startForResult(activity, true, "vvip", callback);
    }

    public static void startForResult(FragmentActivity activity, boolean showLocation, String source, ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_showlocation", showLocation);
        bundle.putString("BUNDLE_SOURCE", source);
        // The extra keys match those read in init, and 746 is the request code getSelectedAirport
        // checks.
        ActivityNavigator.startClassForResultWithExtras(activity, MeetGreetAirportsActivity.class, bundle, 746, callback);
    }

    private void startLocation() {
        // A denial does nothing, so no airport is located and the info group stays hidden.
        ResultRequester.from(this).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultRequester.PermissionListener() {
            @Override
            public void onDenied(List<String> permissions) {
            }

            @Override
            public void onGranted(List<String> permissions) {
                // Location starts only if fine location is among the granted permissions; each
                // onStart builds a new helper.
                boolean needRequest = permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
                if (needRequest) {
                    locationHelper = new BaiduLocationUtil(getApplicationContext());
                    locationHelper.setLocationOption(locationHelper.getDefaultOption());
                    locationHelper.registerListener(locationListener);
                    locationHelper.start();
                }
            }
        });
    }

    private void stopLocation() {
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.unregisterListener(locationListener);
        }
    }

    /**
     * count is the number of cached airports reported by the init task; zero triggers a network
     * fetch before search is enabled.
     */
    private void checkAirportsLoaded(int count) {
        if (count > 0) {
            // 已缓存机场
            enableSearchInput();
        } else {
            // 没缓存机场
            fetchAirports();
        }
    }

    /**
     * A failure shows the error view, whose retry calls this again through onRetry; success
     * replaces airports even with null.
     */
    private void fetchAirports() {
        loadingView.showLoading();
        // MeetGreet VVIP Services Airport
        AirportDataUpdater.updateVvipAirports(this, false, new AirportDataUpdater.AirportLoadCallback() {
            @Override
            public void onFailure() {
                LogUtils.info(tag, "更新机场失败: vvip");
                loadingView.showError();
            }

            @Override
            public void onSuccess(@Nullable List<? extends AirportEntity> airports) {
                LogUtils.info(tag, "更新机场成功: vvip");
                MeetGreetAirportsActivity.this.airports = airports;
                loadingView.showContent();
                enableSearchInput();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meetgreet_airports;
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
        // airports is normally still null here; the result comes back in onAirportsLoaded with
        // from "init".
        airportTask = initTask = new AirportTask(source, null, "init", null, airports, this);
        airportTask.execute();
    }

    @Override
    protected void initViews() {
        setBackIcon(R.drawable.ico_back);
        titleView.setText(LanguageUtils.getString("meet_greet_select_airport_title"));
        infoGroup = findViewById(R.id.g_info);
        airportRecycler = findViewById(R.id.rv_airports);
        airportRecycler.setLayoutManager(new LinearLayoutManager(this));
        airportsAdapter = new AirportsAdapter();
        airportRecycler.setAdapter(airportsAdapter);
        airportsAdapter.setOnItemClickListener(this);
        searchInput = findViewById(R.id.et_input);
        searchInput.setHint(LanguageUtils.getString("MeetGreet_HomePage_searchairport_title"));
        searchInput.addTextChangedListener(this);
        airportNameView = findViewById(R.id.tv_airport_name);
        subtitleView = findViewById(R.id.tv_subtitle);
        // Passing true makes tv_left clickable so onClick can return the located airport.
        bindView(R.id.tv_left, true);
        emptyView = findViewById(R.id.tv_empty);
    }

    protected boolean isStatusBarLight() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Results are cleared on every edit so old matches are never mixed with new ones. Empty text
     * hides the list and brings back the located airport; otherwise the trimmed keyword is
     * searched, so " pek " searches "pek" and "  " searches the empty string.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Cancelling the init task would leave search disabled.
        if (airportTask != initTask) {
            cancelSearch();
        }
        // 清空列表
        airportsAdapter.getData().clear();
        airportsAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(s)) {
            airportRecycler.setVisibility(View.GONE);
            refreshSelectedAirport();
        } else {
            infoGroup.setVisibility(View.GONE);
            String keyword = s.toString().trim();
            airportTask = new AirportTask(source, null, "search", null, airports, this);
            airportTask.execute(keyword);
            airportRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * listf holds search matches, listw the airport list the task worked with, cached the count of
     * stored airports; from tells init from search.
     */
    @Override
    public void onAirportsLoaded(List<AirportEntity> listf, String keyword, String from, int cached, List<? extends AirportEntity> listw) {
        if ("init".equals(from)) {
            // 初始化时查询缓存数量
            airports = listw;
            checkAirportsLoaded(cached);
        } else {
            if (!ListUtils.isEmpty(listf)) {
                // The adapter was emptied in afterTextChanged, so this shows only the latest
                // matches.
                airportsAdapter.getData().addAll(listf);
                airportsAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The task's list is adopted only while ours is empty, so later searches reuse it.
            if (ListUtils.isEmpty(airports) && !ListUtils.isEmpty(listw)) {
                // 查询到最新机场列表，覆盖
                airports = listw;
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Defaults to true when the extra is missing.
        showLocation = getIntent().getBooleanExtra("bundle_showlocation", true);
        source = getIntent().getStringExtra("BUNDLE_SOURCE");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_left) {
            // Returns whatever was located, which may be null.
            returnAirport(selectedAirport);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest search and, separately, the init task.
        cancelSearch();
        if (initTask != null) {
            initTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = airportsAdapter.getData().get(position);
        // Other item types are ignored.
        if (item instanceof AirportEntity)
            returnAirport((AirportEntity) item);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        fetchAirports();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location runs only between onStart and onStop, and permission is asked for again on
        // every start.
        if (showLocation) startLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocation();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
