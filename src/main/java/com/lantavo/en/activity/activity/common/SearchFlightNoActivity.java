/*
 * Lets the user look up a flight either by flight number or by departure and arrival airports, on
 * a chosen date, and opens the result list. Which of the two tab panels is visible is the mode:
 * updateSearchButton, searchFlight and the date callback all read it to decide which fields count.
 * Airports come back from AirportSearchActivity into depCode or arrCode according to searchType,
 * which the tapped row sets. The date comes from a DatePickerDialog bounded below by the "time"
 * extra. A lookup that returns rows starts SearchFlightNoResultActivity, and this screen finishes
 * when an "EVENT_SEARCH_FLIGHT_SUCCESS" message arrives on the event bus.
 */
package com.lantavo.en.activity.activity.common;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFlightNoActivity extends BaseActivity {

    //用户选择的航站标识：0出发,1到达
    private int searchType = 0;

    private LinearLayout flightTab;
    private LinearLayout routeTab;
    private View flightTabBackground;
    private View routeTabBackground;

    private View flightNoPanel;
    private View routePanel;

    private MyButton searchButton;

    private MyTextView departAirportLabel;
    private MyTextView arrivalAirportLabel;
    private MyTextView departDateLabel;

    /**
     * Shows the chosen date; its text being non-empty is the date requirement in
     * updateSearchButton, while departDate holds the same day as yyyy-MM-dd for the request.
     */
    private MyTextView dateText;

    private MyEditText flightNoInput;

    private MyTextView fromLabel;
    private MyTextView toLabel;

    private MyTextView departureText;
    private MyTextView arrivalText;

    /**
     * Earliest selectable date, parsed from the "time" extra; stays null when no time is passed.
     */
    private Date minDate;
    /**
     * Holds the last confirmed date: it starts at minDate or now, is updated in onDateSet and is
     * used to reopen the dialog on that day.
     */
    private Calendar calendar;
    private DatePickerDialog datePicker;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Taken from the extras and sent with every search.
     */
    private String iataCode;
    private int airportType;

    private String departDate;
    /**
     * IATA codes of the picked airports, null until chosen; sent only in route mode.
     */
    private String depCode;
    private String arrCode;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_user_no;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {

        // One try covers the extras and the picker. A malformed "time" throws in parse, so
        // setupDatePicker is skipped and datePicker stays null. A missing "time" leaves minDate
        // null, so setupDatePicker fails after assigning the dialog.
        try {
            calendar = Calendar.getInstance();

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                iataCode = bundle.getString("iataCode");
                String time = bundle.getString("time");
                airportType = bundle.getInt("airport_type", 286);
                if (time != null) {
                    // The extra must match yyyy-MM-dd HH:mm:ss; the calendar then starts on that
                    // day.
                    minDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                    calendar.setTime(minDate);
                }
            }
            setupDatePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try so the keyboard still opens when date setup failed.
        showKeyboardDelayed();
    }

    /**
     * Re-checks the search button on each edit, passing the current text as the flight number.
     */
    private TextWatcher flightNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();

            updateSearchButton(input);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Opens the soft keyboard for the flight number box 500 ms later on the Timer's own thread;
     * the task cancels the timer so its thread ends after this one run.
     */
    private void showKeyboardDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) flightNoInput.getContext().getSystemService(
                                INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(flightNoInput, 0);
            }
        }, 500);
    }

    private void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, and then there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The mode comes from the visible panel: flight number mode sends the typed number, route mode
     * the two airport codes, and both send the date and iataCode. The button only becomes
     * clickable once updateSearchButton finds the current mode's fields filled.
     */
    private void searchFlight() {
        ApiRequest request = new ApiRequest(ApiUrls.SEARCH_FLIGHT);
        if (flightNoPanel.getVisibility() == View.VISIBLE) {
            request.addParam("flighNo", flightNoInput.getText().toString());
        } else {
            request.addParam("depCode", depCode);
            request.addParam("arrCode", arrCode);
        }
        request.addParam("depDate", departDate);
        request.addParam("iataCode", iataCode);

        HttpClient.send(request, new ResponseCallback<String>(this) {
            @Override
            public void onFailure(String errorMsg) {
                DialogUtils.showMessage(getSupportFragmentManager(), errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                // The note is a fallback: it is shown only when the result list is missing or
                // empty, and with neither rows nor a note nothing happens.
                FlightInfoEntity flightInfo = JSON.parseObject(data, FlightInfoEntity.class);
                String notes = flightInfo.getNote();

                if (flightInfo.getList() != null
                        && flightInfo.getList().getData() != null
                        && flightInfo.getList().getData().size() > 0) {
                    showResults(flightInfo.getList().getData());
                } else if (!TextUtils.isEmpty(notes)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), notes);
                }
            }
        });
    }

    //选择航站
    private void pickAirport() {
        // Request code 123 is checked in the callback; the picked airport goes to the departure or
        // arrival slot according to searchType, which onClick sets before calling here.
        AirportSearchActivity.launchForActivity(this, "common", null, "1", 123,
                new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 123) {
                    if (resultCode == RESULT_OK) {

                        AirportEntity info = AirportSearchActivity.getAirportFromIntent(data);
                        if (searchType == 0) {
                            depCode = info.getIataCode();
                            departureText.setText(info.getName());
                        } else if (searchType == 1) {
                            arrCode = info.getIataCode();
                            arrivalText.setText(info.getName());
                        } else {
                            // Any other searchType leaves both slots and the button untouched.
                            return;
                        }

                        // Passes an empty flight number because the route check ignores it.
                        updateSearchButton("");
                    }
                }
            }
        });
    }

    //显示结果
    private void showResults(List<FlightInfoEntity.FlightResultBean.FlightInfo> infoList) {
        Bundle bundle = new Bundle();
        // The cast requires the list instance to be Serializable.
        bundle.putSerializable("result_list", (Serializable) infoList);
        ActivityNavigator.startClassWithExtras(this, SearchFlightNoResultActivity.class, bundle);
    }

    private void setupDatePicker() {
        // DatePicker months are zero-based like Calendar's, so they pass straight through. The
        // chosen day is kept in calendar for the next opening and formatted as yyyy-MM-dd into
        // departDate.
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                departDate = dateFormat.format(calendar.getTime());
                dateText.setText(DateUtils.formatDate(departDate, SearchFlightNoActivity.this));

                // The typed number is passed only in flight number mode; route mode ignores the
                // argument.
                String input = "";
                if (flightNoPanel.getVisibility() == View.VISIBLE) {
                    input = flightNoInput.getText().toString();
                }
                updateSearchButton(input);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = this.datePicker.getDatePicker();
        // The dialog field is already assigned when this runs, so a null minDate throws here, is
        // caught in initData, and leaves a working dialog with no lower bound. The bound sits one
        // second before minDate.
        datePicker.setMinDate(minDate.getTime() - 1000);
    }

    /**
     * Every view fetched with findView(..., true) here has a case in onClick.
     */
    private void setupViews() {

        setTitleByKey("Limousine_SearchFlightNO_title");
        setBackIcon(R.drawable.selector_btn_back_black);

        flightTab = (LinearLayout) findView(R.id.flt_tab_1, true);
        routeTab = (LinearLayout) findView(R.id.flt_tab_2, true);
        flightTabBackground = findViewById(R.id.flt_tab_background_1);
        routeTabBackground = findViewById(R.id.flt_tab_background_2);

        routePanel = findViewById(R.id.layout_route);
        flightNoPanel = findViewById(R.id.layout_flightno);

        searchButton = (MyButton) findView(R.id.btn_search, true);
        // The button starts disabled; only updateSearchButton turns it on, always setting selected
        // and clickable to the same value.
        searchButton.setClickable(false);
        searchButton.setSelected(false);
        searchButton.setText(MyApplication.translate("Limousine_SearchFlightNO_Search"));

        departAirportLabel = findViewById(R.id.tv_select);
        departAirportLabel.setText(MyApplication.translate("Limousine_FlightNO_title_airport"));

        arrivalAirportLabel = findViewById(R.id.tv_drop_off);
        arrivalAirportLabel.setText(MyApplication.translate("Limousine_SearchFlightNO_Airport"));

        departDateLabel = (MyTextView) findView(R.id.tv_depart_date, true);
        departDateLabel.setText(MyApplication.translate("Limousine_SearchFlightNO_DepartDate"));

        dateText = (MyTextView) findView(R.id.tv_date, true);

        //航班号
        flightNoInput = findViewById(R.id.et_flightno);
        flightNoInput.addTextChangedListener(flightNoWatcher);
        flightNoInput.setHint(MyApplication.translate("Limousine_SearchFlightNO_flightNOTFPlaceHolder"));

        fromLabel = (MyTextView) findView(R.id.tv_from, true);
        fromLabel.setText(MyApplication.translate("Limousine_SearchFlightNO_From"));
        toLabel = (MyTextView) findView(R.id.tv_to, true);
        toLabel.setText(MyApplication.translate("Limousine_SearchFlightNO_To"));

        departureText = (MyTextView) findView(R.id.et_depart, true);
        arrivalText = (MyTextView) findView(R.id.et_arrival, true);
    }

    /**
     * The panel visibility set here is the route-mode flag that searchFlight, updateSearchButton
     * and onDateSet read; the gold bar marks the active tab.
     */
    private void showRouteTab() {
        routeTabBackground.setBackgroundColor(getResources().getColor(R.color.color_gold_dark));
        flightTabBackground.setBackgroundColor(getResources().getColor(android.R.color.white));

        routePanel.setVisibility(View.VISIBLE);
        flightNoPanel.setVisibility(View.GONE);
    }

    /**
     * Makes the flight number panel the visible one, which the other methods read as flight number
     * mode.
     */
    private void showFlightNoTab() {
        flightTabBackground.setBackgroundColor(getResources().getColor(R.color.color_gold_dark));
        routeTabBackground.setBackgroundColor(getResources().getColor(android.R.color.white));

        //航班号
        flightNoPanel.setVisibility(View.VISIBLE);
        routePanel.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {

        // Registered here and unregistered in onDestroy; messages arrive in onEventMainThread.
        EventBus.getDefault().register(this);

        setupViews();
    }

    /**
     * Enables the button only when the current mode's fields are filled: flight number mode needs
     * flightNo and a date, route mode needs both airport names and a date and ignores flightNo.
     * Example: route mode with a departure and a date but no arrival stays disabled.
     */
    private void updateSearchButton(String flightNo) {
        try {
            if (flightNoPanel.getVisibility() == View.VISIBLE) {
                if (flightNo.length() > 0 && dateText.getText().toString().length() > 0) {
                    searchButton.setSelected(true);
                    searchButton.setClickable(true);
                } else {
                    searchButton.setSelected(false);
                    searchButton.setClickable(false);
                }
            } else {
                if (departureText.getText().toString().length() > 0
                        && arrivalText.getText().toString().length() > 0
                        && dateText.getText().toString().length() > 0) {
                    searchButton.setSelected(true);
                    searchButton.setClickable(true);
                } else {
                    searchButton.setSelected(false);
                    searchButton.setClickable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.flt_tab_1:
                // Flight number mode re-checks with the typed number and brings the keyboard back;
                // the route tab passes "" and hides it.
                showFlightNoTab();
                updateSearchButton(flightNoInput.getText().toString());
                showKeyboardDelayed();
                break;
            case R.id.flt_tab_2:
                showRouteTab();
                updateSearchButton("");
                hideKeyboard();
                break;
            case R.id.btn_search:
                searchFlight();
                break;
            case R.id.et_depart:
            // The label and the value row of each airport pick the same slot.
            case R.id.tv_from:
                searchType = 0;
                pickAirport();
                break;
            case R.id.tv_to:
            case R.id.et_arrival:
                searchType = 1;
                pickAirport();
                break;
            case R.id.tv_date:
            case R.id.tv_depart_date:
                // Null only when initData failed before setupDatePicker, for example on a
                // malformed "time" extra.
                if (datePicker == null) {
                    return;
                }
                //必须更新
                datePicker.updateDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                // Because updateDate first resets the dialog from calendar, a cancelled dialog
                // reopens on the last confirmed day rather than where it was scrolled.
                datePicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the registration from initViews and dismisses the dialog so it is not left showing on
     * the finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        try {
            if (datePicker != null) {
                datePicker.dismiss();
                datePicker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen when the successful-search message arrives; any other message is ignored.
     */
    @Override
    public void onEventMainThread(MessageEvent event) {
        String eventType = event.getMessage();
        switch (eventType) {
            case "EVENT_SEARCH_FLIGHT_SUCCESS":
                finish();
                break;
            default:
                break;

        }
    }

}
