/*
 * Runs the name, country, phone and consent step of sign-up, building on a RegisterInfoEntity read
 * from the launching intent. The name fields and the phone fields each have text watchers that
 * clear or set inline errors and recompute whether the next button is enabled. The country picker
 * and the code picker return through one shared result callback, which tells them apart by request
 * code. phoneCodeAbbr holds the dialling code used for phone validation and is written by the
 * prefill, the picker and typing in the code field. Pressing next posts the names first and, only
 * on success, copies the remaining fields into the entity and opens the password step.
 */
package com.lantavo.en.activity.activity.signup;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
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
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.activity.common.PhoneCodeActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.PhoneNumberValidator;
import app.util.SpannableUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.ViewAnimUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.lantavo.en.activity.R;

/**
 * Acts as its own click, text, focus and drawable-touch listener, so one onClick and one
 * onTextChanged serve several views.
 */
public class SignUpNameActivity extends BaseActivity implements TextWatcher, OnCompoundDrawableTouchListener.DrawableTouchCallback, View.OnFocusChangeListener {
    private EditText firstNameInput;
    private EditText lastNameInput;
    private Button submitButton;
    private View firstNameErrorLine, lastNameErrorLine, divider;
    /**
     * countryError's visibility also works as the phone-validity flag read by updateSubmitState.
     */
    private TextView firstNameError, lastNameError, termsText, countryError;
    private EditText countryInput, phoneCodeInput, phoneNumberInput;
    /**
     * Dialling code passed to PhoneNumberValidator; it is kept apart from the code field's text so
     * the prefill and picker results can set it directly.
     */
    private String phoneCodeAbbr;
    /**
     * A checkbox's checked state is the ImageView's selected flag, flipped by toggleCheckbox.
     */
    private AppCompatImageView termsCheckbox, receiveEmailCheckbox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_name;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        this.setToolbar(this.getImmersionBar().titleBar(R.id.layout_sign_up_toolbar));
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initViews() {
        // Progress starts at one third here and is animated to one half further down.
        ViewAnimUtils.animateProgress(this.findViewById(R.id.layout_sign_up_toolbar), 0.33333334F, 500L);
        ((TextView)this.findViewById(R.id.tv_sign_up_email)).setText(AccountCreateActivity.getRegisterInfoExtra(this.getIntent()).getEmail());
        this.firstNameInput = this.findViewById(R.id.et_sign_up_first_name);
        this.lastNameInput = this.findViewById(R.id.et_sign_up_last_name);
        this.firstNameInput.addTextChangedListener(this);
        this.lastNameInput.addTextChangedListener(this);
        this.submitButton = this.findViewById(R.id.btn_sign_up_next);
        this.submitButton.setOnClickListener(this);
        this.firstNameErrorLine = this.findViewById(R.id.view_first_name_error_line);
        this.firstNameError = this.findViewById(R.id.tv_first_name_error);
        this.lastNameErrorLine = this.findViewById(R.id.view_last_name_error_line);
        this.lastNameError = this.findViewById(R.id.tv_last_name_error);
        this.termsText = this.findViewById(R.id.tv_terms);
        this.buildTermsText();
        // The hint is four translated lines joined by newlines.
        TextView countryHint = (TextView) this.findViewOptional(R.id.tv_sign_up_country_hint, true);
        countryHint.setText(String.format("%s\n%s\n%s\n%s", LanguageUtils.t("VertificationMoreInfo_tips_0"), LanguageUtils.t("VertificationMoreInfo_tips_1"), LanguageUtils.t("VertificationMoreInfo_tips_2"), LanguageUtils.t("VertificationMoreInfo_tips_3")));
        this.countryInput = (EditText) this.findViewOptional(R.id.et_sign_up_country, true);
        this.countryInput.setHint(LanguageUtils.t("Activate_FillDetails_MoreInfo_selectCountry"));
        this.phoneCodeInput = findViewById(R.id.et_sign_up_phone_code);
        // Touching the code field's compound drawable calls onDrawableTouch, which opens the code
        // picker.
        this.phoneCodeInput.setOnTouchListener(new OnCompoundDrawableTouchListener(this.phoneCodeInput, 195, this));
        this.phoneNumberInput = this.findViewById(R.id.et_sign_up_phone_number);
        this.phoneNumberInput.addTextChangedListener(this.phoneWatcher);
        this.submitButton = (Button) this.findViewOptional(R.id.btn_sign_up_next, true);
        this.termsCheckbox = (AppCompatImageView) this.findViewOptional(R.id.iv_terms_check, true);
        this.receiveEmailCheckbox = (AppCompatImageView) this.findViewOptional(R.id.iv_receive_email_check, true);
        this.divider = this.findViewById(R.id.view_sign_up_divider);
        this.countryError = this.findViewById(R.id.tv_country_error);
        ViewAnimUtils.animateProgress(this.findViewById(R.id.layout_sign_up_toolbar), 0.5F, 550L);
        RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(this.getIntent());
        LogUtils.d(this.tag, "Collected info: " + registerInfo);
        // Prefill runs only when both a country name and a country code were saved earlier; the
        // saved phone code then also becomes phoneCodeAbbr.
        if (!TextUtils.isEmpty(registerInfo.getCountryName()) && !TextUtils.isEmpty(registerInfo.getCountryCode())) {
            this.countryInput.setText(registerInfo.getCountryName());
            this.countryInput.setTag(registerInfo.getCountryCode());
            this.phoneCodeInput.setText(registerInfo.getPhoneCode());
            this.phoneCodeAbbr = registerInfo.getPhoneCode();
        }
        // Registered after the prefill above, so writing the saved code does not run validation or
        // update the button.
        this.phoneCodeInput.addTextChangedListener(this.phoneWatcher);
        // Focus on any of the five fields scrolls the form to the focused view.
        this.firstNameInput.setOnFocusChangeListener(this);
        this.lastNameInput.setOnFocusChangeListener(this);
        this.countryInput.setOnFocusChangeListener(this);
        this.phoneCodeInput.setOnFocusChangeListener(this);
        this.phoneNumberInput.setOnFocusChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the two name fields use this watcher, so this recomputes the button after a name
        // edit.
        this.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the name field that has focus gets its error cleared; changes made while any other
        // view has focus return early and leave both errors as they are.
        View focusedView = this.getCurrentFocus();
        TextView textView = null;
        View errorLine = null;
        if (focusedView == this.firstNameInput) {
            textView = this.firstNameError;
            errorLine = this.firstNameErrorLine;
        } else {
            if (focusedView != this.lastNameInput) {
                return;
            }

            textView = this.lastNameError;
            errorLine = this.lastNameErrorLine;
        }

        // An empty message is hidden and the line goes back to its normal colour.
        this.showError("", false, textView, errorLine);
    }

