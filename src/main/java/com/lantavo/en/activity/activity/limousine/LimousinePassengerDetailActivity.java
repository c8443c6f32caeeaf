/*
 * Collects a limousine passenger's name, phone code, phone number, email, passenger count and
 * remarks, and posts them with the booking uuid to the passenger-details endpoint. When the server
 * returns a uuid, it opens the review-order screen. initData writes into the views that initView
 * binds, so initView must run first. It then reads the intent extras, sets translated labels and
 * attaches one shared TextWatcher to the four contact inputs. Input changes, the contact toggle,
 * submit results and onResume all recompute whether Next is enabled, from the fields and the email
 * view's verification flag. The "limousine_pay_success" event closes the screen.
 */
package com.lantavo.en.activity.activity.limousine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.event.MessageEvent;
import app.util.KeyboardUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LimousinePassengerDetailActivity extends BaseActivity {
    private MyTextView countText, contactToggle, notesLabel, nameLabel, emailLabel, phoneCodeLabel, phoneLabel,
            countLabel, noteTitleLabel, capacityLabel;
    private MyEditText phoneInput, nameInput, remarksInput, phoneCodeInput;
    private VerificationTextView emailInput;
    private MyButton nextButton;
    private ImageButton minusButton, plusButton;
    private LinearLayout phoneCodeLayout;

    private UserInfo userInfo;
    /**
     * passengerCount starts at 1, and the plus and minus handlers keep it within 1..personLimit;
     * for example, with personLimit 4 the count can only be 1, 2, 3 or 4.
     */
    private int personLimit, passengerCount = 1;
    /**
     * getStringExtra replaces this default and yields null when the "uuid" extra is absent.
     */
    private String uuid = "";

    /**
     * Holds the last trimmed email seen, so that verification is reset only when the email text
     * itself changes and not when another watched field is edited.
     */
    private String lastEmailText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limousine_passenger_detail;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // When the caller passes no "person_limit", this falls back to 1, which makes the plus
        // button do nothing.
        personLimit = getIntent().getIntExtra("person_limit", 1);
        uuid = getIntent().getStringExtra("uuid");

        setTitleByKey("Limousine_PassengerDetails_title");
        notesLabel.setText(MyApplication.translate("Limousine_PassengerDetails_notes"));
        nameLabel.setText(MyApplication.translate("Limousine_PassengerDetails_name_title"));
        emailLabel.setText(MyApplication.translate("Limousine_PassengerDetails_email_title"));
        phoneCodeLabel.setText(MyApplication.translate("Limousine_PassengerDetails_phoneCode_title"));
        phoneLabel.setText(MyApplication.translate("Activate_FillDetails_phoneNo"));
        countLabel.setText(MyApplication.translate("Limousine_PassengerDetails_passengerNo_title"));
        // With personLimit 6 this shows the translated capacity text followed by " 1-6".
        capacityLabel.setText(MyApplication.translate("Limousine_PassengerDetails_capacity") + " 1-" + personLimit);
        noteTitleLabel.setText(MyApplication.translate("Limousine_PassengerDetails_noteTitle_title"));
        remarksInput.setHint(MyApplication.translate("Limousine_PassengerDetails_notePlaceHolder"));
        nextButton.setText(MyApplication.translate("Limousine_PassengerDetails_nextBtn_title"));
        contactToggle.setText(MyApplication.translate("Limousine_ReviewOrder_passengerBtnTitle"));
        countText.setText(passengerCount + "");

        // Remarks is not watched because it plays no part in enabling Next.
        phoneInput.addTextChangedListener(textWatcher);
        nameInput.addTextChangedListener(textWatcher);
        emailInput.getEtVerification().addTextChangedListener(textWatcher);
        phoneCodeInput.addTextChangedListener(textWatcher);

        // toggleContactInfo reads this snapshot to prefill the contact fields.
        userInfo = MyApplication.getUserInfo();
    }

    @Override
    protected void initView() {
        // Registration is needed to receive the pay-success event in onEventMainThread, and
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        setupViews();
    }

    private void setupViews() {
        countText = findViewById(R.id.count_text);
        nameInput = findViewById(R.id.name_edit_text);
        phoneInput = findViewById(R.id.phone_edit_text);
        remarksInput = findViewById(R.id.remarks_input);
        notesLabel = findViewById(R.id.notes_label);
        emailInput = findViewById(R.id.email_edit_text);
        nameLabel = findViewById(R.id.name_label);
        emailLabel = findViewById(R.id.email_label);
        phoneCodeLabel = findViewById(R.id.phone_code_label);
        phoneLabel = findViewById(R.id.phone_label);
        countLabel = findViewById(R.id.count_label);
        noteTitleLabel = findViewById(R.id.note_title_label);
        capacityLabel = findViewById(R.id.capacity_label);

        // These five views are the ones whose ids onClick switches on.
        nextButton = (MyButton) findViewWithClick(R.id.next_button, true);
        minusButton = (ImageButton) findViewWithClick(R.id.minus_button, true);
        plusButton = (ImageButton) findViewWithClick(R.id.plus_button, true);
        phoneCodeInput = findViewById(R.id.phone_code_input);
        contactToggle = (MyTextView) findViewWithClick(R.id.contact_toggle, true);
        phoneCodeLayout = (LinearLayout) findViewWithClick(R.id.phone_code_layout, true);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The watcher is shared, so it re-checks the email view whichever of the four fields
        // changed.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty email counts as unverified, which keeps Next disabled.
            if (emailInput.getText().trim().length() == 0) {
                emailInput.setIsVerification(false);
            } else if (lastEmailText == null || !lastEmailText.equals(emailInput.getText().trim())) {//验证邮箱的一些事情
                lastEmailText = emailInput.getText().trim();
                if (lastEmailText.length() > 0) {
                    emailInput.setVerificationText("");
                    emailInput.setIsVerification(true);
                }
            }
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The tag "0"/"1" records the toggle's state: "0" switches it on and fills the fields from
     * userInfo, and "1" switches it off and clears them. Any exception, such as a missing tag, is
     * caught and leaves the fields as they were, but Next is still re-evaluated afterwards.
     */
    private void toggleContactInfo() {
        try {
            if (contactToggle.getTag().toString().equals("0")) {
                contactToggle.setTag("1");
                contactToggle.setTextColor(getResources().getColor(R.color.white));
                contactToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_ac_selected_button));

                String first = userInfo.getFirstName();
                String last = userInfo.getLastName();
                // The name is built as "first last", so "Ann" and "" give "Ann "; only when both
                // parts are empty does the real name replace it.
                String full = first + " " + last;
                if (first.length() == 0 && last.length() == 0) {
                    full = userInfo.getRealName();
                }
                if (!TextUtils.isEmpty(full)) {
                    nameInput.setText(full);
                }
                if (!TextUtils.isEmpty(userInfo.getRealPhone())) {
                    phoneInput.setText(userInfo.getRealPhone());
                }
                if (!TextUtils.isEmpty(userInfo.getEmail())) {
                    emailInput.getEtVerification().setText(userInfo.getEmail());
                    //验证邮箱的一些事情
                    lastEmailText = emailInput.getText().trim();
                    // The prefilled email is treated like typed input: its error text is cleared
                    // and it is provisionally verified until submit checks the format.
                    if (lastEmailText.length() > 0) {
                        emailInput.setVerificationText("");
                        emailInput.setIsVerification(true);
                    }
                }
                if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
                    phoneCodeInput.setText(userInfo.getAreaCode());
                }

            } else {
                // Clearing the fields also fires the watcher, and verification is forced off so
                // Next is disabled.
                contactToggle.setTag("0");
                contactToggle.setTextColor(getResources().getColor(R.color.cCCCCCC));
                contactToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_stroke_radius_drawable));
                phoneInput.setText("");
                emailInput.getEtVerification().setText("");
                nameInput.setText("");
                phoneCodeInput.setText("");
                emailInput.setIsVerification(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after both branches and after a caught exception, so the button always
        // reflects the current fields.
        updateSubmitButton();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contact_toggle:
                toggleContactInfo();
                break;
            case R.id.plus_button:
                // This bound stops the count from exceeding the capacity shown in capacityLabel.
                if (passengerCount < personLimit) {
                    passengerCount++;
                    countText.setText(passengerCount + "");
                }
                break;
            case R.id.minus_button:
                // This floor keeps at least one passenger.
                if (passengerCount > 1) {
                    passengerCount--;
                    countText.setText(passengerCount + "");
                }
                break;
            case R.id.phone_code_layout:
                openPhoneCodePicker();
                break;
            case R.id.next_button:
                submitPassengerDetails();
                break;
        }
    }

    private void openPhoneCodePicker() {
        // The callback acts only on RESULT_OK with the same request code 448. Writing the chosen
        // code into phoneCodeInput fires the watcher, which refreshes Next.
        ActivityNavigator.startClassForResult(this, PhoneCodeActivity.class, 448, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK) {
                    if (requestCode == 448) {
                        CountryListEntity.CountryItem item = PhoneCodeActivity.getCountryFromIntent(data);
                        if (item != null) {
                            phoneCodeInput.setText(item.getTelabbr());
                            KeyboardUtils.hideKeyboard(phoneCodeInput);
                        }
                    }
                }
            }
        });
    }

    /**
     * The uuid passed on is the one returned by the server, not the one from this screen's intent.
     */
    private void openReviewOrder(String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        ActivityNavigator.startClassWithExtras(this, LimousineReviewOrderActivity.class, bundle);
    }

    private void submitPassengerDetails() {
        // An email that fails the format check shows the translated error, disables Next and
        // returns before any request is sent.
        String email = emailInput.getText().trim();
        if (!app.util.EmailUtils.isEmailValid(email)) {
            emailInput.setVerificationText(MyApplication.translate("Limousine_PassengerDetails_emailError"));
            emailInput.setIsVerification(false);
            updateSubmitButton();
            return;
        }
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_PASSENGER_DETAILS);
        request.addParam("uuid", uuid);
        request.addParam("fullName", nameInput.getText().toString());
        // The field holds the code without a plus sign, so an entry of "65" is sent as "+65".
        request.addParam("phoneCode", "+" + phoneCodeInput.getText().toString());
        request.addParam("phoneNumber", phoneInput.getText().toString());
        request.addParam("personCount", passengerCount + "");
        request.addParam("remarks", remarksInput.getText().toString());
        request.addParam("email", email);
        HttpClient.execute(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A non-empty emailNote from the server wins: it is shown as the email error
                    // and Next is disabled. Otherwise navigation happens only when a "uuid" key is
                    // present, and a response with neither does nothing visible. A body that is
                    // not JSON is only logged.
                    String emailNote = object.optString("emailNote");
                    if (!TextUtils.isEmpty(emailNote)) {
                        emailInput.setVerificationText(emailNote);
                        emailInput.setIsVerification(false);
                        updateSubmitButton();
                    } else if (object.has("uuid")) {
                        openReviewOrder(object.getString("uuid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean netWorkError) {
                super.onError(t, netWorkError);

                // After the base callback's own error handling, a generic error dialog is shown
                // for both network and other failures.
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * Next is enabled only when the trimmed name, phone code and phone are non-empty and the email
     * is verified. Remarks and passenger count are never checked here. Setting clickable to false
     * is what blocks taps while the button is gray.
     */
    private void updateSubmitButton() {
        try {
            if (nameInput.getText().toString().trim().length() > 0 &&
                    phoneCodeInput.getText().toString().trim().length() > 0 &&
                    phoneInput.getText().toString().trim().length() > 0 &&
                    emailInput.isVerification()) {
                nextButton.setBackgroundResource(R.drawable.blue_radius_drawable);
                nextButton.setClickable(true);
            } else {
                nextButton.setBackgroundResource(R.drawable.gray_radius_drawable);
                nextButton.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Finishing on payment success removes this screen from the back stack, so the user does
        // not return to it.
        if ("limousine_pay_success".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluating on resume restores the correct Next state when returning from another
        // screen.
        updateSubmitButton();
    }

}
