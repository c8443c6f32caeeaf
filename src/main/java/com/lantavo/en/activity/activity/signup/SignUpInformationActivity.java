/*
 * Second sign-up step that collects birth date, country, dialling code, phone number and consent
 * ticks, then passes them to the password step. The RegisterInfoEntity carried in the launching
 * intent pre-fills country and dialling code, and is copied, updated and forwarded to
 * SignUpPassActivity on submit. Country and dialling-code picks come back from PhoneCodeActivity
 * through one shared result callback, keyed by request codes 448 and 154. Every text change on the
 * two phone fields goes through afterTextChanged, which checks the number and recomputes whether
 * submit is enabled. A MessageEvent carrying "1" closes the screen.
 */
package com.lantavo.en.activity.activity.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.ui.picker.PickerBuilder;
import com.lantavo.intlapp.dpviews.picker.view.OptionsPickerView;
import com.lantavo.intlapp.dpviews.picker.view.PickerViewFactory;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import app.util.ActivityNavigator;
import app.util.ResultRequester.ActivityResultCallback;
import com.lantavo.en.activity.utils.DateUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.PhoneNumberValidator;
import app.util.SpannableUtils;
import com.lantavo.intlapp.utils.ViewAnimUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：更多资料页面
 */
public class SignUpInformationActivity extends BaseActivity implements OnCompoundDrawableTouchListener.DrawableTouchCallback, TextWatcher {

    private EditText birthDateInput;
    private EditText countryInput;
    private EditText phoneCodeInput;
    private EditText phoneNumberInput;
    private OptionsPickerView datePicker;
    /**
     * Starts at the current time and sets the bounds of the birth-date picker when it is first
     * built; each later pick overwrites it with the chosen date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Button submitButton;
    private AppCompatImageView termsCheckBox;
    private AppCompatImageView emailCheckBox;
    private TextView policyText;
    /**
     * Dialling code used when checking the number. It is set from the intent, from either picker
     * result, or from typing while the code field has focus, so it can lag behind the field's text
     * if that changes without focus.
     */
    private String phoneCode;
    private View dividerView;
    private TextView errorView;

    @Override
    protected int getLayoutId() {

        return R.layout.act_more_information;
    }

    @Override
    protected void initToolbar() {

        super.initToolbar();

        applyStatusBar(getStatusBar().titleBar(R.id.head_root));
    }

    @Override
    protected boolean hasTitleBar() {

        return true;
    }

    @Override
    protected void initViews() {

        // 标语文字
        policyText = findViewById(R.id.policy_text);
        initPolicyText();

        // 填写表单提示
        TextView formTip = bindView(R.id.form_tip_text, true);
        // Joins the four translated tip lines with newlines; taps on this text are routed to
        // onClick, where they toggle the email checkbox.
        formTip.setText(String.format("%s\n%s\n%s\n%s",
                LanguageUtils.translate("VertificationMoreInfo_tips_0"),
                LanguageUtils.translate("VertificationMoreInfo_tips_1"),
                LanguageUtils.translate("VertificationMoreInfo_tips_2"),
                LanguageUtils.translate("VertificationMoreInfo_tips_3")));

        // 出生日期选择；地区/国家选择；联系电话等
        birthDateInput = bindView(R.id.birthdate_input, true);
        birthDateInput.setHint(LanguageUtils.translate("Activate_FillDetails_selectBirth"));
        countryInput = bindView(R.id.country_input, true);
        countryInput.setHint(LanguageUtils.translate("Activate_FillDetails_MoreInfo_selectCountry"));

        // 电话号码-国家代码
        phoneCodeInput = findViewById(R.id.phone_code_input);
        // A touch on the code field's compound drawable calls back onDrawableTouch, which opens
        // the dialling-code picker.
        phoneCodeInput.setOnTouchListener(new OnCompoundDrawableTouchListener(phoneCodeInput, 195, this));

        phoneNumberInput = findViewById(R.id.phone_number_input);
        phoneNumberInput.addTextChangedListener(this);

        // 注册提交按钮
        submitButton = bindView(R.id.submit_button, true);
        // 两个选择框
        termsCheckBox = bindView(R.id.terms_checkbox, true);
        emailCheckBox = bindView(R.id.email_checkbox, true);

        dividerView = findViewById(R.id.divider_view);
        errorView = findViewById(R.id.error_view);

        ViewAnimUtils.animateAlpha(findViewById(R.id.head_root), 0.5f, 550L);

        // 设置基本信息
        final RegisterInfoEntity info = AccountCreateActivity.getRegisterInfoExtra(getIntent());
        LogUtils.debug(tag, "Collected info: " + info);
        // The country is pre-filled only when both name and code are present, so a partial entity
        // leaves all three fields empty.
        if (!TextUtils.isEmpty(info.getCountryName()) && !TextUtils.isEmpty(info.getCountryCode())) {
            countryInput.setText(info.getCountryName());
            // The tag, not the visible text, holds the country code that submit reads back.
            countryInput.setTag(info.getCountryCode());
            phoneCodeInput.setText(info.getPhoneCode());
            phoneCode = info.getPhoneCode();
        }

        // The watcher is attached only after the pre-fill, so the setText above does not run
        // afterTextChanged or change the error view.
        phoneCodeInput.addTextChangedListener(this);
    }