    @Override
    public void onDrawableTouch(int tag) {
        // Request code 448 selects the phone-code branch of countryPickerCallback.
        PhoneCodeActivity.launch(this, 448, this.countryPickerCallback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        AppCompatImageView agreement = null;
        switch(view.getId()) {
            case R.id.btn_sign_up_next:
                // The entity is read from the intent on each click and then filled with the typed
                // names.
                final RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(this.getIntent());
                registerInfo.setFirstName(DensityUtils.getText(this.firstNameInput));
                registerInfo.setLastName(DensityUtils.getText(this.lastNameInput));
                // Only uuid, names and regType go to the server at this step; country, phone and
                // the email choice are added to the entity after success.
                ApiRequest request = new ApiRequest(ApiUrls.REGISTER_NAME);
                request.addParam("uuid", registerInfo.getUuid());
                request.addParam("firstName", registerInfo.getFirstName());
                request.addParam("lastName", registerInfo.getLastName());
                request.addParam("regType", registerInfo.getRegType());
                HttpClient.execute(request, new ResponseCallback<UUIDEntity>(this) {
                    @Override
                    public void onSuccess(UUIDEntity entity) {
                        UUIDEntity.DataBean data = entity.getData();
                        // A non-empty uuid in the reply replaces the one carried from the earlier
                        // step; otherwise the old one is kept.
                        if (data != null && !TextUtils.isEmpty(data.getUuid())) {
                            registerInfo.setUuid(data.getUuid());
                        }

                        registerInfo.setCountryName(DensityUtils.getText(countryInput));
                        // Concatenation turns the tag set by the prefill or the picker into a
                        // string.
                        registerInfo.setCountryCode("" + countryInput.getTag());
                        registerInfo.setPhoneCode(DensityUtils.getText(phoneCodeInput));
                        registerInfo.setPhoneNumber(DensityUtils.getText(phoneNumberInput));
                        registerInfo.setAllowReceiveEmail(receiveEmailCheckbox.isSelected());
                        LogUtils.i(SignUpNameActivity.this.tag, "registerInfo: " + registerInfo);
                        // The completed entity reaches the password step through createArguments.
                        ActivityNavigator.startClassWithExtras(SignUpNameActivity.this, SignUpPassActivity.class, AccountCreateActivity.createArguments(registerInfo));
                    }

                    @Override
                    public void onError(String responseBody, String msg) {
                        super.onError(responseBody, msg);
                        // The error body is parsed to get a machine error code; with none, the
                        // server message is toasted, and with a known code, the message is shown
                        // under the matching name field.
                        UUIDEntity entity = JSON.parseObject(responseBody, UUIDEntity.class);
                        String errorCode = entity.getErrorCode();
                        if (TextUtils.isEmpty(errorCode)) {
                            ToastUtils.show(msg);
                        } else {
                            switch(errorCode) {
                            case "err_input_names":
                                showError(msg, true, firstNameError, firstNameErrorLine);
                                // both names are invalid: also mark the last name
                            case "err_last_name":
                                showError(msg, true, lastNameError, lastNameErrorLine);
                                break;
                            case "err_first_name":
                                showError(msg, true, firstNameError, firstNameErrorLine);
                                break;
                            default:
                                break;
                            }
                        }

                    }

                    // A network failure of this request goes to the base handler, which shows its message.
                    @Override
                    public void onNetworkError(String errMsg) {
                        super.onNetworkError(errMsg);
                    }
                });
                break;

            case R.id.et_sign_up_country:
                KeyboardUtils.hideKeyboard(this);
                // Type 1 with request code 154 picks a whole country, and the callback then fills
                // the country text, its tag and the phone code.
                PhoneCodeActivity.launchWithType(this, 154, 1, this.countryPickerCallback);
                break;

            // Tapping the hint text toggles the email checkbox just as tapping the box does.
            case R.id.iv_receive_email_check:
            case R.id.tv_sign_up_country_hint:
                agreement = this.receiveEmailCheckbox;
                this.toggleCheckbox(agreement);
                break;

            case R.id.iv_terms_check:
                agreement = this.termsCheckbox;
                this.toggleCheckbox(agreement);
                break;

            default:
                break;
        }

    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // A MessageEvent whose message is "1" closes this step.
        if ("1".equals(event.getMessage())) {
            this.finish();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.scrollToFocusedField(v, hasFocus);
    }

    /**
     * Next is enabled only when both names, the country, the phone code and the number are
     * non-empty, the terms are checked and the country error is not shown. Example: everything is
     * filled and terms are checked, but the number fails validation, so countryError is VISIBLE
     * and the button stays disabled.
     */
    private void updateSubmitState() {
        String country = DensityUtils.getText(this.countryInput);
        String phoneCode = DensityUtils.getText(this.phoneCodeInput);
        String phoneNumber = DensityUtils.getText(this.phoneNumberInput);
        this.submitButton.setEnabled(!TextUtils.isEmpty(DensityUtils.getText(this.firstNameInput)) && !TextUtils.isEmpty(DensityUtils.getText(this.lastNameInput)) && !TextUtils.isEmpty(country) && !TextUtils.isEmpty(phoneCode) && !TextUtils.isEmpty(phoneNumber) && this.termsCheckbox.isSelected() && this.countryError.getVisibility() != View.VISIBLE);
    }

    /**
     * Span for the plain parts of the consent sentence: tapping them flips the terms checkbox
     * instead of opening anything, and the underline is removed.
     */
    private ClickableSpan createTermsToggleSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SignUpNameActivity.this.toggleCheckbox(SignUpNameActivity.this.termsCheckbox);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Posts the agreement type ("Terms", "TermsOfUse" or "Privacy") to the AGREEMENT endpoint; the
     * success handler leaves the screen unchanged.
     */
    private void sendTypeRequest(final String type) {
        ApiRequest request = new ApiRequest(ApiUrls.AGREEMENT);
        request.addParam("type", type);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Hides the keyboard, flips the box, then recomputes the button, which depends on the terms
     * box.
     */
    private void toggleCheckbox(AppCompatImageView checkbox) {
        KeyboardUtils.hideKeyboard(this);
        checkbox.setSelected(!checkbox.isSelected());
        this.updateSubmitState();
    }

    /**
     * Marks everything from start to the current end of builder as a link for type, so it must be
     * called right after appending that link's text. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
     */
    private void appendLinkSpan(SpannableStringBuilder builder, int start, final String type) {
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SignUpNameActivity.this.sendTypeRequest(type);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), 17);
        SpannableUtils.applyColor(builder, ContextCompat.getColor(this, R.color.color_6c737f), start, builder.length());
        SpannableUtils.applyStyle(builder, 0, start, builder.length());
    }

    /**
     * Same range rule as appendLinkSpan, but the span toggles the terms checkbox and uses the
     * accent colour.
     */
    private void appendToggleSpan(SpannableStringBuilder builder, int start) {
        builder.setSpan(this.createTermsToggleSpan(), start, builder.length(), 17);
        SpannableUtils.applyColor(builder, ContextCompat.getColor(this, R.color.color_ac6846), start, builder.length());
    }

    /**
     * Builds the consent sentence from seven translated parts, alternating toggle spans and link
     * spans. Each start offset is taken before its text is appended, so each span covers exactly
     * the text just added. Example: if part1 plus its space is 10 characters, the first toggle
     * span covers [0,10), termsStart is 10, and the "Terms" link runs from 10 to the end of part2.
     */
    private void buildTermsText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(LanguageUtils.t("moreInfo_checkBox_part1")).append(" ");
        this.appendToggleSpan(builder, 0);
        int termsStart = builder.length();
        builder.append(LanguageUtils.t("moreInfo_checkBox_part2"));
        this.appendLinkSpan(builder, termsStart, "Terms");
        int touStart = builder.length();
        builder.append(LanguageUtils.t("moreInfo_checkBox_part3"));
        this.appendToggleSpan(builder, touStart);
        int privacyLinkStart = builder.length();
        builder.append(" ").append(LanguageUtils.t("moreInfo_checkBox_part4"));
        this.appendLinkSpan(builder, privacyLinkStart, "TermsOfUse");
        int privacyToggleStart = builder.length();
        builder.append(" ").append(LanguageUtils.t("moreInfo_checkBox_part5")).append(" ");
        this.appendToggleSpan(builder, privacyToggleStart);
        int policyStart = builder.length();
        builder.append(LanguageUtils.t("moreInfo_checkBox_part6"));
        this.appendLinkSpan(builder, policyStart, "Privacy");
        int policyToggleStart = builder.length();
        builder.append(LanguageUtils.t("moreInfo_checkBox_part7"));
        this.appendToggleSpan(builder, policyToggleStart);
        this.termsText.setText(builder);
        // A highlight colour of 0 is transparent, so no box is drawn on tap; LinkMovementMethod is
        // what lets the ClickableSpans receive taps.
        this.termsText.setHighlightColor(0);
        this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses neither argument; it scrolls to the y position, in window coordinates, of whichever
     * view holds focus, and does nothing when no view has focus.
     */
    private void scrollToFocusedField(View view, boolean focused) {
        if (this.getCurrentFocus() != null) {
            int[] location = new int[2];
            this.getCurrentFocus().getLocationInWindow(location);
            LogUtils.d(this.tag, "location: " + location[0] + "," + location[1]);
            ((NestedScrollView)this.findViewById(R.id.scrollView)).smoothScrollTo(0, location[1]);
        }
    }

    /**
     * Passing true hides the error (8 is GONE) and sets the e5e5e5 divider colour; false shows it
     * (0 is VISIBLE). Callers pass the validator's result, so a valid number hides the error.
     */
    private void setCountryErrorVisible(boolean isHidden) {
        this.countryError.setVisibility(isHidden ? 8 : 0);
        this.divider.setBackgroundColor(ContextCompat.getColor(this, isHidden ? R.color.color_e5e5e5 : R.color.color_divider_default));
    }

    /**
     * As in setCountryErrorVisible, 0 is VISIBLE and 8 is GONE.
     */
    private void showError(String message, boolean isError, TextView errorText, View errorLine) {
        errorText.setText(message);
        errorText.setVisibility(isError ? 0 : 8);
        errorLine.setBackgroundColor(ContextCompat.getColor(this, isError ? R.color.color_error_state : R.color.color_line_normal));
    }

    /**
     * Skipped while the number is empty, so clearing the number keeps the previous error state.
     */
    private void validatePhoneCode() {
        String phoneNumber = DensityUtils.getText(this.phoneNumberInput);
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.setCountryErrorVisible(PhoneNumberValidator.isValidPhoneNumber(phoneNumber, this.phoneCodeAbbr));
        }

    }

