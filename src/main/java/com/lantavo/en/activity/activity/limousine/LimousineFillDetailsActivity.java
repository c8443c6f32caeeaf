/*
 * Drives the limousine booking form, where the user picks the route direction, flight number, date
 * and pickup time before moving on to choose a car. The booking state is read from
 * FlightRecordManager.getLimousineData() on every access, and the screen asks the server for the
 * bookable window at the selected airport (validStartTime and airportCurrentTime). Each refresh
 * runs updateDestination, updateFlightValidation and checkPickupTime, which set four flags;
 * updateNextButton then enables Next only when airportMatched, dateValid, timeValid and
 * destinationFilled are all true. Picker callbacks, the route switch, the retry view and EventBus
 * messages all re-enter that refresh chain. Next may show a three-hour warning, then loads cars,
 * saves the date and time and opens the car list.
 */
package com.lantavo.en.activity.activity.limousine;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.SearchFlightNoActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.entity.LimousineDataInfo;
import com.lantavo.en.activity.manager.FlightRecordManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.en.activity.net.entity.CityAreaEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.en.activity.ui.NoInternetView;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.CarListLoader;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;
import android.animation.ValueAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class LimousineFillDetailsActivity extends BaseActivity {

    private final String tag = "LimousineFillDetailsActivity";
    private NoInternetView noInternetView;
    private LinearLayout contentLayout, formLayout, notesLayout;

    private LinearLayout airportLayout, addressLayout, arrivalLayout;
    private LinearLayout railLayout, trainNoteLayout, flightNoLayout, dateLayout, timeLayout;
    private MyTextView airportNameText, destinationText, flightNoText, dateText, timeText;
    private MyTextView flightNoTitleText, dateTitleText, pickupTimeTitleText, notesTitleText;

    private MyEditText flightNoEdit;
    private ImageView clearFlightNoImage;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Calendar calendar;
    private MyButton nextButton;
    private MyTextView flightNoErrorText, dateErrorText, timeErrorText;
    private LoadingDialog loadingView;
    /**
     * Vertical shift in pixels used to swap the airport and destination rows; init sets it to
     * 50dp, so at a density of 3 it is 150 px.
     */
    private int translationOffset = 0;// 上下滑动偏移量
    /**
     * 服务类型
     * 1：接机服务
     * 2：送机服务
     */
    private int serviceType = 1;// 默认显示为接机服务
    /**
     * Raw server string in yyyy-MM-dd HH:mm:ss; openSearchFlight does nothing while it is empty,
     * and it is passed on to the flight search.
     */
    private String airportCurrentTime; // 选择日期时需要用到的时间
    /**
     * Parsed form of airportCurrentTime, used as the date picker's minimum date so earlier days
     * cannot be chosen.
     */
    private Date airportCurrentDate;  // 选择日期时需要用到的时间
    /**
     * Shared parser and formatter for every full date-time string here: server times, flight plan
     * times and the date tag on dateText.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 接口返回的是这样的
    /**
     * For airport bookings this starts false and only updateFlightValidation sets it true; for
     * rail bookings it is set true up front, because no flight check applies.
     */
    private boolean airportMatched = false; // 经过判断后的航班号输入与所选机场是否是匹配的
    private boolean dateValid = false;  // 所选的日期是否有效
    private boolean timeValid = false;  // 所选的时间是否有效
    /**
     * Set only by updateDestination, true whenever buildFullAddress returns a non-empty string.
     */
    private boolean destinationFilled = false;  // 目的地是否已填写
    // 72小时判断
    private String validStartTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_form;
    }

    @Override
    protected boolean shouldSetupImmersion() {
        return true;
    }

    @Override
    protected void initData() {

        // Relies on the views bound in setupViews, which init calls; the getters below can throw
        // when the stored booking data is incomplete, and the catch then skips the rest of the
        // setup, including the server request.
        try {
            updateAirportName();
            updateDestination();
            updateServiceLayout();
            // serviceType is read from the stored data before requestValidTime, because the
            // request sends it as a parameter.
            serviceType = getLimousineData().getType();// 服务类型
            // In drop-off mode the airport row moves down and the destination row moves up by the
            // same offset, so the two rows visually trade places; resetRouteSwitch animates
            // between these two positions.
            if (serviceType == 2) {// 送机服务
                airportNameText.setTranslationY(translationOffset);
                destinationText.setTranslationY(-translationOffset);
            }
            requestValidTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置路线转换
     */
    private void resetRouteSwitch() {

        // Next is disabled at once because the direction is about to change and all validation
        // must be redone after the new server window arrives.
        nextButton.setBackgroundResource(R.drawable.shape_round_button_disable);
        nextButton.setClickable(false);

        // Picks the target that flips the current direction: from pickup the destination row
        // animates to -offset, the drop-off layout, and from drop-off it animates back to 0;
        // animateLayouts derives the new serviceType from that target when the animation ends.
        switch (serviceType) {
            case 1:// 接机
                animateLayouts(-translationOffset, destinationText, airportNameText);
                break;
            case 2:// 送机
                animateLayouts(0, destinationText, airportNameText);
                break;
            default:
                break;
        }

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy; onEventMainThread receives the airport,
        // flight, destination and finish messages.
        EventBus.getDefault().register(this);
        translationOffset = com.lantavo.intlapp.dpviews.utils.DensityUtils.dp2px(this, 50);
        // Starts at the device's current time; requestValidTime later resets it to the airport's
        // current time, and the pickers reopen at whatever it holds.
        calendar = Calendar.getInstance();
        // Views must exist before initData, which writes text into them, and the picker dialogs
        // are built here using the starting calendar values.
        setupViews();
    }

    /**
     * Joins the map address with the district name and then the city name, each after ", "; with
     * address A, district B and city C the result is "A, B, C".
     */
    private String buildFullAddress() {
        LimousineDataInfo data = getLimousineData();
        // The map entity and its address must be non-null, since a null here makes this method
        // throw; empty district or city names are simply not appended.
        StringBuffer fullAddress = new StringBuffer(data.getMapEntity().getAddress());

        CityAreaEntity.CityBean.AreaBean area = data.getDistrict();
        if (area != null && !TextUtils.isEmpty(area.getAreaName())) {
            fullAddress.append(", ").append(area.getAreaName());
        }

        CityAreaEntity.CityBean city = data.getCity();
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            fullAddress.append(", ").append(city.getCityName());
        }
        return fullAddress.toString();
    }

    /**
     * 当前航班信息
     */
    private FlightInfoEntity.FlightResultBean.FlightInfo getFlightInfo() {
        return getLimousineData().getFlight();
    }

    /**
     * 当前用户输入信息、选择信息
     */
    private LimousineDataInfo getLimousineData() {
        // Falls back to a fresh empty object when nothing is stored, so callers get null fields,
        // not a null object, and their own catches absorb the resulting errors.
        LimousineDataInfo limousineData = FlightRecordManager.getLimousineData();
        return limousineData == null ? new LimousineDataInfo() : limousineData;
    }
    
    /**
     * Type 1 means an airport booking and any other value means rail, matching the layouts chosen
     * in updateServiceLayout.
     */
    private int getAirportType() {
        try {
            return getLimousineData().getAirportEntity().getType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the airport entity is missing, so the screen defaults to airport behaviour.
        return 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        try {
            // Dismisses any picker or loading dialog still showing, so no dialog outlives the
            // activity's window.
            if (datePickerDialog != null) {
                datePickerDialog.dismiss();
                datePickerDialog = null;
            }
            if (timePickerDialog != null) {
                timePickerDialog.dismiss();
                timePickerDialog = null;
            }
            if (loadingView != null) {
                loadingView.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the bookable window for the current airport and direction; it runs on start, on
     * retry, and after every completed route switch.
     */
    private void requestValidTime() {
        try {
            AirportEntity airportEntity = getLimousineData().getAirportEntity();
            String airportCode = airportEntity.getCode();
            // 接口地址
            ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_VALID_TIME);
            // 请求参数
            request.addParam("airportCode", airportCode);
            // The server expects a zero-based direction, so pickup (1) is sent as "0" and drop-off
            // (2) as "1".
            request.addParam("serviceType", serviceType - 1 + "");

            HttpClient.send(request, new ResponseCallback<String>(this, true) {
                @Override
                public void onSuccess(String response) {
                    try {

                        // A successful reply shows the form again in case a previous failure had
                        // swapped it out for the no-internet view.
                        formLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        noInternetView.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject(response);
                        // Missing keys become empty strings; an empty airportCurrentTime makes the
                        // parse below throw, and the catch then skips the notes and all
                        // revalidation.
                        validStartTime = jsonObject.has("validStartTime")
                                ? jsonObject.getString("validStartTime") : "";
                        airportCurrentTime = jsonObject.has("airportCurrentTime")
                                ? jsonObject.getString("airportCurrentTime") : "";
                        airportCurrentDate = dateTimeFormat.parse(airportCurrentTime);
                        // Moves the picker starting point to the airport's local current time
                        // instead of the device time.
                        calendar.setTime(airportCurrentDate);

                        // The dialog was already built in setupViews, so only its lower bound is
                        // updated here.
                        if (datePickerDialog != null) {
                            datePickerDialog.getDatePicker().setMinDate(airportCurrentDate.getTime());
                        }

                        String noteToUser = jsonObject.has("noteToUser") ?
                                jsonObject.getString("noteToUser") : "";
                        // The notes are redrawn on every reply, so a switched direction or airport
                        // gets its own notes.
                        showNotes(noteToUser);

                        // Revalidates in the same order as refreshAll, now that validStartTime is
                        // known, and then updates Next from the new flags.
                        updateDestination();
                        updateFlightValidation();
                        checkPickupTime();
                        updateNextButton();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e, boolean fromCache) {
                    super.onError(e, fromCache);

                    // Hides the form and shows the retry view; its click calls requestValidTime
                    // again.
                    formLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openChooseCarPage(List<CarListEntity.CarEntity> cars) {
        // Passes a new list copy to the car page.
        LimousineChooseCarActivity.start(this, new ArrayList<>(cars));
    }

    private void openSearchFlight() {

        // The flight search needs the airport's current time, so it stays unavailable until the
        // window request has succeeded.
        if (TextUtils.isEmpty(airportCurrentTime)) return;

        AirportEntity airport = getLimousineData().getAirportEntity();
        Bundle args = new Bundle();
        args.putString("time", airportCurrentTime);
        args.putString("iataCode", airport.getIataCode());
        // Sends the airport time and the airport IATA code as extras named "time" and "iataCode";
        // the chosen flight comes back as an EVENT_SEARCH_FLIGHT_SUCCESS message.
        ActivityNavigator.startClassWithExtras(this, SearchFlightNoActivity.class, args);
    }

    private void loadCarList() {

        // Loads cars for the stored airport and map location.
        CarListLoader.load(this, getLimousineData().getAirportEntity(),
                getLimousineData().getMapEntity(), true, new CarListLoader.OnCarListListener() {
                    @Override
                    public void onSuccess(List<CarListEntity.CarEntity> cars) {
                        // Nothing happens on an empty list; otherwise the date and time are saved
                        // before the car page opens, so that page can read them.
                        if (!ListUtils.isEmpty(cars)) {
                            saveBookingInfo();
                            openChooseCarPage(cars);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Load failures are shown to the user in a message dialog.
                        DialogUtils.showMessageDialog(getSupportFragmentManager(), msg);
                    }
                });
    }

    private void initDatePicker() {
        // 日期选择器
        try {
            // Built once with the starting calendar date; onClick moves it to the current calendar
            // date before each show.
            datePickerDialog = new DatePickerDialog(LimousineFillDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // monthOfYear is zero-based like Calendar.MONTH, and only the day changes
                        // here, so the hour and minute already in calendar are kept.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String dateStr = dateTimeFormat.format(calendar.getTime());
                        LogUtils.d(tag, "--------dateStr = " + dateStr);
                        dateText.setText(DateUtils.formatDate(dateStr, LimousineFillDetailsActivity.this));
                        // The tag holds the full yyyy-MM-dd HH:mm:ss string that checkPickupTime
                        // parses, while the text only shows the formatted date.
                        dateText.setTag(dateStr);
                        // Revalidates right after each pick so the error rows and Next reflect the
                        // new date.
                        checkPickupTime();
                        updateNextButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTimePicker() {
        // 时间选择器
        try {
            // 24-hour picker; it starts from the calendar's hour and minute.
            timePickerDialog = new TimePickerDialog(LimousineFillDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // 保存时间
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    // Writing the choice into calendar makes the time picker reopen at the last
                    // chosen time.
                    calendar.set(Calendar.MINUTE, minute);
                    LogUtils.d(tag, "--------dateStr = " + dateTimeFormat.format(calendar.getTime()));
                    timeText.setText(DateFormat.format("HH:mm", calendar));
                    // The tag is the HH:mm string that checkPickupTime and saveBookingInfo parse.
                    timeText.setTag(DateFormat.format("HH:mm", calendar));
                    checkPickupTime();
                    updateNextButton();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupViews() {

        // The argument is a translation key, like the other text keys set below.
        setTitle("Limousine_Detail_NotesTitle");

        railLayout = findViewById(R.id.layout_rail);
        airportLayout = findViewById(R.id.layout_airport);
        addressLayout = findViewById(R.id.layout_address);
        arrivalLayout = findViewById(R.id.layout_arrival);
        trainNoteLayout = findViewById(R.id.layout_note_train);
        flightNoLayout = findViewById(R.id.layout_flightNo);
        dateLayout = findViewById(R.id.layout_date);
        timeLayout = findViewById(R.id.layout_time);

        destinationText = findViewById(R.id.value_destination);
        destinationText.setHint(MyApplication.translate("Limousine_destination_Arrival"));
        airportNameText = findViewById(R.id.value_airport_name);

        // Views bound through findViewWithClick are the ones whose ids onClick handles.
        nextButton = findViewWithClick(R.id.btn_next, true);
        nextButton.setText(MyApplication.translate("Limousine_Detail_next"));

        flightNoTitleText = findViewById(R.id.title_flight_no);
        flightNoTitleText.setText(MyApplication.translate("Limousine_FlightNO_title_airport"));
        dateTitleText = findViewById(R.id.title_date);
        dateTitleText.setText(MyApplication.translate("Limousine_Date_title"));
        pickupTimeTitleText = findViewById(R.id.title_pickup_time);
        pickupTimeTitleText.setText(MyApplication.translate("Limousine_pickupTime_title"));
        notesTitleText = findViewById(R.id.title_notes);
        notesTitleText.setText(MyApplication.translate("Limousine_Detail_notes_title"));

        findViewWithClick(R.id.ib_change_route, true);

        flightNoText = findViewWithClick(R.id.value_flightNo, true);
        dateText = findViewWithClick(R.id.value_date, true);
        timeText = findViewWithClick(R.id.value_time, true);
        notesLayout = findViewById(R.id.layout_wrap);

        flightNoErrorText = findViewById(R.id.error_flightNo_exists);
        flightNoErrorText.setText(MyApplication.translate("Limousine_Detail_flightNO_existError"));
        dateErrorText = findViewById(R.id.error_date_next);
        dateErrorText.setText(MyApplication.translate("Limousine_Detail_72hoursError"));
        timeErrorText = findViewById(R.id.error_time_next);
        timeErrorText.setText(MyApplication.translate("Limousine_Detail_EarlierError"));

        flightNoEdit = findViewById(R.id.edit_flightNo);
        flightNoEdit.setHint(MyApplication.translate("Limousine_Detail_flightNO_rail_placeholder"));
        clearFlightNoImage = findViewWithClick(R.id.img_clear_flight, true);

        contentLayout = findViewById(R.id.layout_content);
        formLayout = findViewById(R.id.layout_form);
        noInternetView = findViewById(R.id.noInternetView);
        // Retry simply repeats the window request, which restores the form when it succeeds.
        noInternetView.setClickCallback(new NoInternetView.ClickListener() {
            @Override
            public void onTryClick(View v) {
                requestValidTime();
            }
        });

        // The dialogs are created once here and reused; onDestroy dismisses them.
        initDatePicker();
        initTimePicker();

    }

    /**
     * 验证时间
     * 包含验证日期和具体时间
     */
    private void checkPickupTime() {
        try {
            // Parsing throws when validStartTime is still null or empty, and the outer catch then
            // leaves the validation state and the error rows as they were.
            Date validStartDate = dateTimeFormat.parse(validStartTime);
            LogUtils.d(tag, "--------->72小时判断日期 = " + validStartDate);

            // Pickup checks the date and time against the server window and against the flight's
            // planned arrival; drop-off checks only the server window.
            switch (serviceType) {
                case 1:// 接机
                    LogUtils.d(tag, "----->接机服务");
                    // Resets the time row before re-evaluating so an earlier error does not
                    // linger.
                    timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                    timeErrorText.setVisibility(View.GONE);
                    timeErrorText.setTextColor(getResources().getColor(R.color.textColor_dark_gray));
                    // With no date chosen, dateValid is false and no error is shown; timeValid is
                    // not re-evaluated on this path.
                    if (dateText.getTag() == null) {
                        dateValid = false;
                        dateLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                        dateErrorText.setVisibility(View.GONE);
                    } else {
                        // 日期验证
                        String currentDate = dateText.getTag().toString();
                        Date selectedDate = dateTimeFormat.parse(currentDate);
                        LogUtils.d(tag, "--------->当前选择的'日期' = " + selectedDate);
                        // Moves calendar to the chosen date so the pickers reopen there.
                        calendar.setTime(selectedDate);

                        // A negative day interval means the chosen day is before the first
                        // bookable day, which shows the 72-hour error.
                        int expectedDiff = DateUtils.getDayInterval(validStartDate, selectedDate);
                        LogUtils.d(tag, "------->间隔 = " + expectedDiff);

                        if (expectedDiff < 0) {
                            dateValid = false;
                            dateLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                            dateErrorText.setVisibility(View.VISIBLE);
                            dateErrorText.setText(MyApplication.translate("Limousine_Detail_72hoursError"));
                        } else {
                            // With a flight known, a chosen day earlier than the planned arrival
                            // (per DateUtils.compareTime) shows the earlier-than-arrival error;
                            // with no flight the date alone is enough.
                            FlightInfoEntity.FlightResultBean.FlightInfo flightEntity = getFlightInfo();

                            if (flightEntity != null) {
                                String flightArrtimePlanDate = flightEntity.getFlightArrtimePlanDate();

                                Date plannedArrival = dateTimeFormat.parse(flightArrtimePlanDate);
                                LogUtils.d(tag, "--------->航班预计到达时间 = " + plannedArrival);

                                // selectedDate still carries the time-of-day taken from the date
                                // tag, either the flight's planned time or whatever calendar held
                                // when the day was picked.
                                int arrivalCompare = DateUtils.compareTime(selectedDate, plannedArrival);
                                LogUtils.d(tag, "--------->跟航班预计到达时间对比结果 = " + arrivalCompare);
                                if (arrivalCompare < 0) {
                                    dateValid = false;
                                    dateLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                                    dateErrorText.setVisibility(View.VISIBLE);
                                    dateErrorText.setText(MyApplication.translate("Limousine_Detail_EarlierError"));
                                } else {
                                    dateValid = true;
                                    dateLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                    dateErrorText.setVisibility(View.GONE);
                                }

                            } else {
                                dateValid = true;
                                dateLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                dateErrorText.setVisibility(View.GONE);
                            }
                        }

                        // The time row is only judged once a time is chosen; otherwise it stays
                        // neutral and invalid.
                        if (timeText.getTag() == null) {
                            timeValid = false;
                            timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                            timeErrorText.setVisibility(View.GONE);

                        } else {
                            //时间验证
                            String typeTime = timeText.getTag().toString();// 选择的时间
                            // Parsing "HH:mm" yields a date whose hour and minute fields give the
                            // chosen clock time.
                            Date typeTimeDate = new SimpleDateFormat("HH:mm").parse(typeTime);
                            Calendar pickupCalendar = Calendar.getInstance();
                            pickupCalendar.setTime(selectedDate);
                            pickupCalendar.set(Calendar.HOUR_OF_DAY, typeTimeDate.getHours());
                            pickupCalendar.set(Calendar.MINUTE, typeTimeDate.getMinutes());// 记录准确时间

                            // Keeps calendar in step with the combined date and time so both
                            // pickers reopen at the validated value.
                            calendar.set(Calendar.HOUR_OF_DAY, typeTimeDate.getHours());
                            calendar.set(Calendar.MINUTE, typeTimeDate.getMinutes());// 记录准确时间

                            selectedDate = pickupCalendar.getTime();// 当前选择的准确时间
                            LogUtils.d(tag, "--------->当前选择的'时间' = " + selectedDate);

                            // The exact pickup moment is the chosen day plus the chosen hour and
                            // minute; for example day 2024-05-10 and time 09:30 give 2024-05-10
                            // 09:30, which is then compared with validStartTime.
                            int validStartCompare = DateUtils.compareTime(selectedDate, validStartDate);
                            LogUtils.d(tag, "--------->跟ValidStartTime 对比结果 = " + validStartCompare);

                            if (validStartCompare < 0) {
                                LogUtils.d(tag, "---------------");
                                timeValid = false;
                                // The time error is only highlighted when the date itself is
                                // valid, so with a bad date only the date row shows an error.
                                timeLayout.setBackgroundResource(dateValid ?
                                        R.drawable.round_white_red_bg_1dp : R.drawable.round_white_gray_bg_1dp);
                                timeErrorText.setVisibility(dateValid ? View.VISIBLE : View.GONE);

                                timeErrorText.setText(MyApplication.translate("Limousine_Detail_72hoursError"));
                                timeErrorText.setTextColor(getResources().getColor(R.color.textColor_dark_gray));
                            } else {
                                // 比较航班预计到达时间
                                FlightInfoEntity.FlightResultBean.FlightInfo flightEntity = getFlightInfo();

                                if (flightEntity != null) {
                                    String flightArrtimePlanDate = flightEntity.getFlightArrtimePlanDate();

                                    Date plannedArrival = dateTimeFormat.parse(flightArrtimePlanDate);
                                    LogUtils.d(tag, "--------->航班预计到达时间 = " + plannedArrival);

                                    // A pickup moment before the planned arrival is invalid; on or
                                    // after it (compareTime not negative) the time is accepted.
                                    int arrivalCompare = DateUtils.compareTime(selectedDate, plannedArrival);
                                    LogUtils.d(tag, "--------->跟航班预计到达时间对比结果 = " + arrivalCompare);
                                    if (arrivalCompare < 0) {
                                        timeValid = false;
                                        timeLayout.setBackgroundResource(dateValid ? R.drawable.round_white_red_bg_1dp : R.drawable.round_white_gray_bg_1dp);
                                        timeErrorText.setVisibility(dateValid ? View.VISIBLE : View.GONE);

                                        timeErrorText.setText(MyApplication.translate("Limousine_Detail_EarlierError"));
                                    } else {
                                        timeValid = true;
                                        timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                        timeErrorText.setVisibility(View.GONE);
                                    }

                                } else {
                                    // With no flight chosen, any time at or after validStartTime
                                    // is accepted.
                                    timeValid = true;
                                    timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                    timeErrorText.setVisibility(View.GONE);
                                }

                            }

                        }

                    }
                    break;
                case 2:// 送机
                    LogUtils.d(tag, "----->送机服务");

                    // In drop-off mode the time row always shows a light-gray note rather than
                    // being hidden; errors switch it to dark gray below.
                    timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                    timeErrorText.setVisibility(View.VISIBLE);
                    timeErrorText.setText(MyApplication.translate("Limousine_Detail_pickuptime_note"));
                    timeErrorText.setTextColor(getResources().getColor(R.color.textColor_light_gray));

                    // With no date chosen the date row goes neutral and invalid in the else
                    // branch, and timeValid is not re-evaluated.
                    if (dateText.getTag() != null) {
                        String currentDate = dateText.getTag().toString();
                        Date dateDate = dateTimeFormat.parse(currentDate);

                        LogUtils.d(tag, "--------->当前选择的'日期' = " + dateDate);
                        calendar.setTime(dateDate);

                        // Same day-interval check as pickup; a negative value marks the date too
                        // early, and the time row is then not re-evaluated.
                        int expectedDiff = DateUtils.getDayInterval(validStartDate, dateDate);
                        LogUtils.d(tag, "------->间隔 = " + expectedDiff);

                        if (expectedDiff < 0) {
                            dateValid = false;
                            dateLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                            dateErrorText.setVisibility(View.VISIBLE);
                        } else {
                            dateValid = true;
                            dateLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                            dateErrorText.setVisibility(View.GONE);

                            // The time is only checked once the date is valid; with no time chosen
                            // it stays invalid and the note stays visible.
                            if (timeText.getTag() != null) {
                                String curTime = timeText.getTag().toString();
                                LogUtils.d(tag, "--------->curTime = " + curTime);
                                Date typeTimeDate = new SimpleDateFormat("HH:mm").parse(curTime);
                                Calendar pickupCalendar = Calendar.getInstance();
                                pickupCalendar.setTime(dateDate);
                                pickupCalendar.set(Calendar.HOUR_OF_DAY, typeTimeDate.getHours());
                                pickupCalendar.set(Calendar.MINUTE, typeTimeDate.getMinutes());

                                // As in pickup mode, calendar is moved to the combined moment so
                                // the pickers reopen there.
                                calendar.set(Calendar.HOUR_OF_DAY, typeTimeDate.getHours());
                                calendar.set(Calendar.MINUTE, typeTimeDate.getMinutes());// 记录准确时间

                                dateDate = pickupCalendar.getTime();
                                LogUtils.d(tag, "--------->当前选择的'时间' = " + dateDate);

                                // A pickup moment at or after validStartTime is valid and keeps
                                // the gray note; earlier shows the 72-hour error in dark gray.
                                int validStartCompare = DateUtils.compareTime(dateDate, validStartDate);
                                LogUtils.d(tag, "--------->跟ValidStartTime 对比结果 = " + validStartCompare);
                                if (validStartCompare >= 0) {
                                    timeValid = true;
                                    timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                    timeErrorText.setVisibility(View.VISIBLE);
                                    timeErrorText.setText(MyApplication.translate("Limousine_Detail_pickuptime_note"));
                                    timeErrorText.setTextColor(getResources().getColor(R.color.textColor_light_gray));
                                } else {
                                    timeValid = false;
                                    timeLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                                    timeErrorText.setVisibility(View.VISIBLE);
                                    timeErrorText.setText(MyApplication.translate("Limousine_Detail_72hoursError"));
                                    timeErrorText.setTextColor(getResources().getColor(R.color.textColor_dark_gray));
                                }
                            } else {
                                // No time yet: invalid, but shown as the neutral note rather than
                                // as an error.
                                timeValid = false;
                                timeLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                timeErrorText.setVisibility(View.VISIBLE);
                                timeErrorText.setText(MyApplication.translate("Limousine_Detail_pickuptime_note"));
                                timeErrorText.setTextColor(getResources().getColor(R.color.textColor_light_gray));
                            }
                        }
                    } else {
                        // No date yet: invalid, with no error shown.
                        dateValid = false;
                        dateLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                        dateErrorText.setVisibility(View.GONE);
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides topView to translationY and bottomView by the opposite amount in 200 ms; when the end
     * value is reached it sets the direction from the target (0 means pickup, anything else
     * drop-off), stores it, refetches the window and broadcasts the change.
     */
    private void animateLayouts(final float translationY, final View topView, final View bottomView) {
        // Already at the target: no animation, so no direction change or server request happens.
        if (topView.getTranslationY() == translationY) return;
        serviceType = 1;
        ValueAnimator animation = ValueAnimator.ofFloat(topView.getTranslationY(), translationY).setDuration(200);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is the translation itself, so the two rows always stay mirror
                // images of each other.
                float fraction = (float) animation.getAnimatedValue();
                topView.setTranslationY((float) fraction);
                bottomView.setTranslationY((float) -fraction);
                // The last frame equals the end value, so the direction change, the stored service
                // type, the refetch and the broadcast run once per completed switch.
                if (topView.getTranslationY() == translationY) {
                    if (translationY == 0) {
                        serviceType = 1;
                        destinationText.setHint(MyApplication.translate("Limousine_destination_Arrival"));
                    } else {
                        serviceType = 2;
                        destinationText.setHint(MyApplication.translate("Limousine_destination_Departure"));
                    }
                    // 保存当前选择的服务类型
                    FlightRecordManager.setServiceType(serviceType);
                    // A new direction needs its own server window, and the reply revalidates the
                    // form and updates Next.
                    requestValidTime();
                    // Tells other listeners that the service type changed.
                    EventBusHelper.post("msg_limousine_change_type");
                }
            }
        });

        animation.start();

    }

    private void confirmBooking() {

        try {
            // A missing airport entity throws here and the catch does nothing, so Next then has no
            // effect.
            int airportType = getLimousineData().getAirportEntity().getType();

            // The three-hour warning applies only to airport drop-offs; every other case loads the
            // car list at once.
            if (airportType == 1 && serviceType == 2) {
                FlightInfoEntity.FlightResultBean.FlightInfo flightEntity = getFlightInfo();
                if (flightEntity != null) {
                    String flightDeptimePlanDate = flightEntity.getFlightDeptimePlanDate();
                    Date flightDeptimePlanDate1 = dateTimeFormat.parse(flightDeptimePlanDate);
                    LogUtils.d(tag, "------>飞机预计起飞时间 = " + flightDeptimePlanDate1);

                    String currentDate = dateText.getTag().toString();
                    Date selectedDate = dateTimeFormat.parse(currentDate);
                    LogUtils.d(tag, "--------->当前选择的'日期' = " + selectedDate);

                    String typeTime = timeText.getTag().toString();// 选择的时间
                    LogUtils.d(tag, "--------->curTime = " + typeTime);
                    Date typeTimeDate = new SimpleDateFormat("HH:mm").parse(typeTime);
                    Calendar pickupCalendar = Calendar.getInstance();
                    pickupCalendar.setTime(selectedDate);
                    pickupCalendar.set(Calendar.HOUR_OF_DAY, typeTimeDate.getHours());
                    pickupCalendar.set(Calendar.MINUTE, typeTimeDate.getMinutes());// 记录准确时间
                    selectedDate = pickupCalendar.getTime();// 当前选择的准确时间
                    LogUtils.d(tag, "--------->当前选择的'时间' = " + selectedDate);


                    // 比较得出时间差(单位毫秒)
                    long diff = flightDeptimePlanDate1.getTime() - selectedDate.getTime();
                    // diff is in milliseconds; departure 18:00 and pickup 15:30 give 9,000,000,
                    // which is within the 10,800,000 ms (3 h) limit, while pickup 14:00 gives
                    // 14,400,000 and skips the warning; a pickup after departure makes diff
                    // negative and also warns.
                    LogUtils.d(tag, "------>相差 " + diff + " 分钟");
                    // 不超过3小时
                    if (diff <= (1000 * 60 * 60 * 3)) {
                        // The warning dialog has no title and custom message and button texts, and
                        // the button labels come from translation keys.
                        DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, @NotNull View view, TextView titleView, TextView messageView, Button btn_cancel, Button btn_yes, ConstraintLayout wrap) {
                                super.onViewCreated(window, view, titleView, messageView, btn_cancel, btn_yes, wrap);

                                applyNoTitleStyle(view.getContext(), titleView, messageView, wrap);
                                messageView.setText(LanguageUtils.translate("Limousine_Detail_Prior3HoursError"));
                                btn_cancel.setText(LanguageUtils.translate("Limousine_Detail_Prior3HoursCancel"));
                                btn_yes.setText(LanguageUtils.translate("Limousine_Detail_Prior3HoursContinue"));
                            }
                        }).setActionListener(new BaseDialogFragment.OnActionListener() {
                            @Override
                            public void onAction(DialogFragment dialog, int action) {
                                dialog.dismiss();
                                // Action 407 is the continue choice; any other action only
                                // dismisses the dialog and the booking stays on this screen.
                                if (action == 407) {// 确定继续，仍然去购买
                                    loadCarList();
                                }
                            }
                        }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
                    } else {
                        loadCarList();
                    }
                } else {
                    loadCarList();
                }
            } else if (airportType != 1 || serviceType == 1) {
                loadCarList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full refresh used when the airport changes: it picks the layout first, since that resets
     * airportMatched, before the other checks run.
     */
    private void refreshAll() {
        updateAirportName();
        updateServiceLayout();
        updateDestination();
        updateFlightValidation();
        checkPickupTime();
        updateNextButton();
    }

    /**
     * 保存航班信息
     */
    private void saveBookingInfo() {
        try {
            // Both picks are required; without them nothing is saved.
            if (dateText.getTag() == null) {
                return;
            }
            if (timeText.getTag() == null) {
                return;
            }

            // Only rail bookings save the typed number from the edit field; airport bookings keep
            // the flight object chosen through the search page.
            if (getAirportType() != 1) {// 高铁服务
                // 保存航班号
                String flightNo = flightNoEdit.getText().toString().trim();
                FlightRecordManager.setFlightNo(flightNo);
            }

            // 保存日期
            String typeDateStr = dateText.getTag().toString();
            // The full date tag is reduced to yyyy-MM-dd before saving, and the time is saved from
            // its shown HH:mm text.
            typeDateStr = DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", typeDateStr);
            FlightRecordManager.setDate(typeDateStr);

            // 保存时间
            FlightRecordManager.setTime(timeText.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty only when the address is empty and no district or city name was appended; that clears
     * the text and keeps Next disabled.
     */
    private void updateDestination() {
        String address = buildFullAddress();
        if (TextUtils.isEmpty(address)) {
            destinationFilled = false;
            destinationText.setText("");
        } else {
            destinationFilled = true;
            destinationText.setText(address);
        }
    }

    private void updateAirportName() {
        try {
            AirportEntity airportEntity = getLimousineData().getAirportEntity();
            // A missing airport entity leaves the old name shown, because the catch skips the
            // update.
            airportNameText.setText(airportEntity.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNextButton() {
        // All four flags must be true; otherwise Next is greyed and ignores clicks.
        if (airportMatched && dateValid && timeValid && destinationFilled) {
            nextButton.setBackgroundResource(R.drawable.shape_bg_yellow_round_2dp_button_xh);
            nextButton.setClickable(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.shape_round_button_disable);
            nextButton.setClickable(false);
        }
    }

    private void fillFlightInfo() {// 填充航班信息
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo flightEntity = getFlightInfo();
            if (flightEntity != null) {
                // Pickup fills the date and time from the planned arrival and drop-off from the
                // planned departure; the date tag keeps the full string, while the time text and
                // tag keep only HH:mm.
                switch (serviceType) {
                    case 1: {
                        String flightArrtimePlanDate = flightEntity.getFlightArrtimePlanDate();
                        dateText.setText(DateUtils.formatDate(flightArrtimePlanDate, this));
                        dateText.setTag(flightArrtimePlanDate);
                        timeText.setText(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightArrtimePlanDate));
                        timeText.setTag(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightArrtimePlanDate));
                        break;
                    }
                    case 2: {
                        String flightDeptimePlanDate = flightEntity.getFlightDeptimePlanDate();
                        dateText.setText(DateUtils.formatDate(flightDeptimePlanDate, this));
                        dateText.setTag(flightDeptimePlanDate);
                        timeText.setText(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightDeptimePlanDate));
                        timeText.setTag(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", flightDeptimePlanDate));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 判断选择的机场和根据航班号获取到的机场是否一致
     * */
    private void updateFlightValidation() {
        try {
            AirportEntity airportEntity = getLimousineData().getAirportEntity();

            int airportType = getAirportType();
            // Only airport bookings check the flight; rail bookings are accepted.
            if (airportType == 1) {
                LogUtils.d(tag, "---------->机场服务");

                FlightInfoEntity.FlightResultBean.FlightInfo flightEntity = getFlightInfo();
                if (flightEntity != null) {
                    flightNoText.setText(flightEntity.getFlightNo());

                    switch (serviceType) {
                        case 1:// 接机
                            String arrivalCode = flightEntity.getFlightArrcode();
                            LogUtils.d(tag, "--------->到达机场的三字码 =" + arrivalCode);
                            String iataCode = airportEntity.getIataCode();
                            LogUtils.d(tag, "--------->所选接机服务机场的三字码 =" + iataCode);

                            // Pickup needs the flight to arrive at the chosen airport; if it does
                            // not, the departure code is passed on so showFlightError can tell the
                            // two cases apart.
                            if (iataCode.equals(arrivalCode)) {
                                flightNoLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                flightNoErrorText.setVisibility(View.GONE);
                                airportMatched = true;
                            } else {
                                flightNoLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                                // For example, with the chosen airport X and a flight from X to Y,
                                // the arrival Y does not match, and the departure X equals X, so
                                // the invalid-flight message is shown; for a flight from Z to Y
                                // the not-found message is shown.
                                String md = flightEntity.getFlightDepcode();
                                showFlightError(iataCode, md);
                                airportMatched = false;
                            }
                            clearFlightNoImage.setVisibility(View.GONE);
                            break;
                        case 2:// 送机
                            String depCode = flightEntity.getFlightDepcode();
                            LogUtils.d(tag, "--------->出发机场的三字码 =" + depCode);
                            iataCode = airportEntity.getIataCode();
                            LogUtils.d(tag, "--------->所选接机服务机场的三字码 =" + iataCode);

                            // Drop-off needs the flight to depart from the chosen airport, and the
                            // arrival code is passed for the same message choice.
                            if (iataCode.equals(depCode)) {
                                flightNoLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                                flightNoErrorText.setVisibility(View.GONE);
                                airportMatched = true;
                            } else {
                                flightNoLayout.setBackgroundResource(R.drawable.round_white_red_bg_1dp);
                                String md = flightEntity.getFlightArrcode();
                                showFlightError(iataCode, md);
                                airportMatched = false;
                            }
                            // The clear icon shows only in drop-off mode and only while a flight
                            // number is shown.
                            if (!TextUtils.isEmpty(flightNoText.getText().toString())) {
                                clearFlightNoImage.setVisibility(View.VISIBLE);
                            } else
                                clearFlightNoImage.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Without a flight, pickup cannot proceed (airportMatched is false), while
                    // drop-off treats the flight as optional and counts as matched.
                    switch (serviceType) {
                        case 1:
                            flightNoText.setHint("");
                            airportMatched = false;
                            clearFlightNoImage.setVisibility(View.GONE);
                            break;
                        case 2:
                            flightNoText.setHint(MyApplication.translate("Limousine_Detail_flightNO_placeholder_departure"));
                            airportMatched = true;
                            if (TextUtils.isEmpty(flightNoText.getText().toString()))
                                clearFlightNoImage.setVisibility(View.GONE);
                            else
                                clearFlightNoImage.setVisibility(View.VISIBLE);
                            flightNoLayout.setBackgroundResource(R.drawable.round_white_gray_bg_1dp);
                            flightNoErrorText.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                // Rail bookings skip the flight check.
                airportMatched = true;
                // 不需要判断航班号是否有效
                LogUtils.d(tag, "---------->高铁服务");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateServiceLayout() {
        // 根据所选的机场信息进行展示相应的布局
        try {
            int airportType = getAirportType();
            // Airport bookings start unmatched until updateFlightValidation confirms the flight,
            // and rail bookings start matched; the matching section is shown in each case.
            if (airportType == 1) {
                airportMatched = false;
                railLayout.setVisibility(View.GONE);
                airportLayout.setVisibility(View.VISIBLE);
            } else {
                // 重置操作：均缺省为成功
                airportMatched = true;
                railLayout.setVisibility(View.VISIBLE);
                airportLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the not-found message when the chosen airport code is empty or differs from the other
     * end of the flight, and the invalid-flight message when the flight's other end is the chosen
     * airport itself.
     */
    private void showFlightError(String curIataCode, String serviceIataCode) {
        String msg = LanguageUtils.translate(TextUtils.isEmpty(curIataCode) ||
                !curIataCode.equals(serviceIataCode) ?
                "Limousine_Detail_flightNO_existError" :
                "limosine_detail_flight_no_invalid");
        flightNoErrorText.setText(msg);

        flightNoErrorText.setVisibility(View.VISIBLE);
    }

    private void showNotes(String notes) {
        try {

            //判断是否有NOTES
            notesLayout.removeAllViews();
            // The old rows were removed first so repeated replies do not stack notes; an empty
            // string hides the title and the list.
            if (!TextUtils.isEmpty(notes)) {
                notesTitleText.setVisibility(View.VISIBLE);
                notesLayout.setVisibility(View.VISIBLE);
                // Each line becomes its own row, so "a\nb" gives two rows; String.split drops
                // trailing empty strings, so a final newline adds no blank row.
                if (notes.contains("\n")) {
                    String[] split = notes.split("\n");
                    for (int i = 0; i < split.length; i++) {
                        View noteView = getLayoutInflater().inflate(R.layout.item_note_layout, null);
                        TextView text = noteView.findViewById(R.id.txt_note);
                        text.setText(split[i]);
                        notesLayout.addView(noteView);
                    }
                } else {
                    View noteView = getLayoutInflater().inflate(R.layout.item_note_layout, null);
                    TextView text = noteView.findViewById(R.id.txt_note);
                    text.setText(notes);
                    notesLayout.addView(noteView);
                }
            } else {
                notesTitleText.setVisibility(View.GONE);
                notesLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles the ids bound through findViewWithClick in setupViews.
        switch (v.getId()) {
            case R.id.value_flightNo:
                openSearchFlight();
                break;

            case R.id.value_date:

                // The dialogs are null only if building them threw, or after onDestroy.
                if (datePickerDialog == null) {
                    return;
                }

                // Reopens at calendar, which holds the last picked or validated date, the airport
                // time after a reply, or the device time before one.
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

                break;
            case R.id.value_time:

                if (timePickerDialog == null) {
                    return;
                }
                // Like the date picker, the time picker reopens at the calendar's current hour and
                // minute.
                timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                timePickerDialog.show();

                break;
            case R.id.btn_next:

                // Reached only when Next is clickable, which updateNextButton allows only with all
                // four flags true.
                confirmBooking();
                break;
            case R.id.ib_change_route:

                // Starts the direction switch; the new window request and the revalidation follow
                // when the animation ends.
                resetRouteSwitch();

                break;
            case R.id.img_clear_flight:
                // Clearing the stored flight makes updateFlightValidation take its no-flight
                // branch: pickup becomes unmatched and drop-off stays matched.
                FlightRecordManager.setFlight(null);
                flightNoText.setText("");
                flightNoText.setHint(MyApplication.translate("Limousine_Detail_flightNO_placeholder_departure"));
                clearFlightNoImage.setVisibility(View.GONE);

                // Revalidates in the same order as the other refresh paths so Next reflects the
                // cleared flight.
                updateDestination();
                updateFlightValidation();
                checkPickupTime();
                updateNextButton();
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d(tag, "------>onEventMainThread =" + event.getMessage());
        // Runs on the main thread (ThreadMode.MAIN), so the view updates below are made on the UI
        // thread.
        switch (event.getMessage()) {
            // A new airport can change the layout, the flight match and the window, so everything
            // is refreshed.
            case "MSG_LIMOUSINE_SET_AIRPORT":
                refreshAll();
                break;
            case "limousine_pay_success":
            // Payment success or an explicit finish message closes this form.
            case "msg_finish_activity":
                this.finish();
                break;
            // fillFlightInfo runs before checkPickupTime so the flight's planned date and time are
            // validated at once.
            case "EVENT_SEARCH_FLIGHT_SUCCESS":
                updateDestination();
                updateFlightValidation();
                fillFlightInfo();
                checkPickupTime();
                updateNextButton();
                break;
            // A new destination only affects destinationFilled, but the whole chain is rerun to
            // keep Next up to date.
            case "MSG_DESTINATION_GET_SUCCESS":
                updateDestination();
                updateFlightValidation();
                checkPickupTime();
                updateNextButton();
                break;
        }
    }

}
