/*
 * Collects the second registration step: name, phone code and number, gender, birth date, country
 * and agreement to the policy links. It then posts them with the uuid, and a reply state of "11"
 * opens ActivateSuccessActivity with the email and password carried over from the first step.
 * Pickers set the shared fields gender, birthDate and countryCode, and updateSubmitButton checks
 * these together with the four text fields and the checkbox. Every text change, picker choice and
 * checkbox tap calls validateField and then updateSubmitButton. Each tap on the country field
 * loads the list again from the server, saves it to a cache file per language, falls back to that
 * cache on error, and shows the picker once the request finishes.
 */
package com.lantavo.en.activity.activity.signup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.config.AppPaths;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.ui.LinkSpan;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.picker.PickerBuilder;
import com.lantavo.en.activity.utils.DialogUtils;
import app.util.FileUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 注册填写资料页面
 */

public class RegistFillDetailsActivity extends BaseActivity {

    private OptionsPickerView<String> genderPicker;
    private List<String> genderOptions;
    private OptionsPickerView<CountryListEntity.CountryItem> countryPicker;
    private List<CountryListEntity.CountryItem> countries = new ArrayList<>();
    /**
     * Position of the last chosen country, used to preselect it the next time the picker opens; it
     * is 0 until a choice is made.
     */
    private int countryIndex;

    private MyButton submitButton;
    private VerificationTextView firstNameView;
    private VerificationTextView lastNameView;
    private VerificationTextView phoneCodeView;
    private VerificationTextView phoneNumberView;
    private MyTextView birthDateTextView;
    private MyTextView countryTextView;
    private MyTextView genderTextView;
    private MyTextView privacyTextView;
    private CheckBox agreeCheckBox;

    /**
     * -1 means no choice yet and keeps the submit button disabled. Otherwise it is the index into
     * genderOptions and is sent as a number string, e.g. "1" for the second option.
     */
    private int gender = -1;
    /**
     * Set only by the date picker as zero-padded year-month-day; it stays null until a date is
     * chosen, which blocks submission.
     */
    private String birthDate;
    /**
     * Id of the chosen country turned into a string; empty until a country is chosen.
     */
    private String countryCode;
    private String email;
    /**
     * Passed on unchanged to ActivateSuccessActivity. RegistCreateAccountActivity supplies the
     * encrypted value here.
     */
    private String password;
    private String uuid;

    private List<EditText> editTexts = new ArrayList<>();

    /**
     * These extra keys have to match the ones read in initViews.
     */
    public static void start(Context context, String uuid, String email, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_uuid", uuid);
        bundle.putString("bundle_email", email);
        bundle.putString("bundle_pass", password);
        ActivityNavigator.startClassWithExtras(context, RegistFillDetailsActivity.class, bundle);
    }

    /**
     * The tag lets validateField cast an EditText back to the VerificationTextView that owns it.
     */
    private boolean bindVerificationView(VerificationTextView verificationTextView) {
        EditText et = verificationTextView.getEtVerification();
        et.setTag(verificationTextView);
        return editTexts.add(et);
    }

    /**
     * One instance per field keeps that field's EditText, so validateField clears the error mark
     * on that field alone.
     */
    class FieldWatcher implements TextWatcher {

        EditText editText;

