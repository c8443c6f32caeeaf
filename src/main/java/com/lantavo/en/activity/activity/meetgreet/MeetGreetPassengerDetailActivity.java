/*
 * Collects a meet-and-greet passenger's name, email, country dialing code and mobile number. On
 * open, fields are pre-filled from the passenger last stored in Analytics, and a toggle button
 * fills or clears them from the logged-in user's profile. A PassengerTextWatcher on each field
 * switches its background between error and normal as the user types, and keeps the country code
 * prefixed with "+". Done runs every validation, shows a translated message for the first failure,
 * and otherwise stores the passenger, posts a fill-success event and closes. The activity
 * registers on EventBus in initView, unregisters in onDestroy, and also closes when a
 * "meet_greet_pay_success" message arrives.
 */
package com.lantavo.en.activity.activity.meetgreet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.entity.MeetGreetDataInfo;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.manager.Analytics;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class MeetGreetPassengerDetailActivity extends BaseActivity {

    private MyTextView doneButton; // 完成按钮
    private MyTextView passengerButton;

    private MyTextView descriptionView; // 描述

    private MyEditText nameField; // 姓名输入框
    private MyEditText emailField; // 邮件输入框
    private MyEditText countryCodeField; // 国家代码输入框
    private MyEditText phoneField; // 手机号码输入框

    private RelativeLayout countryCodeContainer;

    private LoadingDialog loadingToast; // 打Toast的

    /**
     * True while the passenger toggle is on; it is flipped only by the select_passenger click and
     * reset in setupViews.
     */
    private boolean autoFilled = false;
    /**
     * Set in beforeTextChanged when the country code field was empty before an edit, so that
     * afterTextChanged prefixes "+" to the first typed text.
     */
    private boolean clearingCountryCode;
    /**
     * Raised only around the watcher's own clearing of a lone "+", so beforeTextChanged does not
     * treat that change as the user starting from blank.
     */
    private boolean updatingCountryCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meet_greet_passenger_detail;
    }

    @Override
    protected boolean needTitleBar() {
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setupViews();

        // Must run after setupViews, because setupViews clears all fields; with the watchers
        // already attached, the filled values also get backgrounds and the "+" prefix.
        fillFromSavedPassenger();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_done:
                // When validation fails, nothing is saved and the screen stays open; validateAll
                // has already marked the bad fields and shown the message.
                if (validateAll()) {
                    // The passenger is stored in Analytics before the success event is posted.
                    savePassenger();
                    postFillSuccessEvent();
                    finish();
                }
                break;
            case R.id.select_passenger:
                // A second tap clears all four fields, including anything the user typed by hand.
                if (autoFilled) {
                    clearFields();
                    passengerButton.setSelected(false);
                    autoFilled = false;
                } else {
                    fillFromProfile();
                    passengerButton.setSelected(true);
                    autoFilled = true;
                }
                // Runs after either branch; after clearing, every field turns red and the no-name
                // message shows.
                validateAll();
                break;
            case R.id.btn_country:
                pickCountryCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadingToast != null) {
            loadingToast.dismiss();
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Putting the constant first means a null message simply fails the comparison.
        if ("meet_greet_pay_success".equals(event.getMessage())) {
            finish();
        }
    }

    //region Private

    private void clearFields() {
        nameField.setText("");
        emailField.setText("");
        countryCodeField.setText("");
        phoneField.setText("");
    }

    /**
     * Builds the name as "first last", so "Ann" and "Lee" give "Ann Lee". Only when both parts are
     * empty does it use getRealName. Null email, code or phone become "". The cursor is placed at
     * the end of the name.
     */
    private void fillFromProfile() {
        final UserInfo userInfo = MyApplication.getUserInfo();
        final String firstName = userInfo.getFirstName();
        final String lastName = userInfo.getLastName();
        String name = firstName + " " + lastName;
        final String email = userInfo.getEmail();
        final String phone = userInfo.getRealPhone();
        final String code = userInfo.getAreaCode();
        if (firstName.length() == 0 && lastName.length() == 0) {
            name = userInfo.getRealName();
        }
        if (!TextUtils.isEmpty(name)) {
            nameField.setText(name);
            nameField.setSelection(name.length());
        }
        emailField.setText(TextUtils.isEmpty(email) ? "" : email);
        // A code without "+" is prefixed by the country watcher, so "44" is shown as "+44".
        countryCodeField.setText(TextUtils.isEmpty(code) ? "" : code);
        phoneField.setText(TextUtils.isEmpty(phone) ? "" : phone);
    }

    /**
     * Reuses one lazily created LoadingDialog with a 3000 ms timeout. An empty translated string
     * shows nothing.
     */
    private void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (loadingToast == null) {
            loadingToast = new LoadingDialog(this);
        }
        loadingToast.setTimeout(3000L);
        loadingToast.show(text);
    }

    /**
     * If Analytics has no passenger, the fields stay empty from setupViews. The saved code had its
     * "+" stripped by savePassenger; the watcher adds it back when the code is set here.
     */
    private void fillFromSavedPassenger() {
        final MeetGreetDataInfo.PassengerEntity passenger = Analytics.getPassenger();
        if (passenger != null) {
            nameField.setText(passenger.getFullName());
            nameField.setSelection(passenger.getFullName().length());
            emailField.setText(passenger.getEmail());
            if (!TextUtils.isEmpty(passenger.getCountyCode())) {
                countryCodeField.setText(passenger.getCountyCode());
            }
            phoneField.setText(passenger.getMobileNumber());
        }
    }

    /**
     * Colors the container rather than the field, matching the target of the country watcher.
     */
    private boolean validateCountryCode() {
        if (!TextUtils.isEmpty(countryCodeField.getText().toString().trim())) {
            countryCodeContainer.setBackgroundResource(R.drawable.dp_bg_edit_normal);
            return true;
        } else {
            countryCodeContainer.setBackgroundResource(R.drawable.dp_bg_edit_error);
            return false;
        }
    }

    private boolean validateEmail() {
        final String text = emailField.getText().toString().trim();
        // An empty string is rejected before the format check in DateUtils.isValidEmail.
        if (!TextUtils.isEmpty(text) && DateUtils.isValidEmail(text)) {
            emailField.setBackgroundResource(R.drawable.dp_bg_edit_normal);
            return true;
        } else {
            emailField.setBackgroundResource(R.drawable.dp_bg_edit_error);
            return false;
        }
    }

    /**
     * All four validators run before a message is chosen, so every invalid field turns red. Only
     * the first failure is reported, in the order name, email, country, phone. For example, an
     * empty name plus a bad email marks both fields, and the toast shows noName.
     */
    private boolean validateAll() {
        boolean nameValid = validateName();
        boolean emailValid = validateEmail();
        boolean countryValid = validateCountryCode();
        boolean phoneValid = validatePhone();
        String message = "";

        if (!nameValid) {
            message = "MeetGreet_passengerDetails_noName";
        } else if (!emailValid) {
            message = "MeetGreet_passengerDetails_noemail";
        } else if (!countryValid) {
            message = "MeetGreet_passengerDetails_noCountryCode";
        } else if (!phoneValid) {
            message = "MeetGreet_passengerDetails_noMobileNumber";
        } else {
            return true;
        }
        showToast(MyApplication.translate(message));
        return false;
    }

    private boolean validatePhone() {
        if (!TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            phoneField.setBackgroundResource(R.drawable.dp_bg_edit_normal);
            return true;
        } else {
            phoneField.setBackgroundResource(R.drawable.dp_bg_edit_error);
            return false;
        }
    }

    private boolean validateName() {
        if (!TextUtils.isEmpty(nameField.getText().toString().trim())) {
            nameField.setBackgroundResource(R.drawable.dp_bg_edit_normal);
            return true;
        } else {
            nameField.setBackgroundResource(R.drawable.dp_bg_edit_error);
            return false;
        }
    }

    /**
     * target is the view whose background is switched. For the country code field it is the
     * surrounding container, and that identity also turns on the prefix logic.
     */
    private class PassengerTextWatcher implements TextWatcher {
        private View target;

        public PassengerTextWatcher(View target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Flags an edit that starts from a blank field, unless the watcher itself is doing the
            // clearing.
            if (target == countryCodeContainer && s.length() == 0 && updatingCountryCode == false) {
                clearingCountryCode = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                target.setBackgroundResource(R.drawable.dp_bg_edit_error);
            } else {
                target.setBackgroundResource(R.drawable.dp_bg_edit_normal);

                if (target == countryCodeContainer) {
                    // The first character typed into a blank field, for example "4", becomes "+4".
                    // setText fires this watcher again, but "+4" contains "+", so that pass
                    // changes nothing and there is no loop.
                    if (clearingCountryCode && !s.toString().contains("+")) {
                        clearingCountryCode = false;
                        final String countryCode = "+" + s.toString();
                        countryCodeField.setText(countryCode);
                        countryCodeField.setSelection(countryCode.length());
                    } else {
                        clearingCountryCode = false;
                        // A lone "+" left after deleting the digits is cleared. The re-entrant
                        // pass then sees empty text and shows the error background.
                        if (s.toString().trim().length() == 1 && "+".equals(s.toString())) {
                            updatingCountryCode = true;
                            countryCodeField.setText("");
                            updatingCountryCode = false;
                        } else if (s.toString().contains("+")) {
                            // already prefixed, nothing to do
                        } else {
                            // Covers text without "+" that did not start from blank. For example,
                            // the picker replacing "+1" with "44" results in "+44", with the
                            // cursor at the end.
                            final String countryCode = "+" + s.toString();
                            countryCodeField.setText(countryCode);
                            countryCodeField.setSelection(countryCode.length());
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens PhoneCodeActivity with request code 448. A result is ignored unless it is RESULT_OK
     * with that code. The chosen country's telabbr is written into the field, where the watcher
     * adds "+" if it is missing, and then the keyboard is hidden.
     */
    private void pickCountryCode() {
        ActivityNavigator.startClassForResult(this,
                PhoneCodeActivity.class, 448, new ResultRequester.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode != RESULT_OK) {
                            return;
                        }
                        if (requestCode == 448) {
                            final CountryListEntity.CountryItem country = PhoneCodeActivity.getCountryFromIntent(data);
                            if (country != null) {
                                countryCodeField.setText(country.getTelabbr());
                                KeyboardUtils.hideKeyboard(countryCodeField);
                            }
                        }
                    }
                });
    }

    private void setupViews() {
        setBackIcon(R.drawable.btn_ic_close_withe);
        setTitle("MeetGreet_passengerDetails_title");

        doneButton = (MyTextView) findView(R.id.btn_done, true);
        doneButton.setText(MyApplication.translate("MeetGreet_Passenger_doen"));
        passengerButton = (MyTextView) findView(R.id.select_passenger, true);
        passengerButton.setText(MyApplication.translate("MeetGreet_PassengerBtn"));
        descriptionView = findViewById(R.id.tv_desc);
        descriptionView.setText(MyApplication.translate("MeetGreet_PassengerDetails_desc"));
        nameField = findViewById(R.id.name_field);
        nameField.setHint(MyApplication.translate("MeetGreet_PassengerDetails_name_title"));
        emailField = findViewById(R.id.email_field);
        emailField.setHint(MyApplication.translate("MeetGreet_PassengerDetails_email_title"));
        countryCodeField = (MyEditText) findView(R.id.country_code_field, true);
        phoneField = findViewById(R.id.phone_field);
        phoneField.setHint(MyApplication.translate("MeetGreet_PassengerDetails_phoneNo_title"));

        findView(R.id.btn_country, true);
        countryCodeContainer = findViewById(R.id.layout_country_code);
        //initStatus
        autoFilled = false;
        passengerButton.setSelected(false);

        // Runs before the watchers are attached, so this initial clearing does not paint error
        // backgrounds.
        clearFields();

        phoneField.addTextChangedListener(new PassengerTextWatcher(phoneField));
        emailField.addTextChangedListener(new PassengerTextWatcher(emailField));
        nameField.addTextChangedListener(new PassengerTextWatcher(nameField));
        // The container is the target, so the `target == countryCodeContainer` checks in the
        // watcher match only this field.
        countryCodeField.addTextChangedListener(new PassengerTextWatcher(countryCodeContainer));
    }

    private void postFillSuccessEvent() {
        MessageEvent event = new MessageEvent("EVENT_PASSENGER_DETAIL_FILL_SUCCESS");
        EventBus.getDefault().post(event);
    }

    /**
     * Trims every value. If the code contains "+", its first character is dropped, so "+44" is
     * stored as "44". fillFromSavedPassenger reads the result back on the next open.
     */
    private void savePassenger() {
        final String name = nameField.getText().toString().trim();
        final String email = emailField.getText().toString().trim();
        String countryCode = countryCodeField.getText().toString().trim();
        if (countryCode.contains("+")) {
            countryCode = countryCode.substring(1).trim();
        }
        final String phone = phoneField.getText().toString().trim();

        final MeetGreetDataInfo.PassengerEntity passenger = new MeetGreetDataInfo.PassengerEntity();
        passenger.setEmail(email);
        passenger.setFullName(name);
        passenger.setCountyCode(countryCode);
        passenger.setMobileNumber(phone);

        Analytics.setPassenger(passenger);
    }

    //endregion
}