    /**
     * Shared by the code field and the number field.
     */
    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With non-empty text while either phone field has focus, typing in the code field
            // updates phoneCodeAbbr and the number is then re-validated against it. Emptying the
            // code field while it has focus hides the country error. Text set while neither field
            // has focus, as by the picker, only updates the button.
            if (!TextUtils.isEmpty(s)) {
                if (SignUpNameActivity.this.phoneCodeInput.isFocused() || SignUpNameActivity.this.phoneNumberInput.isFocused()) {
                    if (SignUpNameActivity.this.phoneCodeInput.isFocused()) {
                        SignUpNameActivity.this.phoneCodeAbbr = s.toString();
                    }

                    SignUpNameActivity.this.validatePhoneCode();
                }
            } else if (SignUpNameActivity.this.phoneCodeInput.isFocused()) {
                SignUpNameActivity.this.setCountryErrorVisible(true);
            }

            SignUpNameActivity.this.updateSubmitState();
        }
    };
    // 154: country picked from the country field, 448: phone code picked from the code field
    private final ResultRequester.ActivityResultCallback countryPickerCallback = new ResultRequester.ActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // -1 is Activity.RESULT_OK; a cancelled pick or a missing country changes nothing.
            if (resultCode == -1) {
                CountryListEntity.CountryItem country = PhoneCodeActivity.getCountryFromIntent(data);
                if (country != null) {
                    switch(requestCode) {
                    case 154:
                        SignUpNameActivity.this.phoneCodeAbbr = country.getTelabbr();
                        SignUpNameActivity.this.countryInput.setText(country.getName());
                        // The country id is kept as the tag and later sent as the country code.
                        SignUpNameActivity.this.countryInput.setTag(country.getId());
                        SignUpNameActivity.this.phoneCodeInput.setText(country.getTelabbr());
                        break;
                    case 448:
                        String code = country.getTelabbr();
                        SignUpNameActivity.this.phoneCodeAbbr = code;
                        SignUpNameActivity.this.phoneCodeInput.setText(code);
                        // Puts the cursor after the inserted code.
                        SignUpNameActivity.this.phoneCodeInput.setSelection(code.length());
                        break;
                    default:
                        break;
                    }
                }
            }

        }
    };
}
