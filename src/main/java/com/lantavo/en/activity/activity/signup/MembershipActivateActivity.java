/*
 * Activates a membership from a membership number and an activation code. The number field is
 * capped at 19 characters and can be prefilled from the "membership_number" extra in groups of
 * four. Submit is enabled only when the field holds exactly 19 characters and the code view
 * reports complete, which is checked after each number edit and each code change. On success the
 * returned uuid goes into a registration record that is confirmed at once for a logged-in user or
 * handed to the e-mail sign-up screen otherwise. Server error codes pick a dialog, an inline error
 * or an offer to log in.
 */
package com.lantavo.en.activity.activity.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.manager.HelpLauncher;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.CodeView;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.util.StringGroupUtils;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * Acts as listener for both inputs, so the number field and the code view feed the same submit
 * check.
 */
public class MembershipActivateActivity extends BaseActivity implements TextWatcher, CodeView.OnTextChangedListener {

    private Button btnSubmit;
    private EditText etMembership;
    private CodeView vMembershipCode;
    private View vErrorBg;
    private TextView tvError;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_membership_activate;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(getImmersionBar().titleBar(R.id.cl_toolbar));
    }

    @Override
    protected boolean enableBackNavigation() {
        return true;
    }

    @Override
    protected void initView() {
        String membership = getIntent().getStringExtra("membership_number");
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewWithClick(R.id.id_trouble_immediate, true);
        etMembership = findViewById(R.id.et_membership);

        vMembershipCode = findViewById(R.id.view_membership_code);
        vMembershipCode.setOnTextChangedListener(this);

        vErrorBg = findViewById(R.id.view_error_bg);
        tvError = findViewById(R.id.tv_error);

        // A prefilled number is shown grouped and the code view is marked complete. Otherwise the
        // keyboard is requested on the number field 500 ms later.
        boolean hasMembership = !TextUtils.isEmpty(membership);
        if (hasMembership) {
            etMembership.setText(StringGroupUtils.insertSeparatorEvery(membership, 4, " "));
            vMembershipCode.markComplete();
        } else {
            etMembership.postDelayed(this::showKeyboard, 500);
        }
        DateUtils.attachInput(etMembership);
        // The 19-character cap equals the exact length the submit check needs. For example, 16
        // digits in groups of four with three spaces, "1234 5678 9012 3456", is 19 characters.
        etMembership.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        etMembership.addTextChangedListener(this);
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Any edit of the number also hides a visible inline error by calling showError(null).
        boolean enabled = DensityUtils.getText(etMembership).length() == 19 && vMembershipCode.isComplete();
        setSubmitEnabled(enabled);
        if (tvError.getVisibility() == View.VISIBLE) {
            showError(null);
        }
    }

    @Override
    public void onCodeChanged(boolean complete, String text) {
        // Ignores the listener arguments and re-reads both inputs, so the result matches
        // afterTextChanged.
        boolean enabled = DensityUtils.getText(etMembership).length() == 19 && vMembershipCode.isComplete();
        setSubmitEnabled(enabled);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Finishes this screen when a login success event arrives, e.g. after the login offered
        // for an existing number.
        if ("event_login_success".equals(event.getMessage())) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_trouble_immediate:
                HelpLauncher.launch(this);
                break;
            case R.id.btn_submit:
                submitMembership();
                break;
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        btnSubmit.setEnabled(enabled);
    }



    private void submitMembership() {
        KeyboardUtils.hideKeyboard(this);
        // Spaces are removed before sending, so "1234 5678 9012 3456" is sent as dragonCode
        // "1234567890123456".
        String membershipNumber = DensityUtils.getText(etMembership).replace(" ", "");
        ApiRequest request = new ApiRequest(ApiUrls.ACTIVATE_MEMBERSHIP);
        request.put("dragonCode", membershipNumber);
        request.put("activePwd", vMembershipCode.getText().trim());
        HttpClient.execute(request, new ResponseCallback<UUIDEntity>(this) {
            @Override
            public void onError(String responseString, String errorMessage) {
                super.onError(responseString, errorMessage);
                // The error body is parsed as UUIDEntity to read errorCode. An unlisted code does
                // nothing. Without a code, the message is shown only if it is non-empty.
                UUIDEntity uuid = JSON.parseObject(responseString, UUIDEntity.class);
                String errorCode = uuid.getErrorCode();
                if (!TextUtils.isEmpty(errorCode)) {
                    switch (errorCode) {
                        case "err_activation_code":
                            DialogUtils.showMessage(getSupportFragmentManager(), errorMessage);
                            break;
                        case "err_dragon_code":
                            showError(errorMessage);
                            break;
                        case "err_dragon_code_exist":
                            showEmailDialog(membershipNumber);
                            break;
                    }
                } else {
                    if (TextUtils.isEmpty(errorMessage)) return;
                    DialogUtils.showMessage(getSupportFragmentManager(), errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onSuccess(UUIDEntity data) {
                UUIDEntity.DataBean userInfoEntity = data.getData();
                // A reply with null data leaves the screen as it is.
                if (userInfoEntity != null) {
                    String uuid = userInfoEntity.getUuid();
                    RegisterInfoEntity registerInfo = new RegisterInfoEntity();
                    registerInfo.setRegType("reg_activation");
                    registerInfo.setUuid(uuid);
                    registerInfo.setMembershipNumber(membershipNumber);
                    // A logged-in user goes straight to confirmation through goToSignUp, while
                    // others continue on the e-mail sign-up screen with the record as arguments.
                    if (LoginUtils.isLoggedIn()) {
                        goToSignUp(MembershipActivateActivity.this, registerInfo);
                    } else {
                        ActivityNavigator.startClassWithExtras(MembershipActivateActivity.this, SignUpEmailAddressActivity.class, AccountCreateActivity.createArguments(registerInfo));
                    }
                }
            }
        });
    }

    public static void goToSignUp(Context context, RegisterInfoEntity registerInfo) {
        goToSignUpWithFlag(context, registerInfo, false);
    }

    /**
     * Confirms the activation for the record's uuid. On success it sets the record's e-mail to the
     * logged-in e-mail and opens the success screen with that e-mail, the record's password, an
     * empty "from" and isShow as the weak-password flag.
     */
    public static void goToSignUpWithFlag(Context context, RegisterInfoEntity registerInfo, boolean isShow) {
        ApiRequest request = new ApiRequest(ApiUrls.CONFIRM_ACTIVATION);
        request.put("uuid", registerInfo.getUuid());
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(context) {
            @Override
            public void onSuccess(BaseResponseEntity data) {
                registerInfo.setEmail(LoginUtils.getLoggedInEmail());
                ActivateSuccessActivity.launchFull(context, registerInfo.getEmail(), registerInfo.getPassword(), "",isShow);
            }
        });
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(etMembership);
    }


    public static void launch(Context context, String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("membership_number", accountId);
        ActivityNavigator.startClassWithExtras(context, MembershipActivateActivity.class, bundle);
    }

    /**
     * Shows the alert for a membership number that already exists.
     */
    private void showEmailDialog(String loginId) {
        // The dialog's result goes to handleEmailDialogResult together with the membership number.
        SignUpEmailAddressActivity.showEmailExistDialog(this, LanguageUtils.translate("Activation_alert_title"),
                (dialog, which) -> handleEmailDialogResult(loginId, dialog, which));
    }

    /**
     * The dialog is always dismissed. Only a which value of 407 opens the login screen, with the
     * membership number passed as "extra_login_id".
     */
    private void handleEmailDialogResult(String loginId, DialogFragment dialog, int which) {
        dialog.dismiss();
        if (which == 407) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_login_id", loginId);
            LoginActivity.startLoginWithBundle(this, bundle);
        }
    }

    /**
     * A null or empty message hides the error text and sets the color_b6b6b6 background. A
     * non-empty message shows the text on the color_red background.
     */
    private void showError(String errorMessage) {
        int bgColor = !TextUtils.isEmpty(errorMessage) ? R.color.color_red : R.color.color_b6b6b6;
        vErrorBg.setBackgroundColor(ContextCompat.getColor(this, bgColor));
        tvError.setText(errorMessage);
        tvError.setVisibility(!TextUtils.isEmpty(errorMessage) ? View.VISIBLE : View.GONE);
    }

}
