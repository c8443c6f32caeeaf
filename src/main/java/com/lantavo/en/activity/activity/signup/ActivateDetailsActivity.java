/*
 * Collects the account holder's activation details and posts them to the activate-details
 * endpoint: first and last name, gender, birth date, and a country with its phone code and a phone
 * number. The submit button turns on only when updateSubmitButton sees every field filled. The
 * text watchers and the picker callbacks call updateSubmitButton again after each change. Tapping
 * the country row fetches the country list each time and falls back to a per-language cache file
 * on error. A reply without a phoneNote opens the verification screen with uuid and email.
 * initData uses the views assigned in bindViews, so bindViews must run first.
 */
package com.lantavo.en.activity.activity.signup;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.config.AppPaths;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.picker.PickerBuilder;
import com.lantavo.en.activity.utils.DialogUtils;
import app.util.FileUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ActivateDetailsActivity extends BaseActivity {

    /**
     * Both are read from the intent extras in initData. uuid goes into the request, and both are
     * forwarded by goToVerification.
     */
    private String uuid, email;
    private OptionsPickerView<CountryListEntity.CountryItem> countryPicker;
    private OptionsPickerView<String> genderPicker;
    private MyTextView titleView;
    private MyTextView firstNameLabel;
    private MyTextView lastNameLabel;
    private MyTextView countryView;
    private MyTextView phoneCodeLabel;
    private MyTextView countryLabel;
    private MyTextView birthLabel;
    private MyTextView birthDateView;
    private MyTextView genderView;
    private MyTextView genderLabel;
    private MyTextView phoneNumberLabel;
    private MyTextView submitButton;
    private VerificationTextView firstNameView;
    private VerificationTextView lastNameView;
    private VerificationTextView phoneNumberView;
    private MyEditText phoneCodeInput;
    private RelativeLayout birthDateLayout;
    private RelativeLayout countryLayout;
    private RelativeLayout genderLayout;
    /**
     * Gives the yyyy-MM-dd form that is kept in birthDate and sent to the server, separate from
     * the localized text shown on screen.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatePickerDialog birthDatePicker;
    /**
     * These are zero-based picker indexes that default to 0. selectedGender follows the order of
     * genderOptions, so 0 is the male entry and 1 is the female entry, and it is sent as "0" or
     * "1".
     */
    private int selectedCountryIndex, selectedGender;
    /**
     * Replaced wholesale by parseCountries. showCountryPicker checks it for null and for being
     * empty before using it.
     */
    private List<CountryListEntity.CountryItem> countries = new ArrayList<>();
    private List<String> genderOptions;
    /**
     * Holds the date the birth dialog opens on. setupBirthDatePicker sets it to January 1 sixteen
     * years back, and each pick from onDateSet overwrites it.
     */
    private Calendar calendar;
    /**
     * Both stay null until the user picks a date or a country. updateSubmitButton checks the
     * displayed texts rather than these fields.
     */
    private String birthDate, countryCode;
    private Date initialDate;

    /**
     * Passes uuid and email under the keys "uuid" and "email" to ActivateVerificationActivity.
     */
    private void goToVerification() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("email", email);
        ActivityNavigator.startClassWithExtras(ActivateDetailsActivity.this, ActivateVerificationActivity.class, bundle);
    }

    /**
     * If parsing throws or yields null, the previous list is kept. A failed refresh therefore
     * leaves whatever was loaded before.
     */
    private void parseCountries(String json) {
        try {
            CountryListEntity countryListEntity = JSON.parseObject(json, CountryListEntity.class);
            if (countryListEntity != null) {
                countries = countryListEntity.getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBirthDatePicker() {

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // The month is zero-based, as in Calendar. Writing the pick back into the shared
                // calendar makes the next opening start on the chosen date.
                calendar.set(selectedYear, selectedMonth, selectedDay);
                // display the new date in the view
                birthDate = dateFormat.format(calendar.getTime());
                // The view shows DateUtils' localized form, while birthDate keeps yyyy-MM-dd for
                // the request.
                birthDateView.setText(DateUtils.formatDate(birthDate, ActivateDetailsActivity.this));
            }
        };
        try {
            // Sets the default start date. Month 0 is January, so with a current year of Y the
            // dialog starts on January 1 of Y-16.
            int selectedYear = calendar.get(Calendar.YEAR) - 16;
            int selectedMonth = 0;
            int selectedDayOfMonth = 1;
            // Mutates the shared calendar to the same default, so the updateDate call in onClick
            // reopens the dialog there until the user picks a date.
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, selectedDayOfMonth);
            birthDatePicker = new DatePickerDialog(ActivateDetailsActivity.this, datePickerListener, selectedYear, selectedMonth, selectedDayOfMonth);
            // latest selectable birth date is 16 years ago
            Calendar cd = Calendar.getInstance();
            selectedYear = Calendar.getInstance().get(Calendar.YEAR) - 16;
            cd.set(Calendar.YEAR, selectedYear);
            birthDatePicker.getDatePicker().setMaxDate(cd.getTime().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clickable flag is the one updateSubmitButton toggles, so nothing is sent unless all
     * fields passed that check.
     */
    private void submitDetails() {
        if (!submitButton.isClickable()) {
            return;
        }
        ApiRequest apiRequest = new ApiRequest(ApiUrls.ACTIVATE_DETAILS);
        apiRequest.addParam("uuid", uuid);
        apiRequest.addParam("firstName", firstNameView.getText());
        apiRequest.addParam("lastName", lastNameView.getText());
        apiRequest.addParam("birthDate", birthDate);
        apiRequest.addParam("countryName", countryView.getText().toString());
        apiRequest.addParam("countryCode", countryCode);
        // Sent as typed. When the value came from the country picker it carries a leading "+".
        apiRequest.addParam("phoneCode", phoneCodeInput.getText().toString());
        apiRequest.addParam("phoneNumber", phoneNumberView.getText());
        apiRequest.addParam("gender", selectedGender + "");
        HttpClient.execute(apiRequest, new ResponseCallback<String>(ActivateDetailsActivity.this, true) {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" for a missing key, so a reply without phoneNote counts
                    // as success. A reply that is not JSON throws, is caught, and leaves the
                    // screen as it is.
                    String phoneNote = jsonObject.optString("phoneNote");
                    //判断请求是否成功
                    if (TextUtils.isEmpty(phoneNote)) {
                        goToVerification();
                    } else {
                        // Shows the server's message under the phone field and marks the field
                        // invalid, which disables submit until the phone number is edited again
                        // and the watcher re-validates it.
                        phoneNumberView.setVerificationText(phoneNote);
                        phoneNumberView.setIsVerification(false);
                        updateSubmitButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activate_details;
    }

    /**
     * Runs on every tap of the country row. The cache path includes the current language, so each
     * language has its own cached list.
     */
    public void loadCountryList() {
        String cacheUrl = AppPaths.CACHE_DIR + "/country_list_" + ApiUrls.getLanguage() + ".tmp";
        String jsonCache = FileUtils.readFile(cacheUrl);
        ApiRequest apiRequest = new ApiRequest(ApiUrls.COUNTRY_LIST);
        apiRequest.addParam("area", "");
        HttpClient.execute(apiRequest, new ResponseCallback<String>(ActivateDetailsActivity.this, false) {
            @Override
            public void onSuccess(String response) {
                // The cache file is rewritten only for a non-empty response that differs from what
                // was read, which avoids needless writes.
                if (!TextUtils.isEmpty(response)) {
                    if (!jsonCache.equals(response)) {
                        FileUtils.writeFile(cacheUrl, response);
                    }
                }
                parseCountries(response);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The picker is shown from onFinished, after the network outcome, using whatever
                // countries holds at that point. If the list is still empty, the tap shows
                // nothing.
                showCountryPicker();
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                // On a network or server error the cached JSON read before the request is parsed
                // instead, so a previous successful load can still fill the picker.
                parseCountries(jsonCache);
            }
        });
    }

    @Override
    protected void initData() {
        // Everything runs inside one try block, so a failure partway through leaves the later
        // labels and the date picker unset.
        try {
            uuid = getIntent().getStringExtra("uuid");
            email = getIntent().getStringExtra("email");
            titleView.setText(MyApplication.translate("Activate_FillDetails_title"));
            submitButton.setText(MyApplication.translate("Activate_FillDetails_activateBtn"));
            firstNameLabel.setText(MyApplication.translate("Activate_FillDetails_FirstName"));
            lastNameLabel.setText(MyApplication.translate("Activate_FillDetails_LastName"));
            genderLabel.setText(MyApplication.translate("Activate_FillDetails_Gender"));
            birthLabel.setText(MyApplication.translate("Activate_FillDetails_birth"));
            countryLabel.setText(MyApplication.translate("Activate_FillDetails_MoreInfo_countryViewTitle"));
            // 手机号码和手机代码标题
            phoneNumberLabel.setText(MyApplication.translate("Activate_FillDetails_phoneNo"));
            phoneCodeLabel.setText(MyApplication.translate("Activate_FillDetails_phoneCode"));
            // 填充内容的hint文字
            genderView.setHint(MyApplication.translate("Activate_FillDetails_selectGender"));
            birthDateView.setHint(MyApplication.translate("Activate_FillDetails_selectBirth"));
            countryView.setHint(MyApplication.translate("Activate_FillDetails_MoreInfo_selectCountry"));

            // This must come before setupBirthDatePicker, which reads this calendar and moves it
            // back sixteen years.
            calendar = Calendar.getInstance();
            initialDate = calendar.getTime();

            // The insertion order fixes the gender index that is sent: 0 for the first entry and 1
            // for the second.
            genderOptions = new ArrayList<>();
            genderOptions.add(MyApplication.translate("Activate_FillDetails_Gender_M"));//男
            genderOptions.add(MyApplication.translate("Activate_FillDetails_Gender_F"));//女

            setupBirthDatePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(ActivateDetailsActivity.this).titleBar(R.id.groupToolbar));
    }

    @Override
    protected void bindViews() {
        // Registration here is paired with the unregister in onDestroy. Events are only received
        // while the screen exists.
        EventBus.getDefault().register(this);
        titleView = (MyTextView) findViewById(R.id.title);
        firstNameLabel = (MyTextView) findViewById(R.id.firstNameLabel);
        lastNameLabel = (MyTextView) findViewById(R.id.lastNameLabel);
        countryView = (MyTextView) findViewById(R.id.countryView);
        phoneCodeLabel = (MyTextView) findViewById(R.id.phoneCodeLabel);
        countryLabel = (MyTextView) findViewById(R.id.countryLabel);
        birthLabel = (MyTextView) findViewById(R.id.birthLabel);
        birthDateView = (MyTextView) findViewById(R.id.birthDateView);
        genderView = (MyTextView) findViewById(R.id.genderView);
        genderLabel = (MyTextView) findViewById(R.id.genderLabel);
        phoneNumberLabel = (MyTextView) findViewById(R.id.phoneNumberLabel);
        lastNameView = (VerificationTextView) findViewById(R.id.lastNameView);
        phoneNumberView = (VerificationTextView) findViewById(R.id.phoneNumberView);

        phoneCodeInput = (MyEditText) findViewById(R.id.phoneCodeInput);
        birthDateLayout = (RelativeLayout) findClickableView(R.id.birthDateLayout, true);
        countryLayout = (RelativeLayout) findClickableView(R.id.countryLayout, true);
        genderLayout = (RelativeLayout) findClickableView(R.id.genderLayout, true);
        submitButton = (MyTextView) findClickableView(R.id.submitButton, true);
        firstNameView = (VerificationTextView) findViewById(R.id.firstNameView);

        // Submit starts out disabled. Only updateSubmitButton turns it on.
        submitButton.setClickable(false);

        // One watcher class serves all four inputs. Each instance tells its field apart by the
        // edit text it was given.
        firstNameView.getEtVerification().addTextChangedListener(new VerificationTextWatcher(firstNameView.getEtVerification()));
        lastNameView.getEtVerification().addTextChangedListener(new VerificationTextWatcher(lastNameView.getEtVerification()));
        phoneNumberView.getEtVerification().addTextChangedListener(new VerificationTextWatcher(phoneNumberView.getEtVerification()));
        phoneCodeInput.addTextChangedListener(new VerificationTextWatcher(phoneCodeInput));

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.countryLayout:
                loadCountryList();
                break;
            case R.id.genderLayout:
                showGenderPicker();
                break;
            case R.id.birthDateLayout:
                // Reopens the dialog on the last picked date, or on the default from
                // setupBirthDatePicker.
                birthDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                Calendar maxDate = Calendar.getInstance();
                // The maximum date is recomputed on every opening as now minus 16 years, so it
                // stays current if the screen stays open across days.
                maxDate.add(Calendar.YEAR, -16);
                birthDatePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                birthDatePicker.show();
                break;
            case R.id.submitButton:
                submitDetails();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the message EVENT_CLOSE_ACTIVATE_DETAIL closes this screen,
     * and every other message is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        LogUtils.log(tag, "------>onEventMainThread =" + event.getMessage());
        switch (event.getMessage()) {
            case "EVENT_CLOSE_ACTIVATE_DETAIL":
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the view only when it is a MyEditText, otherwise editText stays null. The watcher
     * compares it by identity with each VerificationTextView's inner edit text to decide which
     * flag to update.
     */
    private class VerificationTextWatcher implements TextWatcher {

        private MyEditText editText;

        public VerificationTextWatcher(View view) {
            if (view instanceof MyEditText) {
                editText = (MyEditText) view;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the text through the VerificationTextView rather than from s. A field matching
            // none of the branches, such as phoneCodeInput, only triggers updateSubmitButton.
            if (editText == firstNameView.getEtVerification()) {
                // Trimming makes a whitespace-only entry such as "   " count as empty, which marks
                // the field invalid.
                if (firstNameView.getText().toString().trim().length() <= 0) {
                    firstNameView.setIsVerification(false);
                } else {
                    firstNameView.setIsVerification(true);
                }
            } else if (editText == lastNameView.getEtVerification()) {
                if (lastNameView.getText().toString().trim().length() <= 0) {
                    lastNameView.setIsVerification(false);
                } else {
                    lastNameView.setIsVerification(true);
                }
            } else if (editText == phoneNumberView.getEtVerification()) {
                if (phoneNumberView.getText().toString().trim().length() <= 0) {
                    phoneNumberView.setIsVerification(false);
                } else {
                    phoneNumberView.setIsVerification(true);
                }
            }
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Names and phone number use their verification flags. Phone code, birth date, country and
     * gender only need non-empty displayed text, which is not trimmed. All seven must hold, or the
     * button turns grey and unclickable.
     */
    private void updateSubmitButton() {
        if (firstNameView.isVerification()
                && lastNameView.isVerification()
                && phoneNumberView.isVerification()
                && phoneCodeInput.getText().toString().length() > 0
                && birthDateView.getText().toString().length() > 0
                && countryView.getText().toString().length() > 0
                && genderView.getText().toString().length() > 0
        ) {
            submitButton.setBackgroundResource(R.drawable.bg_rect_red_shape);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_round_alpha_cccccc);
            submitButton.setClickable(false);
        }
    }

    private void showCountryPicker() {
        // With no countries loaded, the tap does nothing visible.
        if (countries != null && countries.size() > 0) {
            countryPicker = PickerBuilder.createOptionsPicker(ActivateDetailsActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // Remembered so the next picker opens on this country.
                    selectedCountryIndex = options1;
                    CountryListEntity.CountryItem countryItem = countries.get(options1);
                    if (countryItem != null) {
                        countryView.setText(countryItem.getName());
                        // For example, a telabbr of 44 puts "+44" in the phone code field. This
                        // setText also fires that field's watcher.
                        phoneCodeInput.setText("+" + countryItem.getTelabbr());
                        // The item id is sent as countryCode in string form.
                        countryCode = countryItem.getId() + "";
                        updateSubmitButton();
                    }
                }
            }, new DpOptionsPickerBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int selectPosition) {
                    DpOptionsPickerBuilder.setSelectedOption(countryPicker, selectPosition);
                }
            }, countries);
            // A new picker is built on each call and opened on the previous choice.
            countryPicker.setSelectOptions(selectedCountryIndex);
            countryPicker.show();
        }
    }

    /**
     * Rebuilt on every tap. It opens on selectedGender, which is 0 before any choice, while
     * genderView stays empty until a selection is confirmed.
     */
    private void showGenderPicker() {
        genderPicker = PickerBuilder.createOptionsPicker(ActivateDetailsActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectedGender = options1;
                genderView.setText(genderOptions.get(selectedGender));
                updateSubmitButton();
            }
        }, new DpOptionsPickerBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int selectPosition) {
                DpOptionsPickerBuilder.setSelectedOption(genderPicker, selectPosition);
            }
        }, genderOptions);
        genderPicker.setSelectOptions(selectedGender);
        genderPicker.show();
    }
}
