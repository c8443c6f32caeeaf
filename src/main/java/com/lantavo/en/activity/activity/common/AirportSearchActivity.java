/*
 * Lets the user pick an airport and returns it to the caller. initData reads a product-limit JSON
 * for the current language and agent on a worker thread, then runs an AirportTask in "init" state,
 * whose callback onAirportsLoaded appends the recent airports. Typing cancels the running task and
 * starts a "search" task whose rows go to the top of the list. Location fixes from onStart trigger
 * a nearby-airport lookup that puts one row between the search rows and the recents. Tapping an
 * airport saves it as recent in the background and finishes with it in the "airport" extra.
 */
package com.lantavo.en.activity.activity.common;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.loader.AirportDataLoader;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;
import com.lantavo.en.activity.net.entity.SearchEmptyEntity;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.AirportLocator;
import app.util.ActivityNavigator;
import app.util.LocationLogListener;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.ThreadUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能： 机场搜索界面
 * <br />
 */
public class AirportSearchActivity extends BaseActivity implements TextWatcher, AirportTask.AirportLoadListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Disabled in initViews and enabled only by showKeyboardDelayed, so searching starts only
     * after recents exist or a server refresh succeeds.
     */
    private EditText searchInput;
    private RecyclerView recyclerView;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private AirportsAdapter adapter;
    private AirportTask airportTask;
    private String pmCode;
    private String airportType;
    /**
     * Full airport list handed to every AirportTask; set by the init callback, by a successful
     * server refresh, or by a search callback only while it is still empty.
     */
    private List<? extends AirportEntity> airports;
    /**
     * Written on the worker thread in initData; stays null for the "limo" and "vvip" sources, when
     * no stored record exists, or when parsing fails.
     */
    private JSONObject productLimitJson;
    private String source;
    private String nearbyTitle;
    private String recentTitle;
    /**
     * Set in initData before the database read and cleared on the worker thread; while true, back
     * presses are ignored.
     */
    private boolean loading;
    /**
     * Rows from the latest search, or the single empty placeholder, kept at the head of the
     * adapter list so the next edit can remove exactly them.
     */
    private List<MultiItemEntity> resultItems = new ArrayList<>();
    /**
     * This holds the recent airports, titled with recentTitle. They are always
     * appended at the end of the adapter data, and a found nearby airport is placed just before
     * them.
     */
    private List<AirportEntity> recentAirports = new ArrayList<>();
    private BaiduLocationUtil locationService;
    /**
     * Registered in startLocationUpdates and unregistered in stopLocationUpdates; each fix starts
     * a new nearby lookup.
     */
    private LocationLogListener locationListener = new LocationLogListener() {

        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            super.onLocationReceived(bdLocation);
            requestNearbyAirports(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    };

    /**
     * Uses the "common" source with no pm code and no airport-type filter.
     */
    public static void launchForFragment(Fragment fragment, int requestCode,
                                         ResultRequester.ActivityResultCallback callback) {
        launchForFragmentWithParams(fragment, "common", null, null, requestCode, callback);
    }

    public static void launchForFragmentWithParams(Fragment fragment, String source, String pmCode, String airportType,
                                                   int requestCode, ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = buildLaunchArguments(source, pmCode, airportType);
        ActivityNavigator.startClassForResultWithExtras(fragment.requireActivity(), AirportSearchActivity.class, bundle, requestCode, callback);
    }

    public static void launchForActivity(FragmentActivity activity, String source, String pmCode, String airportType,
                                         int requestCode, ResultRequester.ActivityResultCallback callback) {
        Bundle bundle = buildLaunchArguments(source, pmCode, airportType);
        ActivityNavigator.startClassForResultWithExtras(activity, AirportSearchActivity.class, bundle, requestCode, callback);
    }

    /**
     * Only non-empty values are stored, so initData reads null for omitted keys and falls back to
     * "common" for the source.
     */
    private static Bundle buildLaunchArguments(String source, String pmCode, String airportType) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(airportType)) {
            bundle.putString("airport_type", airportType);
        }
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("source", source);
        }
        if (!TextUtils.isEmpty(pmCode)) {
            bundle.putString("pm_code", pmCode);
        }
        return bundle;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_airport_search;
    }

    @Override
    protected void initData() {
        airportType = getIntent().getStringExtra("airport_type");
        source = getIntent().getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "common";
        }
        pmCode = getIntent().getStringExtra("pm_code");
        // applyTitles sets the hint on searchInput, so searchInput must already be bound when this
        // runs.
        applyTitles();
        loading = true;
        ThreadUtils.submitTask(new Runnable() {

            @Override
            public void run() {
                // The "limo" and "vvip" sources skip the product-limit record and pass a null
                // limit to the task.
                if (!"limo".equals(source) && !"vvip".equals(source)) {
                    AirportProductLimitEntity entity = DaoManager.getAirportProductLimitDao()
                            .getEntityByLangAndAgentId(ApiUrls.getLanguage(), AgentUtils.getAgentInfo());
                    String jsonStr = entity == null ? null : entity.getData();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            productLimitJson = new JSONObject(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared before the task is created, so back navigation works again once the
                // database read is done, even if the JSON failed to parse.
                loading = false;
                airportTask = new AirportTask(source, productLimitJson, "init", airportType, airports,
                        AirportSearchActivity.this);
                airportTask.execute();
            }
        });
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        setImmersionBar(ImmersionBar.with(this).statusBarView(R.id.toolbar));
    }

    @Override
    protected void initViews() {
        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        searchInput.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AirportsAdapter();
        adapter.setOnItemClickListener(this);
        emptyView = findViewById(R.id.layout_empty);
        emptyView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(adapter);
        loadMaster = findViewById(R.id.load_master);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancels any init or search task still running, so its results cannot be inserted after
        // newer ones.
        cancelAirportTask();

        // 移除全部
        adapter.getData().removeAll(resultItems);
        // Search rows always sit at index 0, so the removed range starts at 0; it is notified
        // before the clear because the size is still needed.
        adapter.notifyItemRangeRemoved(0, resultItems.size());
        resultItems.clear();

        String txt = editable.toString().trim();
        if (!TextUtils.isEmpty(txt)) {
            airportTask = new AirportTask(source, productLimitJson, "search",
                    airportType, airports, this);
            airportTask.execute(txt);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAirportsLoaded(List<AirportEntity> recents, String keyword, String state, int recentCount,
                                 List<? extends AirportEntity> airports) {
        // "init" results go after any existing rows. Every other state is treated as a search
        // result and inserted at the top.
        if ("init".equals(state)) {
            this.airports = airports;
            // Titles the recents and copies them into recentAirports, which is then appended after
            // any rows already present.
            appendAirports(recentTitle, recents, recentAirports);
            List<MultiItemEntity> list = adapter.getData();
            // If a nearby row arrived first, size is 1 and the recents are inserted from index 1.
            int index = list.size();
            list.addAll(recentAirports);
            adapter.notifyItemRangeInserted(index, recentAirports.size());

            // With recents present the field is enabled at once; otherwise the airport data is
            // fetched from the server first.
            refreshAirportsIfNeeded(recentCount);
        } else {
            boolean isEmpty = ListUtils.isEmpty(recents);
            if (isEmpty) {
                // A search with no matches still adds one placeholder row, which the next edit
                // removes like any other result.
                resultItems.add(new SearchEmptyEntity(LanguageUtils.translate("v3_searchProduct_nodata"), 353));
            } else {
                this.resultItems.addAll(recents);
            }

            adapter.getData().addAll(0, resultItems);
            adapter.notifyItemRangeInserted(0, resultItems.size());
            // Scrolls to the top so the new results at index 0 are visible.
            layoutManager.scrollToPositionWithOffset(0, 0);

            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // Keeps a list that the search task carries only when none is known yet, so later
            // tasks can reuse it.
            if (ListUtils.isEmpty(this.airports) && !ListUtils.isEmpty(airports)) {
                this.airports = airports;
            }
        }
    }

    private void appendAirports(String recentTitle, List<AirportEntity> recents, List<AirportEntity> recentAirports) {
        if (!ListUtils.isEmpty(recents)) {
            recentAirports.addAll(setAirportTitles(recentTitle, recents));
        }
    }

    /**
     * Mutates the given entities in place and returns the same list instance.
     */
    private List<AirportEntity> setAirportTitles(String recentTitle, List<AirportEntity> recents) {
        for (AirportEntity airport : recents) {
            airport.setTitle(recentTitle);
        }
        return recents;
    }

    @Override
    public void onBackPressed() {
        if (!loading) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending task so it cannot deliver results after the activity is destroyed.
        cancelAirportTask();
    }

    private void cancelAirportTask() {
        if (airportTask != null) {
            airportTask.cancel(true);
        }
    }

    private void requestNearbyAirports(double lat, double lon) {
        // Coordinates are passed as strings made by concatenation.
        AirportLocator.locateNearby(this, lat + "", lon + "", pmCode, new AirportLocator.Callback() {

            @Override
            public void onSuccess(AirportEntity airport) {
                airport.setTitle(nearbyTitle);
                // Skips the nearby airport when a type filter is set and the airport's type, as a
                // string, does not match it.
                if (TextUtils.isEmpty(airportType) || (airport.getType() + "").equals(airportType)) {
                    List<MultiItemEntity> list = adapter.getData();
                    // Index of the slot just before the recents. Example: 3 search rows, no nearby
                    // row, 2 recents gives size 5 and index 3, equal to resultItems.size(), so the
                    // airport is inserted at 3. With a nearby row already present, size is 6 and
                    // index is 4, so the else branch replaces the row at 3.
                    int index = list.size() - recentAirports.size();
                    if (index == 0 || (index - resultItems.size() == 0)) {
                        list.add(index, airport);
                        adapter.notifyItemInserted(index);
                    } else {
                        // The pre-decrement moves to the existing nearby row, which is replaced in
                        // place rather than duplicated.
                        list.remove(--index);
                        list.add(index, airport);
                        adapter.notifyItemChanged(index);
                    }
                }
            }

            @Override
            public void onFailure(String nearbyAirportCode) {
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows that are not airports, such as the empty-search placeholder, ignore the tap.
        MultiItemEntity multiItemEntity = this.adapter.getData().get(position);
        if (multiItemEntity instanceof AirportEntity) {
            AirportEntity item = (AirportEntity) multiItemEntity;
            ThreadUtils.submitTask(new Runnable() {

                @Override
                public void run() {
                    String mappedSource = source;
                    // "dining" and "lounge" store their recents under "common".
                    if ("dining".equals(mappedSource) || "lounge".equals(mappedSource)) {
                        mappedSource = "common";
                    }
                    // Runs on a worker thread while the activity finishes at once with the chosen
                    // airport.
                    AirportDataLoader.saveRecentAirport(airportType, mappedSource, item);
                }
            });
            Intent intent = new Intent();
            intent.putExtra("airport", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads back the "airport" extra that onItemClick sets.
     */
    public static AirportEntity getAirportFromIntent(Intent intent) {
        return (AirportEntity) intent.getSerializableExtra("airport");
    }

    private void showKeyboardDelayed() {
        searchInput.setEnabled(true);
        searchInput.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after the field is enabled.
                KeyboardUtils.showKeyboard(searchInput);
            }
        }, 300);
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // After an error, retrying repeats the server refresh.
        fetchAirportsFromServer();
    }

    private void applyTitles() {
        String placeholderKey;
        // source is never null here because initData falls back to "common"; every other source,
        // such as "dining", takes the default keys.
        switch (source) {
            case "limo":
                placeholderKey = "Limousine_HomePage_searchairport_title";
                nearbyTitle = LanguageUtils.translate("Limousine_SearchAirport_Nearby");
                recentTitle = LanguageUtils.translate("Limousine_SearchAirport_RecentlyViewed");
                break;
            case "vvip":
                placeholderKey = "MeetGreet_HomePage_searchairport_title";
                nearbyTitle = LanguageUtils.translate("MeetGreet_SearchAirport_Nearby");
                recentTitle = LanguageUtils.translate("MeetGreet_SearchAirport_RecentlyViewed");
                break;
            default:
                placeholderKey = "HomePage_searchairport_title";
                nearbyTitle = LanguageUtils.translate("SearchAirport_Nearby");
                recentTitle = LanguageUtils.translate("SearchAirport_RecentlyViewed");
                break;
        }
        searchInput.setHint(LanguageUtils.translate(placeholderKey));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started in every onStart and stopped in onStop, so location updates run only while the
        // activity is visible.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        ResultRequester.from(this).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new ResultRequester.PermissionListener() {

                    @Override
                    public void onDenied(List<String> permissions) {
                    }

                    @Override
                    public void onGranted(List<String> permissions) {
                        // A new location client is created on each grant; nothing starts when the
                        // granted list is empty.
                        if (!permissions.isEmpty()) {
                            locationService = new BaiduLocationUtil(getApplicationContext());
                            locationService.setLocationOption(locationService.getDefaultOption());
                            locationService.registerListener(locationListener);
                            locationService.start();
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        // Stays null until the permission has been granted at least once.
        if (locationService != null) {
            locationService.stop();
            locationService.unregisterListener(locationListener);
        }
    }

    private void refreshAirportsIfNeeded(int recentCount) {
        if (recentCount > 0) {
            showKeyboardDelayed();
        } else {
            fetchAirportsFromServer();
        }
    }

    private void fetchAirportsFromServer() {
        loadMaster.showLoading();
        // Shows the loading state until one of the two callbacks switches to content or to the
        // error view, whose retry calls this method again.
        AirportDataUpdater.update(this, false, new AirportDataUpdater.AirportLoadCallback() {

            @Override
            public void onFailure() {
                LogUtils.log(tag, "更新机场失败: " + pmCode);
                loadMaster.showError();
            }

            @Override
            public void onDataReady(@Nullable List<AirportEntity> airportList) {
                LogUtils.log(tag, "更新机场成功: " + pmCode);
                // Replaces the list that later search tasks receive.
                airports = airportList;
                loadMaster.showContent();
                showKeyboardDelayed();
            }
        });
    }
}
