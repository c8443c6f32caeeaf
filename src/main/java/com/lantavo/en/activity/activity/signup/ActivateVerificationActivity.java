/*
 * Lets the user enter the code e-mailed for account activation, with the account named by the
 * "uuid" and "email" extras. A text watcher on the code field sets its verification mark whenever
 * it holds text, and updateActivateButton enables the activate button only while that mark is set.
 * Activate sends the uuid and trimmed code. A non-empty "verCodeNote" in the reply is shown on the
 * field and disables the button; any other reply opens the password screen with the same uuid and
 * e-mail. Resend asks for a new code and shows any "note" returned, and change posts a close event
 * and finishes.
 */
package com.lantavo.en.activity.activity.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivateVerificationActivity extends BaseActivity {
    private MyTextView tvTitle;
    private MyTextView tvDesc;
    private MyTextView tvActivate;
    private MyTextView tvPrompt;
    private MyTextView tvPrompt2;
    private MyTextView tvEmail;
    private MyTextView tvChange;
    private MyTextView tvResend;
    private VerificationTextView vtvVerification;

    private String uuid;
    private String email;

    /**
     * Runs on every edit of the code field. Non-blank text clears the previous error message and
     * turns verification on, while blank text (spaces only count as blank because of trim) turns
     * it off. The button is refreshed either way.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (vtvVerification.getText().toString().trim().length() > 0) {
                vtvVerification.setVerificationText("");
                vtvVerification.setIsVerification(true);
            } else {
                vtvVerification.setIsVerification(false);
            }
            updateActivateButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_activate_verification;
    }

    @Override
    protected void initView() {
        tvTitle = (MyTextView) findViewById(R.id.tv_check_email_title);
        tvDesc = (MyTextView) findViewById(R.id.tv_ver_code);
        tvPrompt = (MyTextView) findViewById(R.id.tv_prompt);
        tvPrompt2 = findViewById(R.id.tv_prompt2);
        tvEmail = (MyTextView) findViewById(R.id.tv_email);
        tvActivate = (MyTextView) findViewWithClick(R.id.tv_activate, true);
        tvChange = (MyTextView) findViewWithClick(R.id.tv_change, true);
        tvResend = (MyTextView) findViewWithClick(R.id.tv_resend, true);
        vtvVerification = (VerificationTextView) findViewById(R.id.tv_verification);
        // The button starts unclickable until the watcher sees text.
        tvActivate.setClickable(false);
        vtvVerification.getEtVerification().addTextChangedListener(textWatcher);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.id_immersion_top_view));
    }

    @Override
    protected void initData() {


        // Reads the extras and sets the translated texts. Any exception is only printed, leaving
        // the views as the layout defines them.
        try {
            uuid = getIntent().getStringExtra("uuid");

            email = getIntent().getStringExtra("email");

            tvTitle.setText(MyApplication.translate("Activate_checkEmail_title"));
            tvPrompt.setText(MyApplication.translate("Activate_checkEmail_prompt1"));
            tvDesc.setText(MyApplication.translate("Activate_checkEmail_verCode"));
            tvActivate.setText(MyApplication.translate("Activate_checkEmail_activeButton"));
            tvPrompt2.setText(MyApplication.translate("Activate_checkEmail_prompt2"));
            tvChange.setText(MyApplication.translate("Activate_checkEmail_change"));
            tvResend.setText(MyApplication.translate("Activate_checkEmail_resend"));
            // A null e-mail leaves the e-mail view with its layout text.
            if (email != null) {
                tvEmail.setText(email);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_activate:// 激活账号
                verifyCode();
                break;
            case R.id.tv_resend:// 重新发送验证码
                // The resend button goes unclickable on tap, and resendVerificationCode makes it
                // clickable again just before the request is sent.
                tvResend.setClickable(false);
                resendVerificationCode();
                break;
            // Posts the close event before finishing this screen.
            case R.id.tv_change:
                closeActivateDetail();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the uuid and the trimmed code. On success the reply goes to handleVerifyResponse; on
     * error the default handling runs, then the loading indicator is hidden.
     */
    private void verifyCode() {
        ApiRequest request = new ApiRequest(ApiUrls.VERIFY_ACTIVATION_CODE);
        request.put("uuid", uuid);
        request.put("inputCode", vtvVerification.getText().toString().trim());
        HttpClient.execute(request, new HttpCallBack<String>(ActivateVerificationActivity.this, false) {
            @Override
            public void onSuccess(String response) {
                handleVerifyResponse(response);
            }

            @Override
            public void onError(Throwable t, boolean logout) {
                super.onError(t, logout);
                hideLoading();
            }
        });
    }


    /**
     * Because optString returns "" for a missing key, a reply without "verCodeNote" counts as
     * success. For example, {"verCodeNote":"Wrong code"} shows that text and disables the button,
     * while {} opens the password screen. A reply that is not JSON is only printed.
     */
    private void handleVerifyResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errorMessage = jsonObject.optString("verCodeNote");
            if (!TextUtils.isEmpty(errorMessage)) {
                vtvVerification.setVerificationText(errorMessage);
                vtvVerification.setIsVerification(false);

                updateActivateButton();
            } else {
                openPasswordActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivateDetail() {
        MessageEvent event = new MessageEvent("EVENT_CLOSE_ACTIVATE_DETAIL");
        EventBus.getDefault().post(event);
    }

    /**
     * This screen is not finished, so it stays below the password screen in the stack.
     */
    private void openPasswordActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        bundle.putString("email", email);
        ActivityNavigator.startClassWithExtras(ActivateVerificationActivity.this, ActivatePasswordActivity.class, bundle);
    }

    /**
     * Only the uuid is sent; the reply's "note" is shown in a dialog when it is present and
     * non-empty.
     */
    private void resendVerificationCode() {
        ApiRequest request = new ApiRequest(ApiUrls.RESEND_ACTIVATION_CODE);
        request.put("uuid", uuid);

        // The request starts here.
        tvResend.setClickable(true);
        HttpClient.execute(request, new HttpCallBack<String>(ActivateVerificationActivity.this, true) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("note");
                    if (!TextUtils.isEmpty(message)) {
                        DialogUtils.showMessage(getSupportFragmentManager(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t, boolean logout) {
                super.onError(t, logout);
                hideLoading();
            }
        });
    }

    /**
     * The button's background and its clickability always change together, following the field's
     * verification mark.
     */
    private void updateActivateButton() {
        if (vtvVerification.isVerification()) {
            tvActivate.setBackgroundResource(R.drawable.evoucher_ticket_btn_bg);
            tvActivate.setClickable(true);
        } else {
            tvActivate.setBackgroundResource(R.drawable.edittext_grey_bg);
            tvActivate.setClickable(false);
        }
    }


}
