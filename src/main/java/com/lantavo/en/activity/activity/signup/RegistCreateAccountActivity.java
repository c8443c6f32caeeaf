/*
 * Registers an account from an email and a password that are each typed twice, sent together with
 * a uuid handed over by the launching screen. initViews uses the views that initView looks up, so
 * initView has to run first. One shared ButtonStateWatcher enables the next button only while all
 * four fields hold non-blank text. A tap on the button runs validateInputs, and the request goes
 * out only if both pairs match and pass their format checks. A reply without emailNote moves on to
 * RegistFillDetailsActivity with the email and the encrypted password; otherwise the note is shown
 * under the confirm email field.
 */
package com.lantavo.en.activity.activity.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.intlapp.dpviews.MyButton;
import app.crypto.PasswordEncryptor;
import app.util.ActivityNavigator;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class RegistCreateAccountActivity extends BaseActivity {

    private VerificationTextView emailView;
    private VerificationTextView confirmEmailView;
    private VerificationTextView passwordView;
    private VerificationTextView confirmPasswordView;
    private MyButton nextButton;

    /**
     * Read from the "bundle_uuid" extra in initViews (null when that extra is absent), sent with
     * the registration request and forwarded to the next screen.
     */
    private String uuid;

    /**
     * Holds the inner EditTexts of the four fields in the order confirm email, email, confirm
     * password, password, so that the watcher can scan them all.
     */
    private List<EditText> editTexts = new ArrayList<>();

    /**
     * Stores the uuid under "bundle_uuid", the same key that initViews reads back.
     */
    public static void start(Context context, String uuid) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_uuid", uuid);
        ActivityNavigator.startClassWithExtras(context, RegistCreateAccountActivity.class, bundle);
    }

    /**
     * Tags each EditText with the view that owns it before registering it; the watcher only resets
     * verification state for tagged fields.
     */
    private void bindVerificationView(VerificationTextView verificationTextView) {
        EditText et = verificationTextView.getEtVerification();
        et.setTag(verificationTextView);
        editTexts.add(et);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_create_account;
    }

    @Override
    protected void initViews() {
        uuid = getIntent().getStringExtra("bundle_uuid");

        confirmPasswordView.setIconVisible(true);
        passwordView.setIconVisible(true);

        // TYPE_TEXT_VARIATION_PASSWORD masks the typed characters in both password fields.
        passwordView.getEtVerification().setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordView.getEtVerification().setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Stays disabled until ButtonStateWatcher sees text in all four fields.
        nextButton.setEnabled(false);

        // Clearing first keeps each field listed once if initViews runs again.
        editTexts.clear();
        bindVerificationView(confirmEmailView);
        bindVerificationView(emailView);
        bindVerificationView(confirmPasswordView);
        bindVerificationView(passwordView);

        // A single watcher instance is shared, because afterTextChanged rescans every field no
        // matter which one changed.
        ButtonStateWatcher textWatcher = new ButtonStateWatcher();
        for (EditText et : editTexts) {
            et.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.top_layout));
    }

    @Override
    protected void initView() {
        confirmEmailView = this.findViewById(R.id.vtv_confirm_email);
        emailView = this.findViewById(R.id.vtv_email);
        confirmPasswordView = this.findViewById(R.id.vtv_confirm_password);
        passwordView = this.findViewById(R.id.vtv_password);

        nextButton = (MyButton) this.findClickableView(R.id.btn_next, true);
        nextButton.setText(MyApplication.translate("Limousine_Detail_Prior3HoursContinue"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // The enabled button only guarantees non-blank fields; matching and format are
                // checked here, and nothing is sent unless validateInputs returns true.
                if (validateInputs()) {
                    submitRegistration();
                }
                break;
        }
    }

    // 注册
    private void submitRegistration() {
        final String email = emailView.getText();
        // Only the encrypted password is sent and passed forward. The email is sent exactly as
        // typed, without trimming.
        final String password = PasswordEncryptor.encrypt(passwordView.getText());
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_ACCOUNT);
        request.addParam("uuid", uuid);
        request.addParam("email", email);
        request.addParam("pwd", password);
        HttpClient.execute(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String s) {
                handleRegisterResponse(s, email, password);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Any request error ends in the no-network dialog, after the base callback has
                // handled it.
                DialogUtils.showNoNetworkDialog(RegistCreateAccountActivity.this);
            }
        });
    }

    /**
     * An empty or missing emailNote counts as success and opens the details screen; otherwise the
     * note appears on the confirm email field and the email hint is cleared. A null parse result
     * does nothing, and parse exceptions are printed with the screen left as it is.
     */
    private void handleRegisterResponse(String json, String email, String password) {
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                String emailNote = jsonObject.getString("emailNote");
                if (TextUtils.isEmpty(emailNote)) {
                    // 下一步
                    RegistFillDetailsActivity.start(RegistCreateAccountActivity.this, uuid, email,
                        password);
                } else {
                    confirmEmailView.setHintText(emailNote, false);
                    emailView.setHintText("", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateInputs() {
        boolean state = true;
        if (!emailView.getText().equals(confirmEmailView.getText())) {
            confirmEmailView.setHintText("", false);
            emailView.setHintText(MyApplication.translate("email_no_match"), false);
            state &= false;
        } else if (!DateUtils.isEmail(emailView.getText())) {
            confirmEmailView.setHintText("", false);
            emailView.setHintText(MyApplication.translate("email_enter_valid_tip"), false);
            state &= false;
        } else {
            // Both email fields are marked verified only when they match and the address passes
            // DateUtils.isEmail.
            confirmEmailView.setIsVerification(true);
            emailView.setIsVerification(true);
        }
        if (!passwordView.getText().equals(confirmPasswordView.getText())) {
            confirmPasswordView.setHintText("", false);
            passwordView.setHintText(MyApplication.translate("pass_no_match"), false);
            state &= false;
        } else if (!SensitiveInputView.isPasswordValid(passwordView.getText())) {
            confirmPasswordView.setHintText("", false);
            passwordView.setHintText(MyApplication.translate("Password_passwordError_3_2"), false);
            state &= false;
        } else {
            confirmPasswordView.setIsVerification(true);
            passwordView.setIsVerification(true);
        }
        return state;
    }

    /**
     * Decides whether the next button is enabled, and clears earlier validation marks when the
     * text changes.
     */
    public class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean state = true;
            // Every non-blank field resets its own pair's verified flags and hints, not only the
            // field that was edited. Blank fields are skipped and force the state to false.
            for (EditText et : editTexts) {
                // Text is trimmed, so a field holding only spaces counts as empty and keeps the
                // button disabled.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    state &= false;
                    continue;
                }

                if (et.getTag() != null) {
                    if (et == passwordView.getEtVerification()
                        || et == confirmPasswordView.getEtVerification()) {
                        passwordView.setIsVerification(false);
                        confirmPasswordView.setIsVerification(false);

                        passwordView.setHintText("", true);
                        confirmPasswordView.setHintText("", true);
                    } else if (et == emailView.getEtVerification()
                        || et == confirmEmailView.getEtVerification()) {
                        emailView.setIsVerification(false);
                        confirmEmailView.setIsVerification(false);

                        confirmEmailView.setHintText("", true);
                        emailView.setHintText("", true);
                    }
                }
                state &= true;
            }

            nextButton.setEnabled(state);
        }
    }

}
