/*
 * Sets the password for the account identified by the uuid extra, using a password field and a
 * confirm field. Submit is enabled only once both trimmed fields reach six characters. On submit,
 * validateInputs applies the full password rules and the match check and writes error texts under
 * each field. The password is then encrypted and posted. Success opens ActivateSuccessActivity
 * with the email, the plain password and this class's simple name. The text watchers refresh each
 * field's verification flag and clear its error text while typing.
 */
package com.lantavo.en.activity.activity.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.crypto.PasswordEncryptor;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

public class ActivatePasswordActivity extends BaseActivity {

    private MyTextView titleView;
    private MyTextView firstLabel;
    private MyTextView promptLabel;
    private MyTextView confirmLabel;
    private MyTextView submitButton;
    private VerificationTextView confirmView;
    private VerificationTextView passwordView;
    /**
     * Stays "" if the intent carries no uuid, and is sent that way.
     */
    private String uuid = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activate_password_3_2;
    }

    /**
     * Both fields are checked even when the first fails, so both can show messages at once. The
     * confirm field gets the rule error first and the mismatch error only when it passes the rules
     * but differs from the password.
     */
    private boolean validateInputs() {
        String confirm = confirmView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        int passwordValid = 0;
        if (SensitiveInputView.isPasswordValid(password)) {
            passwordView.setVerificationText("");
            passwordValid = 1;
        } else {
            passwordView.setVerificationText(MyApplication.translate("Password_passwordError_3_2"));
        }

        int confirmValid = 0;
        if (SensitiveInputView.isPasswordValid(confirm)) {
            if (confirm.equals(password)) {
                confirmView.setVerificationText("");
                confirmValid = 1;
            } else {
                confirmView.setVerificationText(MyApplication.translate("Forgot_thirdstep_error_different"));
            }
        } else {
            confirmView.setVerificationText(MyApplication.translate("Password_passwordError_3_2"));
        }

        return passwordValid != 0 && confirmValid != 0;
    }

    /**
     * The trimmed plain password is handed on together with the email from this screen's intent.
     * The simple class name identifies this screen as the caller.
     */
    private void goToSuccess() {
        ActivateSuccessActivity.launchWithFrom(ActivatePasswordActivity.this,
                getIntent().getStringExtra("email"),
                passwordView.getText().toString().trim(),
                getClass().getSimpleName());
    }

    /**
     * A looser check than validateInputs, based only on length. For example, "12345 " trims to 5
     * characters and keeps the button grey.
     */
    private void updateSubmitButton() {
        String confirm = confirmView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        if (password != null && password.length() >= 6 && confirm != null && confirm.length() >= 6) {
            submitButton.setBackgroundResource(R.drawable.bg_rect_red_shape);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_round_alpha_cccccc);
            submitButton.setClickable(false);
        }
    }

    /**
     * Validation runs before the clickable check, so error texts appear even when the button is
     * disabled.
     */
    private void submitPassword() {
        if (!validateInputs()) {
            return;
        }
        if (!submitButton.isClickable()) {
            return;
        }
        String password = passwordView.getText().toString().trim();
        ApiRequest apiRequest = new ApiRequest(ApiUrls.ACTIVATE_PASSWORD);
        apiRequest.addParam("uuid", uuid);
        // Only the encrypted form of the trimmed password is sent.
        apiRequest.addParam("password", PasswordEncryptor.encrypt(password));
        HttpClient.execute(apiRequest, new ResponseCallback<String>(ActivatePasswordActivity.this, true) {
            @Override
            public void onSuccess(String response) {
                goToSuccess();
            }

            @Override
            public void onError(Throwable e, boolean netError) {
                super.onError(e, netError);
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void initData() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("uuid")) {
                uuid = bundle.getString("uuid");
            }
            titleView.setText(MyApplication.translate("Activate_Password_title"));
            submitButton.setText(MyApplication.translate("Activate_Password_activeButton"));
            firstLabel.setText(MyApplication.translate("Activate_Password_first"));
            confirmLabel.setText(MyApplication.translate("Activate_Password_confirm"));
            promptLabel.setText(MyApplication.translate("Password_prompt_3_2"));

            // Masks both fields as password input.
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // Sets the initial grey, disabled state, since both fields start empty.
            updateSubmitButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(ActivatePasswordActivity.this).titleBar(R.id.groupToolbar));
    }

    @Override
    protected void bindViews() {
        titleView = (MyTextView) findViewById(R.id.title);
        firstLabel = (MyTextView) findViewById(R.id.firstLabel);
        promptLabel = (MyTextView) findViewById(R.id.promptLabel);
        confirmLabel = (MyTextView) findViewById(R.id.confirmLabel);
        passwordView = (VerificationTextView) findViewById(R.id.passwordView);
        confirmView = (VerificationTextView) findViewById(R.id.confirmView);
        submitButton = (MyTextView) findClickableView(R.id.activateButton, true);
        submitButton.setClickable(false);
        confirmView.getEtVerification().addTextChangedListener(new PasswordTextWatcher(confirmView.getEtVerification()));
        passwordView.getEtVerification().addTextChangedListener(new PasswordTextWatcher(passwordView.getEtVerification()));
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activateButton:
                submitPassword();
                break;
        }
    }

    /**
     * Works in afterTextChanged. The confirm field counts as valid only when it passes the rules
     * and equals the current password. Each edit clears that field's error text until the next
     * submit.
     */
    private class PasswordTextWatcher implements TextWatcher {

        private MyEditText editText;

        public PasswordTextWatcher(View view) {
            if (view instanceof MyEditText) {
                editText = (MyEditText) view;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String confirm = confirmView.getText().toString().trim();
            String password = passwordView.getText().toString().trim();

            if (editText == passwordView.getEtVerification()) {
                if (SensitiveInputView.isPasswordValid(password)) {
                    passwordView.setIsVerification(true);
                } else {
                    passwordView.setIsVerification(false);
                }
                passwordView.setVerificationText("");

            } else if (editText == confirmView.getEtVerification()) {
                if (SensitiveInputView.isPasswordValid(confirm) && confirm.equals(password)) {
                    confirmView.setIsVerification(true);
                } else {
                    confirmView.setIsVerification(false);
                }
                confirmView.setVerificationText("");
            }
            updateSubmitButton();
        }
    }
}
