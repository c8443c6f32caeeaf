/*
 * Collects the two ends of a limousine booking, a station airport and a map address, and switches
 * between pickup (bookingType 1) and drop-off (bookingType 2) by applying one of two
 * ConstraintSets with an animated transition. The airport comes back from
 * LimousineAirportsActivity through a result callback, and the address comes from MapSearchHelper
 * through onActivityResult. Once both are set, refreshBookState enables the book button. Booking
 * loads the car list; on success it saves the record in FlightRecordManager and opens the
 * fill-details screen. EventBus messages can close this screen, restore a saved booking type or
 * refresh airport data after login.
 */
package com.lantavo.en.activity.activity.limousine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.entity.LimousineDataInfo;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.en.activity.net.entity.MapEntity;
import com.lantavo.en.activity.manager.FlightRecordManager;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.CarListLoader;
import com.lantavo.en.activity.utils.MapSearchHelper;
import com.lantavo.intlapp.dpviews.MyButton;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.List;

public class LimousineBookingActivity extends BaseActivity {

    private ConstraintLayout bookingContainer;
    private MyButton bookButton;
    private FrameLayout progressLayout;
    private TextView stationView;
    private TextView addressView;
    private TextView pickupButton;
    private TextView dropoffButton;
    private AirportEntity airport;
    private LoadingDialog loadingDialog;
    private MapEntity mapEntity;
    /**
     * 1 is pickup (arrival constraints, pickup tab selected) and 2 is drop-off (departure
     * constraints, drop-off tab selected); switchBookingType flips between them.
     */
    private int bookingType = 1;
    /**
     * Arrival constraints are cloned from the inflated container and departure constraints from a
     * separate layout resource; applying either one rearranges the container's children.
     */
    private ConstraintSet arrivalLayoutSet = new ConstraintSet();
    private ConstraintSet departureLayoutSet = new ConstraintSet();

    /**
     * Station and address text is grey until both ends are chosen and a car-list request has not
     * failed.
     */
    private int inactiveColor;
    private int activeColor;

    /**
     * Hides the progress layout, then re-enables booking only when an airport is already chosen;
     * mapEntity is checked inside refreshBookState.
     */
    private void hideLoadingDialog() {
        progressLayout.setVisibility(View.GONE);
        if (airport == null) {
            return;
        }
        refreshBookState();
    }

    private void requestCars() {
        // Nothing happens until both the airport and the address exist.
        if (airport != null && mapEntity != null) {
            CarListLoader.load(this, airport, mapEntity, true, new CarListLoader.OnCarListListener() {
                @Override
                public void onSuccess(List<CarListEntity.CarEntity> cars) {
                    // Success restores active colours and moves on; the returned car list itself
                    // is not used here.
                    updateTextColors(true);
                    goToFillDetails();
                }

                @Override
                public void onError(String error) {
                    // Failure shows the message and greys the endpoint text.
                    showError(error);
                    updateTextColors(false);
                }
            });
        }

    }

    private void goToFillDetails() {
        // Stores airport, address text, booking type and map entity so the next screen can read
        // them.
        FlightRecordManager.save(airport, mapEntity.getAddress(), bookingType, mapEntity);
        ActivityNavigator.startClass(this, LimousineFillDetailsActivity.class);
    }

    private void refreshBookState() {
        // Needs both ends; otherwise the button and colours are left as they are.
        if (airport != null && mapEntity != null) {
            progressLayout.setVisibility(View.VISIBLE);
            bookButton.setEnabled(true);
            updateTextColors(true);
        }
    }

    private void setTabSelected(boolean pickup, boolean dropoff) {
        pickupButton.setSelected(pickup);
        dropoffButton.setSelected(dropoff);
    }

    private void showError(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // The dialog is created once and reused, and each error shows for a 5000 ms timeout.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setTimeout(5000L);
        loadingDialog.show(error);
    }

    private void toggleBookingType() {
        switchBookingType(true);
    }

