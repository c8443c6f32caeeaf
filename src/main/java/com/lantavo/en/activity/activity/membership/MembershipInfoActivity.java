/*
 * Collects the member details for a chosen plan (gender, birthday, country, phone code and phone
 * number), prefilled where possible from the logged-in user. It submits them to
 * FILL_MEMBERSHIP_INFO and passes the returned order data to DialogUtils.processOrder. The "plan"
 * and "price_info" extras are written by start and read by initData, by bindPriceInfo and at
 * submit time. Country and phone-code picks return through one shared result callback, told apart
 * by request codes 154 and 448. Each picker then calls focusMissingField to move the keyboard on.
 * A "purchase_membership_pay_success" bus event closes the screen.
 */
package com.lantavo.en.activity.activity.membership;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.LabelValueEntity;
import com.lantavo.en.activity.net.entity.MembershipPlanEntity;
import com.lantavo.en.activity.net.entity.OrderPriceInfoEntity;
import com.lantavo.en.activity.net.entity.UserCountryEntity;
import com.lantavo.en.activity.ui.InputChecker;
import com.lantavo.en.activity.ui.picker.PickerBuilder;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LinearLayoutUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.ValidationUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.CardNoUtils;
import com.lantavo.en.activity.utils.DateUtils;

import com.lantavo.intlapp.utils.event.MessageEvent;
import app.util.KeyboardUtils;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MembershipInfoActivity extends BaseActivity implements OnCompoundDrawableTouchListener.DrawableTouchCallback {

    /**
     * Each field has its own error view, and that view is passed together with the field to
     * ValidationUtils or InputChecker.
     */
    private TextView firstNameText, lastNameText, genderText, genderError,
            birthdayText, birthdayError, countryText, countryError,
            phoneCodeError, phoneError;

    private DatePickerDialog datePickerDialog;
    /**
     * Holds the last chosen birthday. It is created on the first picker open and reused, so later
     * opens start on that date.
     */
    private Calendar calendar;

    private ConstraintLayout phoneCodeLayout;
    private EditText phoneCodeEdit, phoneEdit;
    private InputChecker phoneValidator, countryCodeValidator;
    /**
     * Read from the "plan" extra in initData; its id and add-visit count are sent by
     * submitMembership.
     */
    private MembershipPlanEntity membershipPlan;
    private OptionsPickerView<String> optionsPicker;
    /**
     * Two localized labels at indexes 0 and 1. The picker index selects from this list, and
     * submitMembership sends the chosen label, lowercased, as the gender.
     */
    private List<String> genderOptions = Arrays.asList(LanguageUtils.t("Activate_FillDetails_Gender_M"), LanguageUtils.t("Activate_FillDetails_Gender_F"));
    /**
     * -1 means no gender has been chosen yet, so the picker opens without a preselected row.
     */
    private int selectedGender = -1;

    /**
     * Static, so any activity whose layout has container_price_info, txt_price_payable and
     * linear_layout can reuse it; it reads the "price_info" extra from that activity's intent. A
     * null extra hides the container and null is returned. Otherwise the total appears as symbol,
     * space, amount, and breakdown rows are added to linear_layout.
     */
    public static OrderPriceInfoEntity bindPriceInfo(Activity activity) {
        final View container = activity.findViewById(R.id.container_price_info);
        Intent it = activity.getIntent();
        OrderPriceInfoEntity priceInfo = it.getParcelableExtra("price_info");
        if (priceInfo == null) {
            container.setVisibility(View.GONE);
        } else {
            TextView txtPricePayable = activity.findViewById(R.id.txt_price_payable);
            txtPricePayable.setText(priceInfo.getCurrencySymbol() + " " + priceInfo.getTotalAmount());
            LinearLayout bottomLayout = activity.findViewById(R.id.linear_layout);

            // The price of plan
            OrderPriceInfoEntity.MembershipBean membershipBean = priceInfo.getMembership();

            List<LabelValueEntity> itemList = new ArrayList<>();

            if (priceInfo.isExchangeEnabled()) {
                // The exchange row has a blank label, and its value is currency, amount and symbol
                // in that order.
                itemList.add(new LabelValueEntity(" ", priceInfo.getExchangeCurrency() + " " + priceInfo.getExchangeAmount() + " " + priceInfo.getExchangeCurrencySymbol()));
            }

            if (membershipBean != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                String type = membershipBean.getType();
                // Without a currency symbol, neither the plan row nor the visits row is added.
                if (!TextUtils.isEmpty(membershipBean.getCurrencySymbol())) {
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(membershipBean.getPrice())) {
                        itemList.add(new LabelValueEntity(LanguageUtils.t(type), membershipBean.getCurrencySymbol() + " " + membershipBean.getPrice()));
                    }
                    // The price for additional visits
                    int addVisits = membershipBean.getAddVisits();
                    // Example: addVisits 2, visitPrice "10" and symbol "$" give a row labelled "2"
                    // directly followed by the translated "payment_visit" text, with the value "$
                    // 10".
                    if (addVisits > 0 && !TextUtils.isEmpty(membershipBean.getVisitPrice())) {
                        itemList.add(new LabelValueEntity(membershipBean.getAddVisits() + LanguageUtils.t("payment_visit"), membershipBean.getCurrencySymbol() + " " + membershipBean.getVisitPrice()));
                    }
                }
            }

            // This sets the final visibility and overrides the earlier VISIBLE. With no rows, for
            // example when exchange is disabled and there is no symbol, the list is hidden.
            bottomLayout.setVisibility(!CollectionUtils.isEmpty(itemList) ? View.VISIBLE : View.GONE);
            LinearLayoutUtils.addItems(activity, itemList, bottomLayout, DensityUtils.dp2px(activity, 6f));
        }

        return priceInfo;
    }

    /**
     * These keys match the ones read back in initData, bindPriceInfo and submitMembership.
     */
    public static void start(Context context, MembershipPlanEntity membershipPlan, OrderPriceInfoEntity priceInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("price_info", priceInfo);
        bundle.putParcelable("plan", membershipPlan);
        ActivityNavigator.startClassWithExtras(context, MembershipInfoActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership_detail_info;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        membershipPlan = getIntent().getParcelableExtra("plan");
    }

    @Override
    protected void initView() {
        titleView.setText(LanguageUtils.t("buyMember_fill_in_details_title"));

        // From user info
        firstNameText = findViewById(R.id.text_firstname);
        lastNameText = findViewById(R.id.text_lastname);
        genderText = (TextView) findView(R.id.text_gender, true);
        genderText.setHint(LanguageUtils.t("SelectYourGender"));
        genderError = findViewById(R.id.gender_error);
        birthdayText = (TextView) findView(R.id.text_birthday, true);
        birthdayText.setHint(LanguageUtils.t("SelectYourBirthday"));
        birthdayError = findViewById(R.id.birthday_error);
        countryText = (TextView) findView(R.id.text_country, true);
        countryText.setHint(LanguageUtils.t("SelectYourCountry"));
        countryError = findViewById(R.id.country_error);
        phoneCodeLayout = findViewById(R.id.phone_code_layout);
        phoneCodeEdit = findViewById(R.id.edittext_phone_code);
        // A touch on the field's compound drawable calls onDrawableTouch, which opens the phone
        // code picker.
        phoneCodeEdit.setOnTouchListener(new OnCompoundDrawableTouchListener(phoneCodeEdit, 195, this));
        phoneCodeError = findViewById(R.id.phone_code_error);
        phoneEdit = findViewById(R.id.edittext_phone);
        phoneError = findViewById(R.id.phone_error);

        findView(R.id.bt_done, true);
        // The name fields come only from the logged-in user; submitMembership sends whatever text
        // these views show.
        UserInfo userInfo = LoginUtils.getUserInfo();
        firstNameText.setText(userInfo.getFirstName());
        lastNameText.setText(userInfo.getLastName());
        String phone = userInfo.getRealPhone();
        // The stored phone is prefilled only if it is non-empty and all digits.
        if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
            phoneEdit.setText(phone);
        }
        UserCountryEntity countryEntity = userInfo.getCountry();
        if (countryEntity != null) {
            String phoneCode = countryEntity.getTelabbr();
            String countryName = countryEntity.getName();
            // Phone code and country are prefilled together only when both exist. The country code
            // goes in the tag because submitMembership sends the tag, not the shown name.
            if (!TextUtils.isEmpty(phoneCode) && !TextUtils.isEmpty(countryName)) {
                phoneCodeEdit.setText(phoneCode);
                countryText.setText(countryName);
                countryText.setTag(countryEntity.getCountryCode());
            }
        }
        countryCodeValidator = new InputChecker(phoneCodeEdit, phoneCodeError, phoneCodeLayout, 10);
        // These checkers run as the user types. validateAndSubmit asks them first and uses
        // ValidationUtils only if they pass.
        phoneCodeEdit.addTextChangedListener(countryCodeValidator);

        phoneValidator = new InputChecker(phoneEdit, phoneError, phoneEdit, 20);
        phoneEdit.addTextChangedListener(phoneValidator);

        bindPriceInfo(this);
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    public void onDrawableTouch(int position) {
        // Request code 448 tells activityResultListener that the pick came from the phone code
        // field.
        PhoneCodeActivity.launch(this, 448, activityResultListener);
    }

    /**
     * Shared by the country and phone code pickers, with requestCode telling them apart. A non-OK
     * result or an intent without a country leaves everything unchanged.
     */
    private ResultRequester.ActivityResultCallback activityResultListener = new ResultRequester.ActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != RESULT_OK) {
                return;
            }

            CountryListEntity.CountryItem countryItem = PhoneCodeActivity.getCountryFromIntent(data);
            if (countryItem == null) {
                return;
            }

            switch (requestCode) {
                // country picked from the country field
                case 154:
                    // A country pick also replaces the phone code with that country's dialling
                    // prefix.
                    countryText.setText(countryItem.getName());
                    countryText.setTag(countryItem.getCountryCode());
                    String phoneCode = countryItem.getTelabbr();
                    phoneCodeEdit.setText(phoneCode);

                    // Called before validating, so the keyboard moves on once gender, birthday and
                    // country are all set.
                    focusMissingField();

                    ValidationUtils.validate(countryText, countryError, countryText);
                    break;
                // phone code picked from the phone code field
                case 448:
                    String telabbr = countryItem.getTelabbr();
                    phoneCodeEdit.setText(telabbr);
                    // The cursor is placed after the new code, then the keyboard opens on the
                    // number field.
                    phoneCodeEdit.setSelection(telabbr.length());
                    KeyboardUtils.showKeyboard(phoneEdit);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.text_country:
                pickCountry();
                break;
            case R.id.text_gender:
                showGenderPicker();
                break;
            case R.id.text_birthday:
                showBirthdayPicker();
                break;
            case R.id.bt_done:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // This event arrives only because useEventBus returns true; a successful payment closes
        // the form.
        if ("purchase_membership_pay_success".equals(event.getMessage())) {
            finish();
        }
    }

    private void validateAndSubmit() {
        // Each check is stored in its own variable before the combined test, so &&
        // short-circuiting skips none of them.
        boolean genderValid = ValidationUtils.validate(genderText, genderError, genderText);
        boolean birthDateValid = ValidationUtils.validate(birthdayText, birthdayError, birthdayText);
        boolean countryValid = ValidationUtils.validate(countryText, countryError, countryText);
        // For the phone code and the phone number, ValidationUtils runs only if the InputChecker
        // already passes; a failing checker leaves the field invalid without calling it.
        boolean phoneCodeValid = countryCodeValidator.isValid();
        if (phoneCodeValid) {
            phoneCodeValid = ValidationUtils.validate(phoneCodeEdit, phoneCodeError, phoneCodeLayout);
        }
        boolean phoneValid = phoneValidator.isValid();
        if (phoneValid) {
            phoneValid = ValidationUtils.validate(phoneEdit, phoneError, phoneEdit);
        }

        if (genderValid && birthDateValid && phoneCodeValid && countryValid && phoneValid) {
            submitMembership();
        }
    }

    /**
     * Choose gender
     */
    private void showGenderPicker() {
        // The picker is built once and reused; later opens preselect the previous choice.
        if (optionsPicker == null) {
            optionsPicker = PickerBuilder.createOptionsPicker(this,
                    (options1, options2, options3, v) -> onGenderSelected(options1, options2, options3, v),
                    (v, layoutResId) -> onGenderOptionsAction(v, layoutResId),
                    genderOptions);
        }

        if (selectedGender != -1) {
            optionsPicker.setSelectOptions(selectedGender);
        }
        optionsPicker.show();
    }

    /**
     * jump to choose country page
     */
    private void pickCountry() {
        KeyboardUtils.hideKeyboard(this);
        // The keyboard is hidden before the country screen opens. Request code 154 marks the
        // result as a country pick.
        PhoneCodeActivity.launchWithType(this, 154, 1, activityResultListener);
    }

    /**
     * show calendar to select birthday
     */
    private void showBirthdayPicker() {
        if (datePickerDialog == null) {
            // java.util.Calendar months are zero-based, so (1990, 1, 1) opens the first picker on
            // 1 February 1990.
            calendar = Calendar.getInstance();
            calendar.set(1990, 1, 1);
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    try {
                        // Writing the pick into the shared calendar is what makes the next open
                        // start on this date.
                        calendar.set(year, month, dayOfMonth);
                        // The tag holds the yyyy-MM-dd form sent on submit, for example
                        // "1990-02-01". The visible text is a display form from
                        // DateUtils.formatValidDate.
                        String birthdayTag = DateUtils.format("yyyy-MM-dd", calendar.getTime());
                        birthdayText.setText(DateUtils.formatValidDate(birthdayTag, MembershipInfoActivity.this));

                        birthdayText.setTag(birthdayTag);

                        focusMissingField();

                        ValidationUtils.validate(birthdayText, birthdayError, birthdayText);
                    } catch (Exception e) {
                        LogUtils.error(e.getMessage());
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Reopens the dialog on the last chosen date, or on the default if none was picked.
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.show();
    }

    /**
     * submit order
     */
    private void submitMembership() {
        ApiRequest request = new ApiRequest(ApiUrls.FILL_MEMBERSHIP_INFO);
        // add necessary fields
        request.addParam("addVisits", "" + membershipPlan.getAddVisitNum());
        request.addParam("membershipId", membershipPlan.getId());

        // add other customer's edit info
        request.addParam("firstname", DensityUtils.getText(firstNameText));
        request.addParam("lastname", DensityUtils.getText(lastNameText));
        request.addParam("country", DensityUtils.getText(countryText));
        // Country code and birthday are sent from the view tags, which are set only when a value
        // was picked or prefilled; the other fields send their displayed text.
        request.addParam("countryCode", (String) countryText.getTag());
        // Gender is sent as the localized label in lowercase, not as an index.
        request.addParam("gender", DensityUtils.getText(genderText).toLowerCase());
        request.addParam("birthday", (String) birthdayText.getTag());
        request.addParam("phone", DensityUtils.getText(phoneEdit));
        request.addParam("countryCallPrefix", DensityUtils.getText(phoneCodeEdit));
        showLoading();
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity<String>>(this, false) {
            @Override
            public void onSuccess(BaseResponseEntity<String> entity) {
                String data = entity.getData();
                // Empty data hides the loader and shows an error dialog. Non-empty data goes to
                // DialogUtils.processOrder with the original price info, and the loader is not
                // hidden in that branch.
                if (TextUtils.isEmpty(data)) {
                    MembershipInfoActivity.this.hideLoading();
                    DialogUtils.showErrorDialog(getSupportFragmentManager());
                } else {
                    DialogUtils.processOrder(MembershipInfoActivity.this, data, MembershipInfoActivity.class.getSimpleName(), false, null, getIntent().getParcelableExtra("price_info"));
                }
            }

            @Override
            public void onError(Throwable e, boolean callback) {
                super.onError(e, callback);
                MembershipInfoActivity.this.hideLoading();
            }
        });
    }

    private void onGenderSelected(int options1, int options2, int options3, View v) {
        // options1 is the row index into genderOptions; it is remembered so the picker reopens on
        // it.
        selectedGender = options1;
        genderText.setText(genderOptions.get(selectedGender));
        ValidationUtils.validate(genderText, genderError, genderText);
        focusMissingField();
    }

    private void onGenderOptionsAction(View v, int layoutResId) {
        // Passes the picker and the layout resource id to
        // DpOptionsPickerBuilder.setSelectedOption.
        DpOptionsPickerBuilder.setSelectedOption(optionsPicker, layoutResId);

    }

    // once gender, birthday and country are set, moves the keyboard to the first empty phone field
    private void focusMissingField() {
        if (TextUtils.isEmpty(DensityUtils.getText(genderText))) {
            return;
        }
        if (TextUtils.isEmpty(DensityUtils.getText(birthdayText))) {
            return;
        }
        if (TextUtils.isEmpty(DensityUtils.getText(countryText))) {
            return;
        }
        // The phone code takes precedence over the phone number. If both are already filled, the
        // keyboard is left as it is.
        if (TextUtils.isEmpty(DensityUtils.getText(phoneCodeEdit))) {
            KeyboardUtils.showKeyboard(phoneCodeEdit);
        } else if (TextUtils.isEmpty(DensityUtils.getText(phoneEdit))) {
            KeyboardUtils.showKeyboard(phoneEdit);
        }
    }
}
