/*
 * Lets the user search for an address with the Places SDK and hands the chosen place's coordinates
 * and text back to the caller. Each edit of the search box reaches searchAddress, which cancels
 * pending work and posts a debounced autocomplete request limited to the country in the "iso2"
 * extra; the results replace the list. On every start the screen asks for fine location and, once
 * it is granted, looks up the current place, fetches its details and pins a localized "current
 * location" row at the top of the list. Tapping any row fetches that place's details and returns
 * them in a result bundle. The shared handler and cancellation token source let onDestroy stop
 * queued and in-flight searches.
 */
package com.lantavo.en.activity.activity.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantavo.en.activity.adapter.GoogleAddressAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim;
import com.lantavo.intlapp.dpviews.utils.anim.AnimUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.lantavo.en.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleAddressActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private GoogleAddressAdapter adapter;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity; it
     * only carries the debounced search runnables, which cancelPendingRequests clears all at once.
     */
    private Handler handler = new Handler();
    /**
     * One token made in initData is sent with every autocomplete request from this screen, so all
     * the queries typed here share one session.
     */
    private AutocompleteSessionToken sessionToken;
    private PlacesClient placesClient;
    /**
     * Country filter for autocomplete, read from the "iso2" extra; it is passed to the request
     * unchanged, even when the extra is absent.
     */
    private String countryCode;
    /**
     * Row built from the current place's id with a localized label as its text; it stays null
     * until the current-place lookup succeeds, and searchAddress puts it back whenever the query
     * becomes empty.
     */
    private AutocompletePrediction currentLocationPrediction;
    /**
     * Replaced for each autocomplete request, so cancel() only reaches the latest request; it is
     * null until the first debounced search runs.
     */
    private CancellationTokenSource cancellationTokenSource;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_google_address;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        countryCode = getIntent().getStringExtra("iso2");
        sessionToken = AutocompleteSessionToken.newInstance();
        placesClient = Places.createClient(this);
    }

    @Override
    protected void initView() {
        setBackIcon(R.drawable.ic_toolbar_navigation);
        EditText edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(this);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoogleAddressAdapter();
        // The footer is added to the adapter, not to the data list, so it is not one of the
        // predictions that onItemClick reads by position.
        View footerView = getLayoutInflater().inflate(R.layout.view_google_address_footer, recyclerView, false);
        adapter.addFooterView(footerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Caller-supplied title and hint win when non-empty; otherwise localized defaults are
        // used.
        String title = getIntent().getStringExtra("extra_address_title");
        title = TextUtils.isEmpty(title) ? LanguageUtils.getString("search_address_title") : title;
        titleView.setText(title);
        String hint = getIntent().getStringExtra("extra_search_hint");
        edtSearch.setHint(TextUtils.isEmpty(hint) ? LanguageUtils.getString("search_location_hint") : hint);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes whitespace-only input count as empty, which shows the current-location
        // row instead of sending a query.
        searchAddress(s.toString().trim());
    }

    @Override
    protected ActivityAnim getActivityAnim() {
        return AnimUtils.getBackAnim();
    }

    /**
     * Stops both the in-flight autocomplete request and any debounced search not yet run;
     * fetchPlace and findCurrentPlace calls carry no token, so they are not stopped here.
     */
    private void cancelPendingRequests() {
        if (cancellationTokenSource != null) {
            cancellationTokenSource.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps queued search runnables from touching the views after the activity is destroyed.
        cancelPendingRequests();
    }

    /**
     * Used only on the current-place path; its result goes to onPlaceFetched, which updates the
     * list instead of finishing the screen.
     */
    private void fetchPlaceDetails(String placeId) {
        LogUtils.d(tag, "current placeId: " + placeId);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields()).build();
        placesClient.fetchPlace(request)
                .addOnSuccessListener(response -> onPlaceFetched(placeId, response))
                .addOnFailureListener(e -> onPlaceFetchFailed(e));
    }

    /**
     * Returns a new list on each call, with the address, name, id and coordinates that
     * onSelectedPlaceFetched reads from the fetched Place.
     */
    public static List<Place.Field> placeFields() {
        List<Place.Field> placeFields = new ArrayList<>();
        placeFields.add(Place.Field.ADDRESS);
        placeFields.add(Place.Field.NAME);
        placeFields.add(Place.Field.ID);
        placeFields.add(Place.Field.LAT_LNG);
        return placeFields;
    }

    private void onPlaceFetched(String placeId, FetchPlaceResponse response) {
        hideLoading();
        // Get the Place object from the response.
        Place place = response.getPlace();
        // Without coordinates no current-location row is created, so the list keeps whatever it
        // already shows.
        if (place.getLatLng() == null) {
            return;
        }
        // Only the place id is kept; the primary text is the localized label that
        // updateCurrentLocationItem later matches to find this row.
        currentLocationPrediction =
                AutocompletePrediction.builder(placeId)
                        .setPrimaryText(LanguageUtils.getString("search_address_current_location"))
                        .build();
        updateCurrentLocationItem();

        Log.e(tag, "Place found: " + place.getName() + ", place LatLng: " + place.getLatLng() + ",addr: "
                + place.getAddress() + ", name =" + place.getName());
    }

    private void onPlaceFetchFailed(Exception exception) {
        hideLoading();
        // Only ApiException failures are logged; any other failure ends here with no trace.
        if (exception instanceof ApiException) {
            final ApiException apiException = (ApiException) exception;
            Log.e(tag, "Place not found: " + apiException.getMessage());
            final int statusCode = apiException.getStatusCode();
        }
    }

    private void onSelectedPlaceFetched(FetchPlaceResponse response) {
        hideLoading();
        // Get the Place object from the response.
        Place place = response.getPlace();
        // The name is required as well as the coordinates, because it becomes "main_text" and is
        // used to build the formatted address.
        if (place.getLatLng() == null || place.getName() == null) {
            showError(LanguageUtils.getString("address_details_invalid"));
            return;
        }
        String addr = place.getAddress();
        // Prefixes the name unless the address already starts with it: name "Cafe" with address
        // "12 Main St" gives "Cafe, 12 Main St", address "Cafe, 12 Main St" stays as it is, and an
        // empty or null address is passed through unchanged.
        String formatAddress = TextUtils.isEmpty(addr) || addr.startsWith(place.getName()) ? addr : place.getName() + ", " + addr;
        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", place.getLatLng().longitude);
        bundle.putDouble("latitude", place.getLatLng().latitude);
        bundle.putString("format_address", formatAddress);
        bundle.putString("main_text", place.getName());
        bundle.putString("place_id", place.getId());
        // Hands the bundle back through ActivityNavigator.finishWithOkResult, the last step of a
        // successful selection.
        ActivityNavigator.finishWithOkResult(this, bundle);

        Log.e(tag, "Place found: " + place.getName() + ", place LatLng: " + place.getLatLng() + ",addr: "
                + place.getAddress() + ", name =" + place.getName());
    }

    private void onSelectedPlaceFetchFailed(Exception exception) {
        hideLoading();
        if (exception instanceof ApiException) {
            final ApiException apiException = (ApiException) exception;
            Log.e(tag, "Place not found: " + apiException.getMessage());
            final int statusCode = apiException.getStatusCode();
        }
        // Unlike the current-place path, a failed selection always shows the error dialog,
        // whatever the exception type.
        showError(LanguageUtils.getString("address_details_invalid"));
    }

    private void searchAddress(String query) {
        // Every keystroke first drops the previous request and debounce, so only the latest text
        // is ever searched.
        cancelPendingRequests();
        // Empty query: no request is sent, and the list is reset to just the current-location row
        // if one is known, or to nothing.
        if (TextUtils.isEmpty(query)) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.getData().clear();
            if (null != currentLocationPrediction) {
                adapter.getData().add(currentLocationPrediction);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Debounce the query so only the last input within 500 ms is sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    LogUtils.i(tag, "query address, iso2 = " + countryCode);
                    // A fresh source for each run, so a later cancelPendingRequests cancels this
                    // request rather than an older one.
                    cancellationTokenSource = new CancellationTokenSource();
                    // The country and the shared session token go with every query; the query
                    // captured here is the trimmed text from the keystroke that posted this
                    // runnable.
                    FindAutocompletePredictionsRequest request =
                            FindAutocompletePredictionsRequest.builder()
                                    .setCountry(countryCode)
                                    .setSessionToken(sessionToken)
                                    .setCancellationToken(cancellationTokenSource.getToken())
                                    .setQuery(query).build();

                    placesClient.findAutocompletePredictions(request)
                            .addOnSuccessListener(response -> onPredictionsFetched(response))
                            .addOnFailureListener(e -> onPredictionsFetchFailed(e));
                }

                private void onPredictionsFetched(FindAutocompletePredictionsResponse response) {
                    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                        Log.e(tag, prediction.getPlaceId());
                        Log.e(tag, prediction.getPrimaryText(null).toString());
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // replaceData swaps out the whole list, so the current-location row is gone
                    // while search results are shown.
                    adapter.replaceData(response.getAutocompletePredictions());
                    LogUtils.d(tag, "response: " + response.getAutocompletePredictions().size());
                }

                private void onPredictionsFetchFailed(Exception exception) {

                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        Log.e(tag, "Place not found: " + apiException.getStatusCode());
                    } else {
                        LogUtils.d(tag, "exception: " + exception.getMessage());
                    }
                    // On failure the list becomes visible again with the rows it held before the
                    // search.
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    /**
     * With an empty list the row is inserted at position 0; with a non-empty list it only replaces
     * row 0 when that row's text equals the localized label. For example, [old current row]
     * becomes [new current row], while [search results] is left unchanged, so the row is never
     * mixed into results.
     */
    private void updateCurrentLocationItem() {
        if (null != currentLocationPrediction) {
            if (!ListUtils.isEmpty(adapter.getData())) {
                List<AutocompletePrediction> predictions = adapter.getData();
                AutocompletePrediction prediction = predictions.get(0);
                if (LanguageUtils.getString("search_address_current_location").equals(prediction.getPrimaryText(null).toString())) {
                    predictions.remove(0);
                    predictions.add(0, currentLocationPrediction);
                    adapter.notifyItemChanged(0);
                }
            } else {
                adapter.getData().add(currentLocationPrediction);
                adapter.notifyItemInserted(0);
            }
        }
    }

    private void showError(String message) {
        DialogUtils.showMessageDialog(getSupportFragmentManager(), message);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions index the adapter data, which can include the current-location row; that row
        // has a real place id, so it is fetched like any result.
        AutocompletePrediction prediction = this.adapter.getData().get(position);
        // The loading state shown here is cleared in both the success and failure callbacks.
        showLoading();
        String placeId = prediction.getPlaceId();
        LogUtils.d(tag, "current placeId: " + placeId);
        FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields()).build();
        placesClient.fetchPlace(request)
                .addOnSuccessListener(response -> onSelectedPlaceFetched(response))
                .addOnFailureListener(e -> onSelectedPlaceFetchFailed(e));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so coming back to this screen repeats the permission request and
        // the current-place lookup.
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        ResultRequester.from(GoogleAddressActivity.this)
                .request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultRequester.PermissionListener() {

                    @Override
                    public void onDenied(List<String> permissions) {
                    }

                    @Override
                    public void onGranted(List<String> permissions) {
                        boolean ok = permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION);
                        // The runtime permission check also meets the fine-location permission
                        // that findCurrentPlace requires at call time.
                        if (ok && ContextCompat.checkSelfPermission(GoogleAddressActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            FindCurrentPlaceRequest request = FindCurrentPlaceRequest.builder(placeFields()).build();
                            placesClient.findCurrentPlace(request)
                                    .addOnSuccessListener(response -> onCurrentPlaceFetched(response))
                                    .addOnFailureListener(e -> onCurrentPlaceFetchFailed(e));
                        }
                    }

                    private void onCurrentPlaceFetched(FindCurrentPlaceResponse response) {
                        try {
                            // Takes the first likelihood. An empty list makes get(0) throw, and
                            // the catch absorbs it, so no current-location row appears.
                            fetchPlaceDetails(response.getPlaceLikelihoods().get(0).getPlace().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void onCurrentPlaceFetchFailed(Exception exception) {
                        // A failed lookup is only logged; the list and the UI are left as they
                        // are.
                        if (exception instanceof ApiException) {
                            final ApiException apiException = (ApiException) exception;
                            Log.e(tag, "Place not found: " + apiException.getStatusCode());
                        }
                    }
                });
    }
}