    private void showBirthDatePicker() {

        KeyboardUtils.hideKeyboard(this);

        // The picker is built once; later calls reuse it, so its bounds stay those computed from
        // the first call even after calendar holds a picked date.
        if (datePicker == null) {
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar min = Calendar.getInstance();
            // With the current year Y, the selectable range runs from Y-100 to Y-16 on today's
            // month and day, and the wheel opens on Y-30.
            min.set(calendar.get(Calendar.YEAR) - 100, month, day);
            Calendar max = Calendar.getInstance();
            max.set(calendar.get(Calendar.YEAR) - 16, month, day);
            Calendar selected = Calendar.getInstance();
            selected.set(calendar.get(Calendar.YEAR) - 30, month, day);
            datePicker = PickerViewFactory.create(PickerBuilder.newBuilder(SignUpInformationActivity.this, min, max, selected, new OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date, View v) {

                    try {
                        calendar.setTime(date);
                        String backFormat = DateUtils.format("yyyy-MM-dd", calendar.getTime());
                        birthDateInput.setText(DateUtils.formatDate(backFormat, SignUpInformationActivity.this));
                        // 后台格式；页面显示格式
                        birthDateInput.setTag(backFormat);

                        updateSubmitState();
                    } catch (Exception e) {
                        // On failure the error is only logged and the submit state is not
                        // recomputed.
                        LogUtils.error(e.getMessage());
                    }
                }
            }).build());
        }

        datePicker.show();
    }

    @Override
    public void onDrawableTouch(int x) {

        // The touch position is ignored; request code 448 marks a pick that changes only the
        // dialling code.
        PhoneCodeActivity.launch(this, 448, activityResultListener);
    }

    private ActivityResultCallback activityResultListener = new ActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled results and results without a country are dropped, leaving the fields
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                CountryListEntity.CountryItem country = PhoneCodeActivity.getCountryFromIntent(data);
                if (country == null) return;
                switch (requestCode) {
                    case 448:
                        phoneCode = country.getTelabbr();
                        phoneCodeInput.setText(phoneCode);
                        // The field is non-null here because setText was just given phoneCode, so
                        // length() is the end position.
                        phoneCodeInput.setSelection(phoneCode.length()); // 光标移至末端
                        break;
                    case 154:
                        phoneCode = country.getTelabbr();
                        countryInput.setText(country.getName());
                        // Here the tag is an Integer id, while the pre-fill stores a String.
                        // Submit turns either one into text by string concatenation.
                        countryInput.setTag(Integer.valueOf(country.getId()));
                        // Setting the watched code field runs afterTextChanged, which is what
                        // refreshes the submit button after a country pick, since the country
                        // field has no watcher.
                        phoneCodeInput.setText(country.getTelabbr());
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.birthdate_input:
                // 选择出生日期
                showBirthDatePicker();
                break;
            case R.id.country_input:
                // 选择地区
                KeyboardUtils.hideKeyboard(SignUpInformationActivity.this);
                PhoneCodeActivity.launchWithType(this, 154, 1, activityResultListener);
                break;
            case R.id.terms_checkbox:
                toggleCheckBox(termsCheckBox);
                break;
            case R.id.email_checkbox:
            // A tap on the tip text toggles the email checkbox too.
            case R.id.form_tip_text:
                toggleCheckBox(emailCheckBox);
                break;
            case R.id.submit_button: {

                // A fresh copy of the intent's entity is filled each time, so repeated submits
                // start from the same original data. The terms tick is not stored, and the email
                // tick becomes allowReceiveEmail.
                RegisterInfoEntity info = AccountCreateActivity.getRegisterInfoExtra(getIntent());
                info.setBirthDate((String) birthDateInput.getTag());
                info.setCountryName(DensityUtils.getText(countryInput));
                info.setCountryCode(countryInput.getTag() + "");
                info.setPhoneCode(DensityUtils.getText(phoneCodeInput));
                info.setPhoneNumber(DensityUtils.getText(phoneNumberInput));
                info.setAllowReceiveEmail(emailCheckBox.isSelected());

                ActivityNavigator.startClassWithExtras(this, SignUpPassActivity.class, AccountCreateActivity.createArguments(info));
                break;
            }
        }
    }

    private void toggleCheckBox(AppCompatImageView checkBox) {
        KeyboardUtils.hideKeyboard(this);
        // The selected state is the checked state; the submit state is rechecked because the terms
        // tick gates the button.
        checkBox.setSelected(!checkBox.isSelected());
        updateSubmitState();
    }

    private void initPolicyText() {
        // Each helper call records the length before a part is appended and spans from there to
        // the current end. Parts 1, 3, 5 and 7 become checkbox-toggling text. Parts 2, 4 and 6
        // become links that request the "Terms", "TermsOfUse" and "Privacy" documents.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part1")).append(" ");
        appendCheckBoxSpan(builder, 0);
        final int termsStart = builder.length();
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part2"));
        appendClickableLink(builder, termsStart, "Terms");
        final int pricacyStart = builder.length();
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part3"));
        appendCheckBoxSpan(builder, pricacyStart);
        final int privacyStart = builder.length();
        builder.append(" ");
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part4"));
        appendClickableLink(builder, privacyStart, "TermsOfUse");
        final int checkBoxStart2 = builder.length();
        builder.append(" ").append(LanguageUtils.translate("moreInfo_checkBox_part5")).append(" ");
        appendCheckBoxSpan(builder, checkBoxStart2);
        final int switchStart = builder.length();
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part6"));
        appendClickableLink(builder, switchStart, "Privacy");
        final int switchEnd = builder.length();
        builder.append(LanguageUtils.translate("moreInfo_checkBox_part7"));
        appendCheckBoxSpan(builder, switchEnd);

        policyText.setText(builder);
        // A transparent highlight hides the tap flash on spans; LinkMovementMethod is what makes
        // ClickableSpan receive clicks at all.
        policyText.setHighlightColor(Color.TRANSPARENT);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendClickableLink(SpannableStringBuilder builder, final int start, final String type) {
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {

                requestDocument(type);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        }, start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableUtils.applyColor(builder, ContextCompat.getColor(this, R.color.moreinfo_link_color), start, builder.length());
        SpannableUtils.applyStyle(builder, Typeface.NORMAL, start, builder.length());
    }

    private void appendCheckBoxSpan(SpannableStringBuilder builder, final int start) {
        builder.setSpan(createCheckBoxSpan(), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableUtils.applyColor(builder, ContextCompat.getColor(this, R.color.moreinfo_checkbox_text), start, builder.length());
    }

    private ClickableSpan createCheckBoxSpan() {

        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Every checkbox-text span toggles the terms checkbox, not the email one.
                toggleCheckBox(termsCheckBox);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                super.updateDrawState(ds);
                ds.setUnderlineText(false); //去除超链接的下划线
            }
        };
    }

    /**
     * 文件页面
     */
    private void requestDocument(String code) {

        // Sends the document type under the "type" key to the document endpoint.
        ApiRequest request = new ApiRequest(ApiUrls.documentUrl);
        request.put("type", code);
        HttpClient.execute(request, new ResponseCallback<String>(this) {

            @Override
            public void onSuccess(String data) {
            }
        });
    }

    /* Input Validation ------------------------------------------------------------------------>>> */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Shared by both phone fields, so s is whichever one changed. Emptying the code field
        // while it has focus hides the error; emptying the number leaves the error view as it was.
        if (TextUtils.isEmpty(s)) {
            if (phoneCodeInput.isFocused())
                setErrorVisible(true);
        } else {
            if (phoneCodeInput.isFocused() || phoneNumberInput.isFocused()) {
                if (phoneCodeInput.isFocused()) {
                    // Typing in the code field updates phoneCode before validation, since
                    // checkPhoneCode reads the field rather than the input text.
                    phoneCode = s.toString();
                }
                checkPhoneCode();
            }
        }

        // Runs for every edit, so the button always reflects the latest texts and error view.
        updateSubmitState();
    }

    /**
     * 根据校验结果设置错误提示视图：true 时隐藏，false 时显示
     */
    private void setErrorVisible(boolean state) {

        // Inverted flag: true means the number passed, so the error hides and the divider turns
        // gray; false shows the error and turns the divider red.
        errorView.setVisibility(state ? View.GONE : View.VISIBLE);
        dividerView.setBackgroundColor(ContextCompat.getColor(this, state ? R.color.gray_line : R.color.red));
    }

    /**
     * 电话格式&有效性检查
     */
    private void checkPhoneCode() {

        String phoneNumber = DensityUtils.getText(phoneNumberInput);
        // An empty number is not validated, so no error is shown for it here.
        if (!TextUtils.isEmpty(phoneNumber)) {
            boolean valid = PhoneNumberValidator.isValidPhoneNumber(phoneNumber, phoneCode);
            setErrorVisible(valid);
        }
    }

    /**
     * 更新提交按钮的可用状态
     */
    private void updateSubmitState() {

        final String birthDate = DensityUtils.getText(birthDateInput);
        final String country = DensityUtils.getText(countryInput);
        final String code = DensityUtils.getText(phoneCodeInput);
        final String phone = DensityUtils.getText(phoneNumberInput);

        // The email tick is optional; a visible phone error blocks submit even when every field is
        // filled.
        final boolean enabled = !TextUtils.isEmpty(birthDate)
                && !TextUtils.isEmpty(country)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(phone)
                && termsCheckBox.isSelected()
                && errorView.getVisibility() != View.VISIBLE;

        submitButton.setEnabled(enabled);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {

        super.onEventMainThread(event);

        // Only the message "1" closes this screen; other events are handled only by the base
        // class.
        if ("1".equals(event.getMessage())) {
            // FINISH
            finish();
        }
    }
}
