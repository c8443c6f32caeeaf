/*
 * Final registration step. It reads the email, password, birth date, country id and key kept in
 * KeyValueStore, takes the verification code, and activates the account. Activation chains two
 * requests. First the code and the stored data go to the submit-code endpoint. Only after that
 * succeeds does registerAccount post the username and password, save the returned user, start
 * BootUpLoader, post "EVENT_REGISTER_SUCCESS" and open the success screen. The activate button is
 * enabled only while the code field has text, and both activate and resend check for a network
 * first. Change email opens the email step.
 */
package com.lantavo.en.activity.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import storage.KeyValueStore;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.net.entity.LoginUserInfoEntity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyEditText;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.crypto.PasswordEncryptor;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 注册 验证码
 */
public class RegisterDoneActivity extends BaseActivity {

    private MyTextView titleText;
    private MyTextView promptText;
    private MyTextView digitCodeText;
    private MyEditText codeInput;
    private MyTextView activateButton;
    private MyTextView emailText;
    private MyTextView changeEmailButton;
    private MyTextView promptPart2Text;
    private MyTextView resendButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_done;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        setImmersionBar(ImmersionBar.with(this).titleBar(R.id.view_register_done_title_bar));
    }

    @Override
    protected void initViews() {
        titleText = findViewById(R.id.tv_register_done_title);
        promptText = findViewById(R.id.tv_register_prompt);
        digitCodeText = findViewById(R.id.tv_digit_code);
        codeInput = (MyEditText) findClickableView(R.id.et_register_code, true);
        activateButton = (MyTextView) findClickableView(R.id.tv_register_activate, true);
        emailText = findViewById(R.id.tv_register_email);
        changeEmailButton = (MyTextView) findClickableView(R.id.tv_change_email, true);
        promptPart2Text = findViewById(R.id.tv_register_prompt_part2);
        resendButton = (MyTextView) findClickableView(R.id.tv_register_resend, true);

        promptPart2Text.setText(MyApplication.translate("Registration_Done_promptPart2"));
        promptText.setText(MyApplication.translate("Registration_Done_promptPart1"));
        // Shows the stored "register_email", or nothing if none is stored.
        emailText.setText(KeyValueStore.getString("register_email", ""));
        // The two arrays are paired by position, so the first view gets the first key; their
        // orders must stay in step.
        LanguageUtils.setTexts(new TextView[]{titleText, changeEmailButton, resendButton, digitCodeText, activateButton},
                new String[]{"Registration_Done_title", "Registration_Done_promptChange",
                        "Registration_Done_promptResend", "Registration_Done_digitCode",
                        "Registration_Done_activeButton"});

        // The watcher reads codeInput and activateButton, so it is attached only after both have
        // been found.
        codeInput.addTextChangedListener(codeTextWatcher);
    }

    /**
     * This field is created with the activity, before initViews, but it touches views only inside
     * callbacks, and those can fire only after initViews attaches it.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace counts as text here. For example, " " enables the button, while
            // verifyAndSubmit trims it and sends "".
            if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                activateButton.setEnabled(true);
            } else {
                activateButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_change_email:
                openRegisterEmail();
                break;

            case R.id.tv_register_activate:
                // Without a network no request is sent; a no-network dialog is shown instead.
                if (NetWorkUtils.isNetworkAvailable(this))
                    verifyAndSubmit();
                else
                    DialogUtils.showNoNetworkDialog(this);
                break;

            case R.id.tv_register_resend:
                if (NetWorkUtils.isNetworkAvailable(this))
                    resendVerificationCode();
                else
                    DialogUtils.showNoNetworkDialog(this);
                break;
        }
    }

    private void openRegisterEmail() {
        ActivityNavigator.startClass(this, RegisterEmailActivity.class);
    }

    private void resendVerificationCode() {
        // Missing stored values fall back to "" and are sent that way.
        String email = KeyValueStore.getString("register_email", "");
        String key = KeyValueStore.getString("register_key", "");

        ApiRequest request = new ApiRequest(ApiUrls.RESEND_VERIFICATION_CODE);
        request.put("email", email);
        request.put("key", key);
        // Only the reply's note is used; errors are left to HttpCallBack's own handling through
        // super.
        HttpClient.execute(request, new HttpCallBack<String>(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String note = "";
                    if (jsonObject.has("note")) {
                        note = jsonObject.getString("note");
                    }
                    // The note stays "" when the reply has no "note" field, and then no dialog
                    // appears.
                    if (!TextUtils.isEmpty(note)) {
                        DialogUtils.showMessage(getSupportFragmentManager(), note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetWorkError) {
                super.onError(e, isNetWorkError);
            }
        });
    }

    private void verifyAndSubmit() {
        // The code is trimmed, and every stored value is read at click time, so later edits to the
        // store are picked up.
        String vCode = codeInput.getText().toString().trim();
        String birthDate = KeyValueStore.getString("register_birthday", "");
        String countryCode = KeyValueStore.getString("register_country_id", "");
        String password = KeyValueStore.getString("register_password", "");
        String key = KeyValueStore.getString("register_key", "");

        LogUtils.debug(tag, "------>birthDate =" + birthDate);
        LogUtils.debug(tag, "------>countryCode =" + countryCode);
        LogUtils.debug(tag, "------>key =" + key);
        LogUtils.debug(tag, "------>verificationCode =" + vCode);

        ApiRequest request = new ApiRequest(ApiUrls.SUBMIT_VERIFICATION_CODE);
        request.put("verificationCode", vCode);
        request.put("birthDate", birthDate);
        request.put("countryCode", countryCode);
        // The stored password is encrypted only at send time; the same happens again in
        // registerAccount.
        request.put("password", PasswordEncryptor.encrypt(password));
        request.put("key", key);
        HttpClient.execute(request, new HttpCallBack<String>(this, true) {

            @Override
            public void onSuccess(String result) {
                try {
                    // Registration starts only after the code is accepted. An exception thrown
                    // while starting it is caught and printed, which leaves the user on this
                    // screen.
                    registerAccount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetWorkError) {
                super.onError(e, isNetWorkError);
            }
        });
    }

    private void registerAccount() {
        String username = KeyValueStore.getString("register_email", "");
        String password = KeyValueStore.getString("register_password", "");
        // "accountId" is written before the request is sent, so it is set whether or not
        // registration succeeds.
        KeyValueStore.put("accountId", username);

        ApiRequest request = new ApiRequest(ApiUrls.REGISTER_ACCOUNT);
        request.put("username", username);
        request.put("password", PasswordEncryptor.encrypt(password));
        HttpClient.execute(request, new HttpCallBack<String>(this, true) {
            @Override
            public void onSuccess(String result) {
                // The reply must parse into LoginUserInfoEntity with a user; saveUser runs before
                // the boot load, the event and the success screen, in that order.
                LoginUserInfoEntity loginUserInfoEntity =
                        JSON.parseObject(result, LoginUserInfoEntity.class);
                LoginUtils.saveUser(loginUserInfoEntity.getUser());

                BootUpLoader.load(RegisterDoneActivity.this, false,
                        "msg_boot_up_refresh");
                MessageEvent event = new MessageEvent("EVENT_REGISTER_SUCCESS");
                EventBus.getDefault().post(event);

                openSuccessAndFinish();
            }
        });
    }

    private void openSuccessAndFinish() {
        ActivityNavigator.startClass(this, RegisterSuccessActivity.class);
        // Finishing means pressing back on the success screen does not return to code entry.
        finish();
    }
}
