/*
 * Activates an existing membership: the user enters a 16-digit membership number and a password,
 * and the activate button becomes clickable only when both fields pass the checks in the text
 * watcher. Tapping it posts both values to one of two endpoints, chosen by whether the user is
 * logged in. A shared response handler then either shows server notes under the fields, or moves
 * on to the success page when logged in or to account creation with the returned uuid when logged
 * out. The login prompt views are shown only while logged out and are re-evaluated when a
 * login-success event arrives over EventBus, which is registered in initView and unregistered in
 * onDestroy.
 */
package com.lantavo.en.activity.activity.signup;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import app.util.ActivityTracker;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * ActivateAccountActivity 账号激活页面
 */
public class ActivateAccountActivity extends BaseActivity {
    private MyTextView titleText;
    private MyTextView benefitTipsText;
    private MyTextView membershipLabel;
    private MyTextView codeLabel;
    private MyTextView activateButton;
    private VerificationTextView membershipInput;
    private VerificationTextView passwordInput;
    private MyTextView loginSubheadText;
    private MyTextView loginHintText;
    private MyButton loginButton;
    private View divider;

    /**
     * Overwritten by each activation response and read by gotoRegisterAccount.
     */
    private String uuid;
    /**
     * initData replaces this default with the intent's "from" extra, which is null when the extra
     * is absent.
     */
    private String fromSource = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activate_account;
    }

    @Override
    protected void initData() {
        // These calls use views assigned in initView. Any exception is printed, and the remaining
        // steps in the block are skipped.
        try {
            fromSource = getIntent().getStringExtra("from");
            titleText.setText(MyApplication.translate("Activate_Account_title"));
            membershipLabel.setText(LanguageUtils.translate("Membership_no"));
            codeLabel.setText(MyApplication.translate("Activate_Account_code"));
            activateButton.setText(MyApplication.translate("Activate_Account_activateBtn"));
            // The limit of 16 matches the exact length that the watcher requires for the
            // membership number.
            membershipInput.setFilters(16);
            membershipInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.llToolbar));
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy.
        EventBusHelper.register(this);
        titleText = findViewById(R.id.tvTitle);
        benefitTipsText = findViewById(R.id.titleText);
        membershipLabel = findViewById(R.id.membership_label);
        codeLabel = findViewById(R.id.tv_code);
        activateButton = (MyTextView) bindView(R.id.tvActivate, true);
        membershipInput = findViewById(R.id.etMemberNumber);
        passwordInput = findViewById(R.id.et_account_name);
        // The button starts unclickable, and only updateActivateButtonState enables it, once both
        // fields are valid.
        activateButton.setClickable(false);
        // Each watcher keeps the inner edit text so that onTextChanged can tell by reference which
        // field changed.
        membershipInput.getEtVerification().addTextChangedListener(new VerificationTextWatcher(membershipInput.getEtVerification()));
        passwordInput.getEtVerification().addTextChangedListener(new VerificationTextWatcher(passwordInput.getEtVerification()));

        loginHintText = findViewById(R.id.loginHintText);
        loginSubheadText = findViewById(R.id.loginSubhead);
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        divider = findViewById(R.id.loginDivider);

        loginHintText.setText(LanguageUtils.translate("already_have_an_account"));
        loginSubheadText.setText(LanguageUtils.translate("Activate_login_subhead"));
        loginButton.setText(LanguageUtils.translate("Registration_Welcome_login"));
        benefitTipsText.setText(LanguageUtils.translate("activate_enjoy_benefit_tips"));
        // Hides the login prompts when the user is already logged in.
        updateLoginViewsVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ivBack:
            onBackPressed();
            break;

        case R.id.loginButton:
            LoginActivity.startLogin(this, 2);
            break;

        case R.id.tvActivate:

            // Both branches send the same two trimmed values and share handleActivationResponse;
            // only the endpoint depends on the login state.
            if (MyApplication.isLoggedIn()) {
                activateWithCard();
            } else {
                activateWithMembership();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String action = event.getMessage();
        switch (action) {
        case "require_login_success":
            // After a login, any WelcomeActivity still tracked in the stack is closed, and the
            // login prompts here are re-evaluated against the new login state.
            Activity welcome = ActivityTracker.getInstance().findActivity(WelcomeActivity.class);
            if (welcome != null) {
                welcome.finish();
            }
            updateLoginViewsVisibility();
            break;

        default:
            break;
        }
    }

    /**
     * 未登录时激活账号
     */
    private void activateWithMembership() {
        // Sends the trimmed membership number and password. On failure, the base callback's error
        // handling runs before the generic error dialog.
        ApiRequest request = new ApiRequest(ApiUrls.ACTIVATE_ACCOUNT);
        request.addParam("membershipNo", membershipInput.getText().toString().trim());
        request.addParam("pwd", passwordInput.getText().toString().trim());
        HttpClient.execute(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String data) {
                handleActivationResponse(data);
            }

            @Override
            public void onError(Throwable throwable, boolean show) {
                super.onError(throwable, show);
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * 已登录时激活账号
     */
    private void activateWithCard() {
        // Uses the same parameters and response handler as the logged-out request, but a different
        // endpoint.
        ApiRequest request = new ApiRequest(ApiUrls.ACTIVATE_ACCOUNT_LOGGED_IN);
        request.addParam("membershipNo", membershipInput.getText().toString().trim());
        request.addParam("pwd", passwordInput.getText().toString().trim());
        HttpClient.execute(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onSuccess(String data) {
                handleActivationResponse(data);
            }

            @Override
            public void onError(Throwable throwable, boolean show) {
                super.onError(throwable, show);
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }
        });
    }

    /**
     * 激活账号的响应
     */
    private void handleActivationResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing or empty uuid means activation did not go through, and the server notes
            // are shown instead.
            uuid = jsonObject.optString("uuid");
            if (TextUtils.isEmpty(uuid)) {
                String activationNote = jsonObject.optString("activationNote");
                String dragoncardNote = jsonObject.optString("dragoncardNote");
                // Each note is shown only if present and marks its own field invalid:
                // activationNote goes under the password, and dragoncardNote goes under the
                // membership number.
                if (!TextUtils.isEmpty(activationNote)) {
                    passwordInput.setVerificationText(activationNote);
                    passwordInput.setIsVerification(false);
                }
                if (!TextUtils.isEmpty(dragoncardNote)) {
                    membershipInput.setVerificationText(dragoncardNote);
                    membershipInput.setIsVerification(false);
                }
                // The button is disabled directly here rather than through
                // updateActivateButtonState. The next edit to either field re-runs the watcher and
                // recomputes the button state.
                activateButton.setBackgroundResource(R.drawable.bg_full_white_r14);
                activateButton.setClickable(false);
            } else {
                // Login state is checked again when the response arrives, so the destination
                // follows the state at that moment rather than the endpoint used.
                if (MyApplication.isLoggedIn()) {
                    gotoActivateSuccess();
                } else {
                    gotoRegisterAccount();
                }
            }
        } catch (Exception e) {
            // A response that is not valid JSON is printed and leaves the screen unchanged.
            e.printStackTrace();
        }
    }

    private void gotoActivateSuccess() {
        Bundle bundle = new Bundle();
        // Tags the success page with this screen as its origin.
        bundle.putString("from", "ActivateAccountActivity");
        ActivityNavigator.startClassWithExtras(this, ActivateSuccessActivity.class, bundle);
    }

    private void gotoRegisterAccount() {
        // Passes the uuid from the latest response to account creation.
        RegistCreateAccountActivity.start(this, uuid);
    }

    private void updateLoginViewsVisibility() {
        // All four login prompt views always share one visibility: hidden when logged in, visible
        // otherwise.
        int visibility = MyApplication.isLoggedIn() ? View.GONE : View.VISIBLE;
        divider.setVisibility(visibility);
        loginHintText.setVisibility(visibility);
        loginSubheadText.setVisibility(visibility);
        loginButton.setVisibility(visibility);
    }

    private void updateActivateButtonState() {
        // Both fields must be marked valid. For example, a 16-digit number with an empty password
        // keeps the button white and unclickable.
        if (membershipInput.isVerification() && passwordInput.isVerification()) {
            activateButton.setBackgroundResource(R.drawable.bg_activate_button_enabled);
            activateButton.setClickable(true);
        } else {
            activateButton.setBackgroundResource(R.drawable.bg_full_white_r14);
            activateButton.setClickable(false);
        }
    }

    /**
     * 输入内容校验监听
     */
    private class VerificationTextWatcher implements TextWatcher {
        private MyEditText editText;

        public VerificationTextWatcher(View editText) {
            // For any other view, editText stays null, so neither branch in onTextChanged matches
            // and only the button state is refreshed.
            if (editText instanceof MyEditText) {
                this.editText = (MyEditText) editText;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fields are identified by comparing references with each input's inner edit text.
            if (editText == passwordInput.getEtVerification()) {
                int length = passwordInput.getText().trim().toString().length();
                // Any non-blank password counts as valid and clears the field's message. A blank
                // one only marks the field invalid and leaves any earlier message in place.
                if (length <= 0) {
                    passwordInput.setIsVerification(false);
                } else {
                    passwordInput.setVerificationText("");
                    passwordInput.setIsVerification(true);
                }
            } else if (editText == membershipInput.getEtVerification()) {
                int length = membershipInput.getText().trim().toString().length();
                // The trimmed number must be exactly 16 characters long: 15 or 17 marks it
                // invalid, while 16 clears the message and marks it valid.
                if (length != 16) {
                    membershipInput.setIsVerification(false);
                } else {
                    membershipInput.setVerificationText("");
                    membershipInput.setIsVerification(true);
                }
            }
            // Runs after every change, so the button reflects the latest state of both fields.
            updateActivateButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
