/*
 * Lets the user pick an airport for a limousine booking from one list made of three blocks: search
 * results on top, then an optional nearby airport found from the device location, then recently
 * viewed airports at the bottom. An "init" AirportTask loads the recents and the full airport
 * list. Each text change starts a "search" AirportTask, and its results arrive through
 * onAirportsLoaded and replace the top block. Location runs between onStart and onStop once
 * fine-location permission is granted, and each fix inserts or replaces the nearby row. Tapping an
 * airport saves it as recent in the background and finishes with it as the result.
 */
package com.lantavo.en.activity.activity.limousine;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.AirportsAdapter;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.asynctask.AirportTask;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.SearchEmptyEntity;
import com.lantavo.en.activity.loader.AirportDataLoader;
import com.lantavo.en.activity.utils.AirportLocator;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.LocationLogListener;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class LimousineAirportsActivity extends BaseActivity implements
        TextWatcher,
        AirportTask.AirportLoadListener,
        BaseQuickAdapter.OnItemClickListener {

    private String airportType;
    /**
     * Full airport list returned by the init task and passed into every search task; null until a
     * task returns one.
     */
    private List<? extends AirportEntity> airports;
    private String serviceType = "limo";
    /**
     * The task started most recently. Comparing it with initTask lets typing cancel earlier
     * searches without cancelling the initial load.
     */
    private AirportTask airportTask;
    private AirportTask initTask;
    /**
     * These entries always sit at adapter positions 0 to size-1, which afterTextChanged relies on
     * when it removes them by range.
     */
    private List<MultiItemEntity> searchResults = new ArrayList<>(); // 搜索结果
    private List<AirportEntity> recentAirports = new ArrayList<>(); // 最近浏览
    private EditText searchEdit;
    private String vehicleType = "car";
    private AirportsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String nearbyTitle;
    private String recentTitle;
    private BaiduLocationUtil locationHelper;
    /**
     * Every fix starts another nearby lookup; loadNearbyAirports replaces an existing nearby row
     * instead of adding a second one.
     */
    private LocationLogListener locationListener = new LocationLogListener() {
        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            super.onLocationReceived(bdLocation);
            loadNearbyAirports(bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    };

    /**
     * Sets the section title on each entity in place and returns the same list, so the caller's
     * list carries the title afterwards.
     */
    private List<AirportEntity> setAirportTitles(String title, List<AirportEntity> airports) {
        for (AirportEntity airport : airports) {
            airport.setTitle(title);
        }
        return airports;
    }

    private void cancelTask() {
        if (airportTask != null) {
            airportTask.cancel(true);
        }
    }

    /**
     * Coordinates are turned into strings by concatenation before the lookup; a failed lookup is
     * ignored and leaves the list unchanged.
     */
    private void loadNearbyAirports(double latitude, double longitude) {
        // 根据定位查询附近机场
        AirportLocator.locateNearby(this, latitude + "", longitude + "", vehicleType, new AirportLocator.Callback() {
            @Override
            public void onSuccess(AirportEntity airport) {
                airport.setTitle(nearbyTitle);
                // The type is concatenated with "" so it can be compared as a string with the
                // airport_type extra; an airport whose type matches that extra is not shown.
                if (!(airport.getType() + "").equals(airportType)) {
                    List<MultiItemEntity> data = adapter.getData();
                    // This is the position just after the search block and any nearby row, e.g. 2
                    // search results, no nearby row and 3 recents give size 5 and index 2.
                    int index = data.size() - recentAirports.size();
                    // Index 0 means the list has no search results and no nearby row, and index
                    // equal to the search-result count means no nearby row yet; either case
                    // inserts, e.g. index 2 with 2 results inserts at 2.
                    if (index == 0 || index - searchResults.size() == 0) {
                        // 插入
                        data.add(index, airport);
                        adapter.notifyItemInserted(index);
                    } else {
                        // A nearby row already sits just before the recents, e.g. 2 results, 1
                        // nearby row and 3 recents give size 6 and index 3, so position 2 is
                        // replaced in place.
                        data.remove(--index);
                        data.add(index, airport);
                        adapter.notifyItemChanged(index);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_airports;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // The airport_type extra is passed to every task, is compared against nearby results and
        // is used when saving a recent airport.
        airportType = getIntent().getStringExtra("airport_type");
        // initHints sets the hint on searchEdit, so initViews must have bound it before this runs.
        initHints();
        // Both fields point at the init task so later code can tell it apart from search tasks.
        airportTask = initTask = new AirportTask(serviceType, null, "init", airportType, airports, this);
        airportTask.execute();
    }

    @Override
    protected void initViews() {
        setBackIcon(R.drawable.ic_back_black);
        titleView.setText(LanguageUtils.getString("Limousine_HomePage_searchairport_title"));
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);
        RecyclerView airportsView = findViewById(R.id.airports_list);
        layoutManager = new LinearLayoutManager(this);
        airportsView.setLayoutManager(layoutManager);
        adapter = new AirportsAdapter();
        adapter.setOnItemClickListener(this);
        airportsView.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (airportTask != initTask) {
            cancelTask();
        }
        // Removal by range from 0 matches the rule that search results always occupy the top
        // positions; the list is cleared only after the notification uses its size.
        adapter.getData().removeAll(searchResults);
        adapter.notifyItemRangeRemoved(0, searchResults.size());
        searchResults.clear();
        String key = s.toString().trim();
        // An empty or blank query only clears the old results and starts no task.
        if (!TextUtils.isEmpty(key)) {
            // airports may still be null here if the init task has not yet returned.
            airportTask = new AirportTask(serviceType, null, "search", airportType, airports, this);
            airportTask.execute(key);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Appends the titled entries to the target list; an empty source leaves the target unchanged.
     */
    private void addAirports(String title, List<AirportEntity> recentAirports, List<AirportEntity> airports) {
        if (ListUtils.isEmpty(recentAirports)) {
            return;
        }
        airports.addAll(setAirportTitles(title, recentAirports));
    }

    /**
     * In the init branch the first list holds the recently viewed airports; in the search branch
     * it holds the search matches.
     */
    @Override
    public void onAirportsLoaded(List<AirportEntity> recentAirports, String serviceType, String searchType, int searchDataType, List<? extends AirportEntity> airports) {
        //init时展示最近浏览的机场
        if ("init".equals(searchType)) {
            this.airports = airports;
            // Recents get the recently-viewed title and are then appended at the end of the
            // adapter data.
            addAirports(recentTitle, recentAirports, this.recentAirports);
            List<MultiItemEntity> data = adapter.getData();
            int index = data.size();
            data.addAll(this.recentAirports);
            adapter.notifyItemRangeInserted(index, this.recentAirports.size());
            // The keyboard opens only after the initial list is shown.
            KeyboardUtils.showKeyboard(searchEdit);
        } else {
            if (ListUtils.isEmpty(recentAirports)) {
                // With no matches a single placeholder row is inserted, so the top block is never
                // empty after a search returns.
                SearchEmptyEntity emptyEntity = new SearchEmptyEntity(LanguageUtils.getString("v3_searchProduct_nodata"), 353);
                searchResults.add(emptyEntity);
            } else {
                searchResults.addAll(recentAirports);
            }
            // 将搜索结果插入到列表顶部
            adapter.getData().addAll(0, searchResults);
            adapter.notifyItemRangeInserted(0, searchResults.size());
            // Scrolls back to the top so the newly inserted results are visible.
            layoutManager.scrollToPositionWithOffset(0, 0);
            // 如果之前数据为空则更新
            if (ListUtils.isEmpty(this.airports) && !ListUtils.isEmpty(airports)) {
                // Only fills the cached list when it was empty, so the next search task receives a
                // non-empty list.
                this.airports = airports;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest task may be a search task, so the init task is cancelled separately as well.
        cancelTask();
        if (initTask != null) {
            initTask.cancel(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = this.adapter.getData().get(position);
        // The placeholder row is not an AirportEntity, so tapping it does nothing.
        if (item instanceof AirportEntity) {
            final AirportEntity airportEntity = (AirportEntity) item;
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    // Saving runs on a background thread, and the activity finishes without
                    // waiting for it.
                    AirportDataLoader.saveRecentAirport(airportType, serviceType, airportEntity);
                }
            });
            Bundle bundle = new Bundle();
            bundle.putSerializable("airport", airportEntity);
            // The chosen entity is returned under "airport" with an OK result.
            ActivityNavigator.finishWithOkResult(this, bundle);
        }
    }

    private void initHints() {
        searchEdit.setHint(LanguageUtils.getString("limo_airport_search_hint"));
        nearbyTitle = LanguageUtils.getString("Limousine_SearchAirport_Nearby");
        recentTitle = LanguageUtils.getString("Limousine_SearchAirport_RecentlyViewed");
    }

    private void startLocating() {
        ResultRequester.from(this).request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultRequester.PermissionListener() {
            @Override
            public void onDenied(List<String> permissions) {
            }

            @Override
            public void onGranted(List<String> permissions) {
                // Locating starts only if fine location is among the granted permissions; when it
                // is denied, no nearby row ever appears.
                boolean granted = permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
                if (granted) {
                    locationHelper = new BaiduLocationUtil(getApplicationContext());
                    locationHelper.setLocationOption(locationHelper.getDefaultOption());
                    locationHelper.registerListener(locationListener);
                    locationHelper.start();
                }
            }
        });
    }

    private void stopLocating() {
        // locationHelper stays null when permission was never granted, so in that case stopping
        // does nothing.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.unregisterListener(locationListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new BaiduLocationUtil is created on each start and stopped in onStop, so updates run only
        // while the screen is visible.
        startLocating();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLocating();
    }
}
