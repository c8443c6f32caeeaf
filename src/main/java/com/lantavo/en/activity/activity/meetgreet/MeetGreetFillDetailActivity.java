/*
 * Collects the flight, date, time, passenger and notes for a meet-and-greet booking, and decides
 * whether the user may go on to the review screen. The selections live in the static Analytics
 * holder rather than in this screen. Tapping the flight row first requests the airport's valid
 * start time and current time, and only then opens flight search. That search reports back through
 * an EventBus message, which fills in the flight number, date and time. Three flags (flight
 * number, date, pickup time) are recomputed by updateFlightInfo and validateDateTime, then
 * combined in validateFlightInfo, which either shows an error popup or saves the date and time.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.SearchFlightNoActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.entity.MeetGreetDataInfo;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.FlightInfoEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MeetGreetFillDetailActivity extends BaseActivity {
    private LinearLayout flightNoContainer;
    private RelativeLayout flightLayout;
    private MyTextView flightNoLabel;
    private MyTextView flightNoText;
    private ImageView flightClearIcon;
    private LinearLayout flightTimeContainer;
    private RelativeLayout dateLayout;
    private MyTextView dateLabel;
    private MyTextView dateText;
    private MyTextView timeLabel;
    private MyTextView timeText;
    private MyTextView airportErrorText;
    private MyTextView advanceNoticeText;

    private RelativeLayout timeLayout;
    private MyTextView advanceNoticeHint;
    private MyTextView surchargeText;

    private RelativeLayout passengerLayout;
    private MyTextView passengerLabel;
    private ImageView passengerIcon;

    private RelativeLayout notesLayout;
    private MyTextView notesLabel;
    private ImageView notesIcon;
    private MyTextView nextButton;

    private Handler handler;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Shared working date-time. It is seeded from the device clock, replaced by the airport's
     * current time after the valid-time request, and moved to each picked or validated date and
     * time. Both pickers open at its values.
     */
    private Calendar calendar;
    /**
     * Earliest bookable moment returned by the server, in dateFormat's pattern. validateDateTime
     * compares every chosen date and time against it, and it stays empty until searchFlight gets a
     * response.
     */
    private String validStartTime = "";
    /**
     * Raw airport time string from the server, passed to the flight search screen as "time".
     */
    private String airportCurrentTime = "";
    /**
     * Parsed form of airportCurrentTime, used as the date picker's minimum.
     */
    private Date currentAirportTime;
    /**
     * Created lazily by showToast and reused for every error message.
     */
    private LoadingDialog messagePopup;

    /**
     * One pattern for server times, planned flight times and the tag stored on dateText, so all of
     * them can be parsed and compared with each other.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The three flags start false, so the combined check fails until a flight event arrives and a
     * date and time pass validation.
     */
    private boolean isFlightNoValid = false;
    private boolean isDateValid = false;
    private boolean isPickUpTimeValid = false;
    /**
     * Holds the last failure reason set by validateFlightInfo or submitForm. showError displays
     * whatever it holds, so it must be set before showError is called.
     */
    private String errorMessage = "";

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_fill_detail;
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy. The Subscribe method below receives the flight,
        // passenger, notes and payment messages.
        EventBus.getDefault().register(this);
        setTitleByKey("MeetGreet_FillInDetails_title");

        // The ids bound with bindView(..., true) are exactly the ones onClick switches on. The
        // other views are looked up only to set text, hint or visibility.
        nextButton = (MyTextView) bindView(R.id.next, true);
        nextButton.setText(MyApplication.translate("MeetGreet_FillInDetails_Next"));

        flightNoContainer = findViewById(R.id.flightNo_container);
        flightLayout = (RelativeLayout) bindView(R.id.flight_layout, true);
        flightNoLabel = (MyTextView) findViewById(R.id.flightNo_label);
        flightNoLabel.setText(MyApplication.translate("MeetGreet_FillInDetails_FlightNo"));
        flightNoText = (MyTextView) findViewById(R.id.flightNo_text);
        flightNoText.setHint(MyApplication.translate("MeetGreet_FillInDetails_FlightNo_placeHolder"));
        flightClearIcon = (ImageView) bindView(R.id.flightNo_clear_icon, true);

        flightTimeContainer = findViewById(R.id.flightTime_container);
        dateLayout = (RelativeLayout) bindView(R.id.date_layout, true);
        dateLabel = (MyTextView) findViewById(R.id.date_label);
        dateLabel.setText(MyApplication.translate("MeetGreet_FillInDetails_Date"));
        dateText = (MyTextView) findViewById(R.id.date_text);
        timeLabel = (MyTextView) findViewById(R.id.time_label);
        timeLabel.setText(MyApplication.translate("MeetGreet_FillInDetails_Time"));
        timeText = (MyTextView) findViewById(R.id.time_text);
        airportErrorText = (MyTextView) findViewById(R.id.airport_error_text);
        airportErrorText.setText(MyApplication.translate("MeetGreet_FillInDetails_NotExistAirport"));
        advanceNoticeText = (MyTextView) findViewById(R.id.advance_notice_text);
        advanceNoticeText.setText(MyApplication.translate("MeetGreet_FillInDetails_Advance72hours"));

        timeLayout = (RelativeLayout) bindView(R.id.time_layout, true);
        advanceNoticeHint = (MyTextView) findViewById(R.id.advance_notice_hint);
        advanceNoticeHint.setText(MyApplication.translate("MeetGreet_FillInDetails_Advance72hours"));
        surchargeText = (MyTextView) findViewById(R.id.surcharge_text);
        surchargeText.setText("A surcharge of 20% of total limousine will be applied for services between 21:00 to 8:00 hours.");

        passengerLayout = (RelativeLayout) bindView(R.id.passenger_layout, true);
        passengerLabel = (MyTextView) findViewById(R.id.passenger_label);
        passengerLabel.setText(MyApplication.translate("MeetGreet_FillInDetails_PassengerDetails"));
        passengerIcon = findViewById(R.id.passenger_icon);

        notesLayout = (RelativeLayout) bindView(R.id.notes_layout, true);
        notesLabel = (MyTextView) findViewById(R.id.notes_label);
        notesLabel.setText(MyApplication.translate("MeetGreet_FillInDetails_Notes"));
        notesIcon = findViewById(R.id.notes_icon);
    }

    @Override
    protected void initData() {
        super.initData();
        // The calendar must exist before the pickers are built, because their constructors read
        // its year, month, day, hour and minute.
        calendar = Calendar.getInstance();
        // 清空航班信息数据
        clearFlightInfo();
        // Between them these two calls reset both the stored passenger and the stored notes, so
        // nothing from an earlier booking carries into this screen.
        clearNotes();
        clearPassengerInfo();
        // 初始化日期选择器
        initDatePicker();
        // 初始化时间选择器
        initTimePicker();
    }

    /**
     * Resets the stored flight and its date and time in Analytics, and blanks the matching views.
     * The tags on dateText and timeText and the three flags are left as they are.
     * validateFlightInfo still fails afterwards, because the stored flight is now null.
     */
    private void clearFlightInfo() {
        Analytics.setFlightInfo(null);
        Analytics.setFlightDate("");
        Analytics.setFlightTime("");
        // 清空航班号
        flightNoText.setText("");
        // 隐藏时间选择器
        flightTimeContainer.setVisibility(View.GONE);
        // 清空日期
        dateText.setText("");
        advanceNoticeText.setVisibility(View.GONE);
        // 清空时间
        timeText.setText("");
        // 隐藏时差费用提醒
        surchargeText.setVisibility(View.GONE);
    }

    /**
     * Resets only the stored notes.
     */
    private void clearPassengerInfo() {
        Analytics.setNotes("");
    }

    /**
     * Resets only the stored passenger.
     */
    private void clearNotes() {
        Analytics.setPassenger(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                // 提交表单
                submitForm();
                break;
            case R.id.flight_layout:
                // 搜索航班号
                searchFlight();
                break;
            case R.id.date_layout:
                // 选择日期
                showDatePicker();
                break;
            case R.id.time_layout:
                showTimePicker();
                break;
            case R.id.passenger_layout:
                // 打开填写乘客信息
                openPassengerDetail();
                break;
            case R.id.notes_layout:
                // 打开填写备注说明
                openWriteNotes();
                break;
            case R.id.flightNo_clear_icon:
                // 清空航班信息的相关数据
                clearFlightInfo();
                // Android手机端，清空航班时需要隐藏叉叉显示
                flightClearIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 搜索航班号
    private void searchFlight() {
        // The search screen opens only from onSuccess, after the response has parsed. If the
        // request fails or parsing throws, the user stays on this screen and the valid times keep
        // their earlier values.
        try {
            // 获取当前所选机场的代码
            String code = Analytics.getAirport().getCode();
            ApiRequest apiRequest = new ApiRequest(ApiUrls.MEET_GREET_VALID_TIME);
            apiRequest.addParam("airportCode", code);
            // The service mode is sent as text. Elsewhere mode 1 takes the pickup branches and
            // mode 2 the drop-off branches.
            apiRequest.addParam("serviceType", Analytics.getService().getMode() + "");
            // Request
            HttpClient.send(apiRequest, new ResponseCallback<String>(this, true) {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing key leaves the field empty instead of making getString throw.
                        validStartTime = jsonObject.has("validStartTime") ? jsonObject.getString("validStartTime") : "";
                        airportCurrentTime = jsonObject.has("airportCurrentTime") ? jsonObject.getString("airportCurrentTime") : "";
                        currentAirportTime = dateFormat.parse(airportCurrentTime);
                        // Moves the shared calendar to the airport's current time, so the pickers
                        // open at the airport's "now" instead of the device's.
                        calendar.setTime(currentAirportTime);
                        // 选择器机场当前时间之前的时间均不可选
                        if (datePickerDialog != null) {
                            // Days before the airport's current moment can't be picked. The dialog
                            // only exists if initDatePicker succeeded.
                            datePickerDialog.getDatePicker().setMinDate(currentAirportTime.getTime());
                        }
                        // 打开选择航班号页面
                        openSearchFlightNo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isCache) {
                    super.onError(throwable, isCache);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开确认订单页面
    private void openReviewOrder() {
        ActivityNavigator.startClass(this, MeetGreetReviewOrderActivity.class);
    }

    // 打开填写乘客信息
    private void openPassengerDetail() {
        ActivityNavigator.startClass(this, MeetGreetPassengerDetailActivity.class);
    }

    // 打开航班号筛选页面
    private void openSearchFlightNo() {
        // The search screen receives the airport's current time and the selected airport's IATA
        // code. Its result comes back as EVENT_SEARCH_FLIGHT_SUCCESS.
        Bundle data = new Bundle();
        data.putString("time", airportCurrentTime);
        data.putString("iataCode", Analytics.getAirport().getIataCode());
        ActivityNavigator.startClassWithExtras(this, SearchFlightNoActivity.class, data);
    }

    // 打开填写备注说明
    private void openWriteNotes() {
        ActivityNavigator.startClass(this, MeetGreetWriteNotesActivity.class);
    }

    /**
     * Builds the date dialog once, from the calendar's date at that moment. showDatePicker
     * re-seeds it before each display, and the shared dismissListener is attached.
     */
    private void initDatePicker() {
        try {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // 处理选择后的日期问题
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String dateStr = dateFormat.format(calendar.getTime());
                        LogUtils.d("MeetGreetFillDetailActivity", "--------dateStr = " + dateStr);
                        dateText.setText(DateUtils.formatDate(dateStr, MeetGreetFillDetailActivity.this));
                        // The tag keeps the full timestamp string for validation, while the text
                        // shows a formatted date. validateDateTime and saveFlightDateTime read the
                        // tag, not the text.
                        dateText.setTag(dateStr);
                        validateDateTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        datePickerDialog.setOnDismissListener(dismissListener);
    }

    private void initTimePicker() {
        try {
            // The third argument true makes the dialog use a 24-hour clock, which matches the
            // "HH:mm" pattern used for the tag.
            timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // 处理选择后的时间问题
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    LogUtils.d("MeetGreetFillDetailActivity", "--------dateStr = " + dateFormat.format(calendar.getTime()));
                    // For example, hour 9 and minute 5 become "09:05". validateDateTime parses
                    // that tag back with SimpleDateFormat("HH:mm").
                    timeText.setText(DateFormat.format("HH:mm", calendar));
                    timeText.setTag(DateFormat.format("HH:mm", calendar));
                    validateDateTime();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timePickerDialog.setOnDismissListener(dismissListener);
    }

    /**
     * Shared by both dialogs, and it fires on every dismissal, including after a choice.
     * validateDateTime must run first so that validateFlightInfo reads fresh flags. The result
     * then either shows the error popup or saves the date and time into Analytics.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            validateDateTime();
            updateNextState(validateFlightInfo());
        }
    };

    /**
     * Returns true only when a flight is stored, the flight number text is not blank, and all
     * three flags are true. errorMessage is set from the first failing check in this order: no
     * flight, airport mismatch, date or time too early. For example, with a matching airport but a
     * pickup time before validStartTime, isPickUpTimeValid is false, so the Advance72hours message
     * is set and false is returned.
     */
    private boolean validateFlightInfo() {
        LogUtils.d("MeetGreetFillDetailActivity", "------->isFlightNo_OK =" + isFlightNoValid);
        LogUtils.d("MeetGreetFillDetailActivity", "------->isDate_OK =" + isDateValid);
        LogUtils.d("MeetGreetFillDetailActivity", "------->isPickUpTime_OK =" + isPickUpTimeValid);
        boolean result = true;
        // Checked before the flags, because without a stored flight they may still hold results
        // from an earlier selection.
        if (Analytics.getFlightInfo() == null) {
            errorMessage = MyApplication.translate("MeetGreet_FillInDetails_deficiencyFlightNo");
            return false;
        }
        String flightNo = flightNoText.getText().toString().trim();
        if (TextUtils.isEmpty(flightNo) || !isFlightNoValid || !isDateValid || !isPickUpTimeValid) {
            if (TextUtils.isEmpty(flightNo)) {
                errorMessage = MyApplication.translate("MeetGreet_FillInDetails_deficiencyFlightNo");
            } else if (!isFlightNoValid) {
                errorMessage = MyApplication.translate("MeetGreet_FillInDetails_NotExistAirport");
            } else if (!isDateValid || !isPickUpTimeValid) {
                errorMessage = MyApplication.translate("MeetGreet_FillInDetails_Advance72hours");
            }
            result = false;
        } else {
            LogUtils.d("MeetGreetFillDetailActivity", "------>已选航班: " + flightNo);
            flightNoContainer.setSelected(false);
        }
        return result;
    }

    /**
     * Returns whether a passenger is stored, and marks the passenger row as selected when none is.
     */
    private boolean validatePassenger() {
        MeetGreetDataInfo.PassengerEntity passenger = Analytics.getPassenger();
        if (passenger != null) {
            LogUtils.d("MeetGreetFillDetailActivity", "------>已填乘客信息: " + passenger.getFullName());
            passengerLayout.setSelected(false);
            return true;
        }
        passengerLayout.setSelected(true);
        return false;
    }

    // 限制所选日期与时间
    private void validateDateTime() {
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo selectedFlightInfo = Analytics.getFlightInfo();
            // date72 is the earliest allowed moment. Every later comparison is against this and,
            // for pickup, against the planned arrival.
            Date date72 = dateFormat.parse(validStartTime);
            LogUtils.d("MeetGreetFillDetailActivity", "--------->72小时判断日期 = " + date72);
            int currentMode = Analytics.getService().getMode();
            if (currentMode == 1) {
                // 接机服务
                LogUtils.d("MeetGreetFillDetailActivity", "----->接机服务");
                if (dateText.getTag() != null) {
                    String dateStr = dateText.getTag().toString();
                    Date currentDate = dateFormat.parse(dateStr);
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->当前选择的'日期' = " + currentDate);
                    calendar.setTime(currentDate);
                    // The date counts as valid only when getDayInterval returns zero or more for
                    // (date72, chosen date).
                    int interval = DateUtils.getDayInterval(date72, currentDate);
                    LogUtils.d("MeetGreetFillDetailActivity", "------->间隔 = " + interval);
                    if (interval >= 0) {
                        // For pickup, a date that passes date72 must also not compare as earlier
                        // than the flight's planned arrival. Without a stored flight, the date72
                        // test alone decides.
                        if (selectedFlightInfo != null) {
                            String arrTimePlanDate = selectedFlightInfo.getFlightArrtimePlanDate();
                            Date flightArrTime = dateFormat.parse(arrTimePlanDate);
                            LogUtils.d("MeetGreetFillDetailActivity", "--------->航班预计到达时间 = " + flightArrTime);
                            int diff4currentDate = DateUtils.compareTime(currentDate, flightArrTime);
                            LogUtils.d("MeetGreetFillDetailActivity", "--------->跟航班预计到达时间对比结果 = " + diff4currentDate);
                            if (diff4currentDate < 0) {
                                isDateValid = false;
                            } else {
                                isDateValid = true;
                            }
                        } else {
                            isDateValid = true;
                        }
                    } else {
                        isDateValid = false;
                    }
                    // The picked hour and minute are laid onto the chosen day in a separate
                    // Calendar. Seconds keep the date tag's value, so the comparison uses the full
                    // chosen moment rather than the time of day alone.
                    if (timeText.getTag() != null) {
                        String timeStr = timeText.getTag().toString();
                        Date currentTime = new SimpleDateFormat("HH:mm").parse(timeStr);
                        Calendar compCal = Calendar.getInstance();
                        compCal.setTime(currentDate);
                        compCal.set(Calendar.HOUR_OF_DAY, currentTime.getHours());
                        compCal.set(Calendar.MINUTE, currentTime.getMinutes());

                        // The shared calendar gets the same hour and minute, so the time picker
                        // reopens at the last choice.
                        calendar.set(Calendar.HOUR_OF_DAY, currentTime.getHours());
                        calendar.set(Calendar.MINUTE, currentTime.getMinutes());
                        Date currentDateTime = compCal.getTime();
                        LogUtils.d("MeetGreetFillDetailActivity", "--------->当前选择的'时间' = " + currentDateTime);

                        int diff4date72 = DateUtils.compareTime(currentDateTime, date72);
                        LogUtils.d("MeetGreetFillDetailActivity", "--------->跟ValidStartTime 对比结果 = " + diff4date72);
                        // The pickup time is valid only when it is not before date72 and, if a
                        // flight is stored, also not before its planned arrival.
                        if (diff4date72 < 0) {
                            isPickUpTimeValid = false;
                        } else {
                            if (selectedFlightInfo != null) {
                                String arrTimePlanDate = selectedFlightInfo.getFlightArrtimePlanDate();
                                Date flightArrTime = dateFormat.parse(arrTimePlanDate);
                                LogUtils.d("MeetGreetFillDetailActivity", "--------->航班预计到达时间 = " + flightArrTime);
                                int diff4currentTime = DateUtils.compareTime(currentDateTime, flightArrTime);
                                LogUtils.d("MeetGreetFillDetailActivity", "--------->跟航班预计到达时间对比结果 = " + diff4currentTime);
                                if (diff4currentTime < 0) {
                                    isPickUpTimeValid = false;
                                } else {
                                    isPickUpTimeValid = true;
                                }
                            } else {
                                isPickUpTimeValid = true;
                            }
                        }
                    } else {
                        // With no time chosen, the pickup time can't pass.
                        isPickUpTimeValid = false;
                    }
                } else {
                    // With no date chosen, only isDateValid is cleared. isPickUpTimeValid keeps
                    // its previous value.
                    isDateValid = false;
                }
            } else if (currentMode == 2) {
                // 送机服务
                LogUtils.d("MeetGreetFillDetailActivity", "----->送机服务");
                // Drop-off checks only against date72; the planned departure isn't compared. The
                // time is examined only when the date passes, so a failing date leaves
                // isPickUpTimeValid at its earlier value.
                if (dateText.getTag() != null) {
                    String dateStr = dateText.getTag().toString();
                    Date currentDate = dateFormat.parse(dateStr);
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->当前选择的'日期' = " + currentDate);
                    calendar.setTime(currentDate);
                    int interval = DateUtils.getDayInterval(date72, currentDate);
                    LogUtils.d("MeetGreetFillDetailActivity", "------->间隔 = " + interval);
                    if (interval >= 0) {
                        isDateValid = true;
                        if (timeText.getTag() != null) {
                            String curTime = timeText.getTag().toString();
                            LogUtils.d("MeetGreetFillDetailActivity", "--------->curTime = " + curTime);
                            Date actCurTime = new SimpleDateFormat("HH:mm").parse(curTime);
                            Calendar curCal = Calendar.getInstance();
                            curCal.setTime(currentDate);
                            curCal.set(Calendar.HOUR_OF_DAY, actCurTime.getHours());
                            curCal.set(Calendar.MINUTE, actCurTime.getMinutes());

                            calendar.set(Calendar.HOUR_OF_DAY, actCurTime.getHours());
                            calendar.set(Calendar.MINUTE, actCurTime.getMinutes());
                            Date currentTime = curCal.getTime();
                            LogUtils.d("MeetGreetFillDetailActivity", "--------->当前选择的'时间' = " + currentTime);

                            // As in the pickup branch, the full chosen moment must not compare as
                            // earlier than date72.
                            int diff4date72 = DateUtils.compareTime(currentTime, date72);
                            LogUtils.d("MeetGreetFillDetailActivity", "--------->跟ValidStartTime 对比结果 = " + diff4date72);
                            if (diff4date72 < 0) {
                                isPickUpTimeValid = false;
                            } else {
                                isPickUpTimeValid = true;
                            }
                        } else {
                            // With no time chosen, the pickup time can't pass.
                            isPickUpTimeValid = false;
                        }
                    } else {
                        isDateValid = false;
                    }
                } else {
                    isDateValid = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交设置的信息，点击“下一步”
    private void submitForm() {
        boolean flightNo_OK = validateFlightInfo();
        updateNextState(flightNo_OK);
        if (!flightNo_OK) {
            return;
        }
        // 校验乘客信息
        boolean isPassenger_OK = validatePassenger();
        if (!isPassenger_OK) {
            errorMessage = MyApplication.translate("MeetGreet_FillInDetails_deficiencyPassengerInfo");
            showError();
            return;
        }
        openReviewOrder();
    }

    // 缓存所选的航班日期和时间
    private void saveFlightDateTime() {
        try {
            String dateStr = dateText.getTag().toString();
            String timeStr = timeText.getTag().toString();
            LogUtils.d("MeetGreetFillDetailActivity", "------->航班日期: " + dateStr);
            LogUtils.d("MeetGreetFillDetailActivity", "------->航班时间: " + timeStr);
            Analytics.setFlightDate(dateStr);
            Analytics.setFlightTime(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the view updates below can run
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MessageEvent event) {
        LogUtils.d("MeetGreetFillDetailActivity", "------>onEventMainThread =" + event.getMessage());
        switch (event.getMessage()) {
            // The order matters: updateFlightInfo sets isFlightNoValid, updateFlightDateTime
            // writes the tags, and validateDateTime reads those tags.
            case "EVENT_SEARCH_FLIGHT_SUCCESS":
                // 更新航班号
                updateFlightInfo();
                // 更新航班日期和时间
                updateFlightDateTime();
                // 校验所选日期与时间
                validateDateTime();
                // Created lazily. onDestroy removes its pending callbacks.
                if (handler == null) {
                    handler = new Handler();
                }
                // The combined check and any error popup run 350 ms after the views above are
                // updated.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 数据变化后刷新一次
                        updateNextState(validateFlightInfo());
                    }
                }, 350);
                break;
            case "EVENT_PASSENGER_DETAIL_FILL_SUCCESS":
                // 填写乘客信息填写
                MeetGreetDataInfo.PassengerEntity passenger = Analytics.getPassenger();
                LogUtils.d("MeetGreetFillDetailActivity", "------->passenger = " + passenger);
                updatePassengerIcon(passenger);
                // Clears the passenger row's selected mark once a passenger is stored.
                validatePassenger();
                break;
            case "EVENT_WRITE_NOTES_SUCCESS":
                // 填写备注说明
                String notes = Analytics.getNotes();
                LogUtils.d("MeetGreetFillDetailActivity", "------->notes = " + notes);
                updateNotesIcon(notes);
                break;
            // Payment success closes this screen as well.
            case "meet_greet_pay_success":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the edit icon when notes exist, otherwise the default image.
     */
    private void updateNotesIcon(String notes) {
        notesIcon.setImageResource(TextUtils.isEmpty(notes) ? R.drawable.default_data_img : R.drawable.icon_bianji_normal);
    }

    /**
     * Shows the edit icon when a passenger is stored, otherwise the default image.
     */
    private void updatePassengerIcon(MeetGreetDataInfo.PassengerEntity passenger) {
        passengerIcon.setImageResource(passenger != null ? R.drawable.icon_bianji_normal : R.drawable.default_data_img);
    }

    // 更新航班日期和时间
    private void updateFlightDateTime() {
        try {
            FlightInfoEntity.FlightResultBean.FlightInfo selectedFlightInfo = Analytics.getFlightInfo();
            int currentMode = Analytics.getService().getMode();
            if (selectedFlightInfo != null) {
                flightTimeContainer.setVisibility(View.VISIBLE);
                if (currentMode == 1) {
                    // 接机服务
                    String arrTimePlanDate = selectedFlightInfo.getFlightArrtimePlanDate();
                    dateText.setText(DateUtils.formatDate(arrTimePlanDate, this));
                    dateText.setTag(arrTimePlanDate);
                    timeText.setText(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", arrTimePlanDate));
                    timeText.setTag(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", arrTimePlanDate));
                } else if (currentMode == 2) {
                    // 送机服务
                    String depTimePlanDate = selectedFlightInfo.getFlightDeptimePlanDate();
                    dateText.setText(DateUtils.formatDate(depTimePlanDate, this));
                    dateText.setTag(depTimePlanDate);
                    timeText.setText(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", depTimePlanDate));
                    timeText.setTag(DateUtils.convertFormat("yyyy-MM-dd HH:mm:ss", "HH:mm", depTimePlanDate));
                }
            } else {
                // With no stored flight the date and time rows are hidden. The tags are left
                // untouched.
                flightTimeContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新航班号
    private void updateFlightInfo() {
        try {
            AirportEntity airportEntity = Analytics.getAirport();
            FlightInfoEntity.FlightResultBean.FlightInfo selectedFlightInfo = Analytics.getFlightInfo();
            if (selectedFlightInfo != null) {
                flightNoText.setText(selectedFlightInfo.getFlightNo());
                flightClearIcon.setVisibility(View.VISIBLE);
                int currentMode = Analytics.getService().getMode();
                if (currentMode == 1) {
                    String arrCode = selectedFlightInfo.getFlightArrcode();
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->到达机场的三字码 =" + arrCode);
                    String mtCode = airportEntity.getIataCode();
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->所选接机服务机场的三字码 =" + mtCode);
                    // String.equals is an exact, case-sensitive comparison of the two codes.
                    if (mtCode.equals(arrCode)) {
                        isFlightNoValid = true;
                    } else {
                        isFlightNoValid = false;
                    }
                } else if (currentMode == 2) {
                    String depCode = selectedFlightInfo.getFlightDepcode();
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->出发机场的三字码 =" + depCode);
                    String mtCode = airportEntity.getIataCode();
                    LogUtils.d("MeetGreetFillDetailActivity", "--------->所选接机服务机场的三字码 =" + mtCode);
                    if (mtCode.equals(depCode)) {
                        isFlightNoValid = true;
                    } else {
                        isFlightNoValid = false;
                    }
                }
            } else {
                flightNoText.setText("");
                flightClearIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-seeds the dialog from the calendar, so it reopens at the last chosen, validated or
     * airport date. Does nothing if the dialog was never built.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) return;
        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * 错误信息显示
     */
    private void showError() {
        // Shows the current errorMessage. Nothing appears if it is empty.
        showToast(errorMessage);
    }

    /**
     * Empty messages are ignored. The popup is reused, and each show gets a 3000 ms timeout.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (messagePopup == null) {
                messagePopup = new LoadingDialog(this);
            }
            messagePopup.setTimeout(3000L);
            messagePopup.show(msg);
        }
    }

    /**
     * Doesn't change nextButton. On failure it marks the flight container as selected and shows
     * the error; on success it clears the mark and saves the date and time.
     */
    private void updateNextState(boolean isNext_OK) {
        if (!isNext_OK) {
            flightNoContainer.setSelected(true);
            // 显示错误信息弹窗
            showError();
        } else {
            flightNoContainer.setSelected(false);
            // 保存所选的日期与时间
            saveFlightDateTime();
        }
    }

    /**
     * Re-seeds the dialog from the calendar's hour and minute before showing it. Does nothing if
     * the dialog was never built.
     */
    private void showTimePicker() {
        if (timePickerDialog == null) return;
        timePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        timePickerDialog.show();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (messagePopup != null) {
            messagePopup.dismiss();
            messagePopup = null;
        }
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            datePickerDialog = null;
        }
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
            timePickerDialog.dismiss();
        }
    }
}