    /**
     * Flips the type, constraints, tab selection and address hint in one step; animate only
     * decides whether booking state is refreshed when the transition ends.
     */
    private void switchBookingType(boolean animate) {
        String key;
        if (bookingType == 1) {
            // 切换为送机
            departureLayoutSet.applyTo(bookingContainer);
            bookingType = 2;
            setTabSelected(false, true);
            key = "Limousine_destination_Departure";
        } else {
            arrivalLayoutSet.applyTo(bookingContainer);
            bookingType = 1;
            setTabSelected(true, false);
            key = "Limousine_destination_Arrival";
        }
        addressView.setHint(LanguageUtils.getString(key));
        // 获取场景转换对象
        TransitionSet autoTransition = new AutoTransition();
        autoTransition.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                LogUtils.debug(tag, "动画结束...");
                // Restoring a saved type passes false, so no booking refresh happens on that path.
                if (animate) {
                    refreshBookState();
                }
            }
        });
        // 开始场景转换
        TransitionManager.beginDelayedTransition(bookingContainer, autoTransition);
    }

    private void updateTextColors(boolean active) {
        int color;
        if (active) {
            color = activeColor;
        } else {
            color = inactiveColor;
        }
        stationView.setTextColor(color);
        addressView.setTextColor(color);
    }

    private void restoreBookingType() {
        LimousineDataInfo dataInfo = FlightRecordManager.getLimousineData();
        // switchBookingType changes bookingType itself, so the stored type is assigned afterwards
        // and wins.
        switchBookingType(false);
        bookingType = dataInfo.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_booking;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Airport data is refreshed, and the stored flight record is reset, each time this
        // screen's data is initialised.
        AirportDataUpdater.update(this, false, null);
        FlightRecordManager.reset();
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy.
        EventBusHelper.register(this);
        setTitleByKey("Limousine_index_title");
        pickupButton = findViewById(R.id.pickup_button);
        pickupButton.setOnClickListener(this);
        dropoffButton = findViewById(R.id.dropoff_button);
        dropoffButton.setOnClickListener(this);
        bookingContainer = findViewById(R.id.booking_container);
        // Cloned before any set is applied, so it captures the arrival arrangement from the
        // inflated layout.
        arrivalLayoutSet.clone(bookingContainer);
        departureLayoutSet.clone(this, R.layout.layout_limousine_booking_departure);
        findViewById(R.id.switch_button).setOnClickListener(this);
        setTabSelected(true, false);
        stationView = findViewById(R.id.station_view);
        stationView.setOnClickListener(this);
        addressView = findViewById(R.id.address_view);
        addressView.setOnClickListener(this);
        stationView.setHint(LanguageUtils.getString("Limousine_index_whichStation"));
        addressView.setHint(LanguageUtils.getString("Limousine_destination_Arrival"));
        progressLayout = findViewById(R.id.progress_layout);
        bookButton = findViewById(R.id.book_button);
        bookButton.setOnClickListener(this);
        pickupButton.setText(LanguageUtils.getString("airport_pick_up"));
        dropoffButton.setText(LanguageUtils.getString("airport_drop_off"));
        bookButton.setText(LanguageUtils.getString("limo_booking_continue"));
        inactiveColor = ContextCompat.getColor(this, R.color.text_gray);
        activeColor = ContextCompat.getColor(this, R.color.text_level_3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Codes 1 and 2 are parsed by MapSearchHelper; a null result leaves the address and button
        // unchanged.
        if (requestCode == 1 || requestCode == 2) {
            mapEntity = MapSearchHelper.parseResult(requestCode, resultCode, data);
            LogUtils.debug(tag, "onActivityResult :");
            if (mapEntity != null) {
                addressView.setText(mapEntity.getAddress());
                hideLoadingDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.station_view:
                // The result comes back through this callback with request code 151 rather than
                // through onActivityResult below.
                ActivityNavigator.startClassForResult(this, LimousineAirportsActivity.class, 151, new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode != RESULT_OK) {
                            return;
                        }
                        if (requestCode == 151) {
                            // "airport" is the key LimousineAirportsActivity uses for the chosen
                            // entity.
                            airport = (AirportEntity) data.getSerializableExtra("airport");
                            // Shown as name then IATA code in brackets, e.g. "Central (ABC)".
                            stationView.setText(airport.getName() + " (" + airport.getIataCode() + ")");
                            checkAddress();
                        }

                    }
                });
                break;
            case R.id.address_view:
                // Title and hint follow the current type: 2 uses the drop-off keys, and any other
                // value uses the pickup keys.
                String type = LanguageUtils.getString(bookingType == 2 ? "search_address_dropoff_title" : "search_address_pickup_title");
                String hint = LanguageUtils.getString(bookingType == 2 ? "search_location_dropoff_hint" : "search_location_pickup_hint");
                MapSearchHelper.startSearch(this, null, type, hint);
                break;
            case R.id.book_button:
                requestCars();
                break;
            case R.id.pickup_button:
                // The tab buttons toggle only when they are not already the active type, while the
                // switch button below always toggles.
                if (bookingType != 1) {
                    toggleBookingType();
                }
                break;
            case R.id.dropoff_button:
                if (bookingType != 2) {
                    toggleBookingType();
                }
                break;
            case R.id.switch_button:
                toggleBookingType();
                break;
            default:
                break;
        }
    }

    private void checkAddress() {
        // Booking is re-enabled only when an address is already entered; an empty address leaves
        // the button unchanged after the progress layout is hidden.
        progressLayout.setVisibility(View.GONE);
        String address = addressView.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            return;
        }

        refreshBookState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The error dialog exists only if showError ran at least once.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        String id = event.getMessage();
        switch (id) {
            // Closing messages and a successful limousine payment both finish this screen.
            case "msg_finish_activity":
            case "limousine_pay_success":
                finish();
                break;
            case "msg_limousine_change_type":
                restoreBookingType();
                break;
            case "require_login_success":
                // After login, airport data is fetched again in the same way as in initData.
                AirportDataUpdater.update(this, false, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent disables booking and greys the endpoint text until refreshBookState runs
        // again.
        bookButton.setEnabled(false);
        updateTextColors(false);
    }
}