        public FieldWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean state = validateField(editText);
            updateSubmitButton(state);
        }
    }

    /**
     * Returns true only when all four text fields are non-blank after trimming; a first name of "
     * " alone makes it false. A non-null argument that is filled gets its owning view marked
     * verified and its message cleared. Callers from pickers and the checkbox pass null, so they
     * only recompute the state.
     */
    private boolean validateField(EditText editText) {
        boolean state = true;
        for (EditText et : editTexts) {
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                state &= false;
                continue;
            }

            if (et.getTag() != null) {
                if (editText != null && et == editText) {
                    VerificationTextView verificationTextView = (VerificationTextView) et.getTag();
                    verificationTextView.setIsVerification(true);
                    verificationTextView.setVerificationText("");
                }
            }
            state &= true;
        }
        return state;
    }

    /**
     * Enables submit only when all conditions hold. With every field filled, gender 1, a birth
     * date and a country chosen, an unchecked box still keeps the button disabled.
     */
    private void updateSubmitButton(boolean state) {
        if (!state
            || gender == -1
            || TextUtils.isEmpty(countryCode)
            || TextUtils.isEmpty(birthDate)
            || !agreeCheckBox.isChecked()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_fill_details;
    }

    @Override
    protected void initViews() {
        // Each getStringExtra returns null if the launching screen left that key out.
        Intent intent = getIntent();
        uuid = intent.getStringExtra("bundle_uuid");
        email = intent.getStringExtra("bundle_email");
        password = intent.getStringExtra("bundle_pass");

        submitButton.setEnabled(false);

        // Clearing first keeps each field listed once if initViews runs again.
        editTexts.clear();
        bindVerificationView(firstNameView);
        bindVerificationView(lastNameView);
        bindVerificationView(phoneCodeView);
        bindVerificationView(phoneNumberView);

        for (EditText et : editTexts) {
            et.addTextChangedListener(new FieldWatcher(et));
        }

        // 文本协议/隐私
        privacyTextView.setText("        " + MyApplication.translate("privacypolicy_checkBox_part1"));
        // Link pieces with flags "1" and "2" alternate with plain translated parts;
        // linkClickListener maps the flags back to documents.
        privacyTextView.append(createLinkText("privacypolicy_checkBox_part2", "1"));
        privacyTextView.append(MyApplication.translate("privacypolicy_checkBox_part3"));
        privacyTextView.append(createLinkText("privacypolicy_checkBox_part4", "2"));
        privacyTextView.append(MyApplication.translate("privacypolicy_checkBox_part5"));
        // LinkMovementMethod passes taps inside the text on to the spans; without it the links
        // would not respond.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        phoneNumberView.getEtVerification().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneCodeView.getEtVerification().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Shows the arrow drawable at the left edge of the phone code field.
        phoneCodeView.getEtVerification().setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.drawable.dp_ic_arrow_right_gray), null, null,
            null);
        phoneCodeView.setHiddenVisibility(View.GONE);

        // List order defines the gender index: 0 is the first translated option and 1 the second.
        genderOptions = new ArrayList<>();
        genderOptions.add(MyApplication.translate("Activate_FillDetails_Gender_M"));
        genderOptions.add(MyApplication.translate("Activate_FillDetails_Gender_F"));
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.top_layout));
    }

    @Override
    protected void initView() {
        this.findClickableView(R.id.btn_back, true);

        firstNameView = this.findViewById(R.id.vtv_first_name);
        lastNameView = this.findViewById(R.id.vtv_last_name);
        phoneCodeView = this.findViewById(R.id.vtv_phone_code);
        phoneNumberView = this.findViewById(R.id.vtv_phone_number);

        genderTextView = (MyTextView) this.findClickableView(R.id.mtv_gender, true);
        birthDateTextView = (MyTextView) this.findClickableView(R.id.mtv_birth_date, true);
        countryTextView = (MyTextView) this.findClickableView(R.id.mtv_country, true);
        privacyTextView = this.findViewById(R.id.mtv_privacy);
        agreeCheckBox = (CheckBox) this.findClickableView(R.id.ckb_agree, true);

        submitButton = (MyButton) this.findClickableView(R.id.btn_submit, true);
        submitButton.setText(MyApplication.translate("Activate_Done_continue"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mtv_birth_date:// 出生年月日
                showBirthDatePicker();
                break;
            case R.id.mtv_gender:// 性别
                showGenderPicker();
                break;
            case R.id.mtv_country:// 国籍
                // When offline, the dialog is shown and the list is not loaded, so the cached file
                // is not read either.
                if (NetWorkUtils.isNetworkConnected(this)) {
                    loadCountryList();
                } else {
                    DialogUtils.showNoNetworkDialog(this);
                }
                break;
            case R.id.ckb_agree:// 协议
                // Passing null re-evaluates the button after the checkbox toggles, without
                // changing any field's marks.
                boolean state = validateField(null);
                updateSubmitButton(state);
                break;
            case R.id.btn_submit:// 提交
                // Submission relies on the button's enabled state; nothing is validated again
                // here.
                submitDetails();
                break;
        }
    }

    // 用户协议、隐私协议的可点击文字
    public SpannableString createLinkText(String name, String flag) {
        String linkText = MyApplication.translate(name);
        SpannableString spanString = new SpannableString(linkText);
        // flag
        // 1隐私
        // 2用户协议
        LinkSpan clickableSpan = new LinkSpan(this, flag);
        clickableSpan.setOnLinkClickListener(linkClickListener);

        spanString.setSpan(clickableSpan, 0, linkText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文字的前景色
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0098CB")), 0, linkText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Switches on the clicked view's tag, using the same "1" and "2" values given to
     * createLinkText; any other value does nothing.
     */
    private LinkSpan.OnLinkClickListener linkClickListener = new LinkSpan.OnLinkClickListener() {
        @Override
        public void onLinkClick(View view) {
            String str = (String) view.getTag();
            // flag
            // 1隐私
            // 2用户协议
            switch (str) {
                case "1":
                    openDocument("Privacy");
                    break;
                case "2":
                    openDocument("Terms");
                    break;
            }
        }
    };

    /**
     * Requests the document whose type is "Privacy" or "Terms".
     */
    private void openDocument(String type) {
        ApiRequest request = new ApiRequest(ApiUrls.DOCUMENT);
        request.addParam("type", type);
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String s) {
            }
        });
    }

    /**
     * Replaces countries only when parsing gives a non-null entity; getList may still be null, and
     * showCountryPicker checks for that.
     */
    private void parseCountryList(String response) {
        CountryListEntity countryListEntity = JSON.parseObject(response, CountryListEntity.class);
        if (countryListEntity != null) {
            countries = countryListEntity.getList();
        }
    }

    public void loadCountryList() {
        // One cache file per language value from ApiUrls.getLanguage, read before the request so
        // that the error path can use it.
        final String key = AppPaths.CACHE_DIR + "/country_list_" + ApiUrls.getLanguage() + ".tmp";
        final String cachedJson = FileUtils.readFile(key);

        ApiRequest request = new ApiRequest(ApiUrls.COUNTRY_LIST);
        request.addParam("area", "");
        HttpClient.execute(request, new ResponseCallback<String>(this, false) {
            @Override
            public void onSuccess(String response) {
                // The cache is rewritten only for a non-empty response that differs from what was
                // read; the response is parsed in either case.
                if (!TextUtils.isEmpty(response)) {
                    if (!cachedJson.equals(response)) {
                        FileUtils.writeFile(key, response);
                    }
                }
                parseCountryList(response);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Shows whatever list onSuccess or onError left in countries.
                showCountryPicker();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                parseCountryList(cachedJson);
            }
        });
    }

    private void showCountryPicker() {
        // With no countries loaded, the tap ends here and no picker appears.
        if (countries == null || countries.size() <= 0) {
            return;
        }
        countryPicker = PickerBuilder.createOptionsPicker(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                countryIndex = option1;
                CountryListEntity.CountryItem cItem = countries.get(option1);
                if (cItem != null) {
                    countryTextView.setText(cItem.getName());

                    phoneCodeView.getEtVerification().setText(cItem.getTelabbr());
                    // Moves the cursor to the end of the filled phone code.
                    phoneCodeView.getEtVerification().setSelection(cItem.getTelabbr().length());

                    // Concatenating with "" turns the id into a string whatever its type.
                    countryCode = cItem.getId() + "";

                    boolean state = validateField(null);
                    updateSubmitButton(state);
                }
            }
        }, new DpOptionsPickerBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap on a row selects that option in the open picker.
                DpOptionsPickerBuilder.setSelectedOption(countryPicker, position);
            }
        }, countries);
        // Reopens on the previous choice, or on the first country if none was made.
        countryPicker.setSelectOptions(countryIndex);
        countryPicker.show();
    }

    /**
     * Sends gender as its index string and the country name trimmed from the text view. Only a
     * reply state of "11" leads to the next screen; any other state stays on this screen.
     */
    private void submitDetails() {
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_DETAILS);
        request.addParam("uuid", uuid);
        request.addParam("firstName", firstNameView.getText());
        request.addParam("lastName", lastNameView.getText());
        request.addParam("gender", gender + "");
        request.addParam("birthDate", birthDate);
        request.addParam("countryName", countryTextView.getText().toString().trim());
        request.addParam("countryCode", countryCode);
        request.addParam("phoneCode", phoneCodeView.getText());
        request.addParam("phoneNumber", phoneNumberView.getText());
        HttpClient.execute(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject != null) {
                    String state = jsonObject.getString("state");
                    // state 为 11 时进入 ActivateSuccessActivity
                    if ("11".equals(state)) {
                        ActivateSuccessActivity.launch(getContext(), email, password);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                DialogUtils.showNoNetworkDialog(RegistFillDetailsActivity.this);
            }
        });
    }

    // 性别选择
    private void showGenderPicker() {
        // A new picker is built on every tap; after a choice, gender holds the index into
        // genderOptions.
        genderPicker = PickerBuilder.createOptionsPicker(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                gender = option1;
                genderTextView.setText(genderOptions.get(option1));

                boolean state = validateField(null);
                updateSubmitButton(state);
            }
        }, new DpOptionsPickerBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                DpOptionsPickerBuilder.setSelectedOption(genderPicker, position);
            }
        }, genderOptions);
        // The previous choice is preselected only when one was made.
        if (gender != -1) {
            genderPicker.setSelectOptions(gender);
        }
        genderPicker.show();
    }

    private void showBirthDatePicker() {
        // The picker opens on 1 January 1980, since monthOfYear counts from 0.
        int year = 1980;
        int monthOfYear = 0;
        int dayOfMonth = 1;

        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // monthOfYear counts from 0, so it indexes the months array directly, while
                    // the stored string adds 1.
                    String[] months = getResources().getStringArray(R.array.months);
                    String mm = (monthOfYear + 1) + "";
                    String yyyy = year + "";
                    String dd = dayOfMonth + "";
                    // Zero-padding gives, for example, month index 2 as "03" and day 7 as "07".
                    if ((monthOfYear + 1) <= 9) {
                        mm = "0" + (monthOfYear + 1);
                    }
                    if (dayOfMonth <= 9) {
                        dd = "0" + dayOfMonth;
                    }
                    birthDate = yyyy + "-" + mm + "-" + dd;
                    // The display shows day, month name and year, while birthDate keeps the padded
                    // numeric form that gets sent.
                    birthDateTextView.setText(dayOfMonth + " " + months[monthOfYear] + " " + year);

                    boolean state = validateField(null);
                    updateSubmitButton(state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, monthOfYear, dayOfMonth);
        DatePicker picker = datePicker.getDatePicker();
        try {
            long time = new Date().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String formatDate = sdf.format(new Date(time));
            // Takes the four-digit year of today's formatted date, subtracts 16 and keeps the same
            // month-day suffix, so birth dates are limited to at least 16 years back.
            int yearNum = Integer.valueOf(formatDate.substring(0, 4)) - 16;
            Date maxdate = sdf.parse(yearNum + formatDate.substring(4));
            picker.setMaxDate(maxdate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // If building that limit fails, the latest selectable date becomes today.
            picker.setMaxDate(new Date().getTime());
        }
        datePicker.show();
    }

}
