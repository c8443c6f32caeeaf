/*
 * Collects the account email for password recovery and asks the server to send a reset email. A
 * text watcher shows the clear icon and enables submit only while the text is a valid email.
 * Submitting lowercases and trims the address and sends it with a SendEmailCallback. That callback
 * reaches back into the package-visible fields and into goToVerifyCode. A timer opens the soft
 * keyboard half a second after each resume and is cancelled on pause, and the screen closes when
 * an EVENT_FORGET_PASSWORD message arrives.
 */
package com.lantavo.en.activity.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码 -> 输入邮箱登陆账号
 */
public class FindPwdEmailActivity extends BaseActivity {

    private MyTextView promptView;
    private MyTextView emailLabelView;
    /**
     * Package-visible so ClearEmailClickListener can reset these three views through
     * SendEmailCallback.
     */
    ImageView clearIcon;
    EditText emailInput;
    MyTextView submitButton;

    private MyTextView titleView;
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only non-empty text changes the state: a valid email shows the clear icon and
            // enables submit, and any other text hides and disables them. Emptying the field
            // leaves both as they were; ClearEmailClickListener resets both when it clears the
            // field.
            String email = emailInput.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                boolean isEmail = DateUtils.isEmail(email);
                clearIcon.setVisibility(isEmail ? View.VISIBLE : View.INVISIBLE);
                submitButton.setEnabled(isEmail);
            }
        }
    };

    private Timer keyboardTimer;

    private void showKeyboardDelayed() {
        // Cancelling first keeps at most one pending keyboard task when the screen resumes
        // repeatedly.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
        }
        keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires once, 500 ms after scheduling, and asks the input method to show the
                // keyboard for the email field.
                InputMethodManager imm = (InputMethodManager) emailInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(emailInput, 0);
            }
        }, 500L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd_email;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.cl_top_bar));
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.ui_title);
        promptView = findViewById(R.id.vg_find_pwd_prompt);
        emailLabelView = findViewById(R.id.tv_find_pwd_email);
        emailInput = (EditText) findView(R.id.edemail, true);
        clearIcon = findViewById(R.id.id_isclear);
        submitButton = (MyTextView) findView(R.id.forget_activeaccount_button, true);
        LanguageUtils.setTexts(new TextView[]{titleView, promptView, emailLabelView, submitButton}, new String[]{"Forgot_firststep_title", "Forgot_firststep_prompt", "Forgot_firststep_emailAddress", "Forgot_firststep_activeButton"});
        // Added only after every view the watcher touches has been found.
        emailInput.addTextChangedListener(emailWatcher);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Submit is enabled by the watcher, but requestResetEmail still rejects an empty field on
        // its own.
        if (v.getId() == R.id.forget_activeaccount_button) {
            requestResetEmail();
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Closes this screen whenever EVENT_FORGET_PASSWORD is posted on the event bus.
        if ("EVENT_FORGET_PASSWORD".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showKeyboardDelayed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels and drops the pending task so the keyboard is not requested after the screen
        // leaves the foreground.
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
    }

    /**
     * 请求修改密码
     **/
    public void requestResetEmail() {
        // Locale.ROOT keeps lowercasing the same whatever the device language; the email format is
        // not checked again here.
        String email = emailInput.getText().toString().toLowerCase(Locale.ROOT).trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(MyApplication.translate("ForgetPassWord_Email_error_Empty"));
            return;
        }
        ApiRequest fgRequest = new ApiRequest(ApiUrls.FORGOT_PASSWORD_EMAIL);
        fgRequest.addParam("email", email);
        // The activity is passed both as owner and as Context, and the callback keeps the
        // normalised email for its dialogs and listeners.
        HttpClient.send(fgRequest, new SendEmailCallback(this, this, email));
    }

    /**
     * 跳转到验证码界面
     *
     * @param email 邮箱地址
     */
    final void goToVerifyCode(String email) {
        // Called by SendEmailCallback and ResendClickListener to move on to code entry for the
        // given address.
        PassVerifyCodeActivity.start(this, email);
    }
}
