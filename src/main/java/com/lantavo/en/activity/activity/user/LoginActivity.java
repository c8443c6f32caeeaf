/*
 * Signs a user in with email and password, then routes them according to the entry type carried in
 * the launching Intent. Intent extras set the type, an optional uuid, the title, tips, help button
 * and prefilled account; applyIntentExtras applies them on create and again in onNewIntent. A
 * login click checks the network and saves the account name. It then validates both fields,
 * fetches the public key, runs a uuid credential check when a uuid is present, and calls
 * LoginUtils.login. On success it posts an EventBus event and either opens activation confirmation
 * for type 2 or checks for a card before navigating away and finishing.
 */
package com.lantavo.en.activity.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.activity.WelcomeActivity;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.activity.signup.ActivateConfirmationActivity;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.manager.HelpLauncher;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.LoginUserInfoEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.ui.VerificationTextView;
import com.lantavo.en.activity.ui.dialog.DevAccountDialog;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.listener.OnCompoundDrawableTouchListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.crypto.KeyManager;
import app.crypto.PasswordEncryptor;
import app.util.SpannableUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.gyf.immersionbar.ImmersionBar;

import storage.KeyValueStore;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * 页面入口类型
     */
    private int loginType;
    /**
     * 是否只支持邮箱登录
     */
    private boolean emailOnlyLogin=false;
    /**
     * 账号名称输入框
     */
    private EditText accountInput;
    /**
     * 账号密码输入框
     */
    private EditText passwordInput;
    /**
     * 标题
     */
    private MyTextView titleView;
    /**
     * 账号标签, 点击图标显示16位提示
     */
    private MyTextView idIntroView;
    /**
     * 密码标签
     */
    private MyTextView passwordLabelView;
    /**
     * 登录按钮
     */
    private MyTextView loginButton;
    /**
     * 忘记密码按钮
     */
    private MyTextView forgotPasswordView;
    /**
     * Hidden on every applyIntentExtras call, yet for type 2 it is still the view given to the
     * immersion bar as its title bar.
     */
    private LinearLayout loginTipsLayout;
    /**
     * 账号密码输入控件
     */
    private VerificationTextView passwordVerification;
    /**
     * 账号名称输入控件
     */
    private VerificationTextView accountVerification;

    /**
     * Backend uuid from the "bundle_uuid" extra, refreshed in onNewIntent; when empty,
     * attemptLogin skips the credential check and logs in directly.
     */
    private String bundleUuid;

    /**
     * 有uuid时先请求后台检查账号密码
     *
     * @param email
     * @param password
     */
    private void submitCredentialCheck(String email, String password) {
        // Only onSuccess continues, by calling loginRequest, which encrypts the plain password
        // again for the real login request.
        ApiRequest request = new ApiRequest(ApiUrls.LOGIN_CHECK);
        request.addParam("uuid", bundleUuid);
        request.addParam("email", email);
        request.addParam("pwd", PasswordEncryptor.encrypt(password));
        HttpClient.send(request, new ResponseCallback<String>(this, true) {
            @Override
            public void onError(String body, String networkMsg) {

                // The error body is parsed as JSON; each note key that is present is shown under
                // its own field, and a missing key leaves that field's text unchanged.
                JSONObject jsonObject = JSON.parseObject(body);
                if (jsonObject.containsKey("emailNote")) {
                    String emailNote = jsonObject.getString("emailNote");
                    accountVerification.setVerificationText(emailNote); // 账号框提示信息
                }

                if (jsonObject.containsKey("pwdNote")) {
                    String pwdNote = jsonObject.getString("pwdNote");
                    passwordVerification.setVerificationText(pwdNote); // 密码框提示信息
                }

            }

            @Override
            public void onSuccess(String body) {
                loginRequest(email, password);
            }
        });
    }
    @Override
    protected void onPreInit() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        getImmersionBar().titleBar(R.id.cl_top_bar).init();
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread can receive
        // EVENT_LOGIN_AGAIN for the whole life of the screen.
        EventBus.getDefault().register(this);
//        获取调用方传入的uuid
        bundleUuid = getIntent().getStringExtra("bundle_uuid");
        findView(R.id.cl_top_bar, true);
//        标题
        titleView = (MyTextView) findView(R.id.ui_title, true);
//        邮箱账号
        accountVerification = findViewById(R.id.edemail);
        ViewCompat.setAutofillHints(accountVerification.getEtVerification(), "emailAddress");
//        密码
        passwordVerification = findViewById(R.id.vg_verify_password);
        ViewCompat.setAutofillHints(passwordVerification.getEtVerification(), "password");
        passwordVerification.getEtVerification().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_inside_eye, 0);
        // Touching the field's end drawable calls onPasswordIconTouch, which toggles password
        // visibility through clearPasswordInput.
        passwordVerification.getEtVerification().setOnTouchListener(new OnCompoundDrawableTouchListener(passwordVerification.getEtVerification(), 195, position -> onPasswordIconTouch(position)));

        accountVerification.setHiddenVisibility(View.GONE);
        passwordVerification.setHiddenVisibility(View.GONE);

        // The raw EditTexts inside the two VerificationTextViews. They must be set before the
        // watchers are added and before applyIntentExtras, whose restoreLoginId writes into them.
        accountInput = accountVerification.getEtVerification();
        passwordInput = passwordVerification.getEtVerification();
        // Starts masked; the eye icon switches it through DateUtils.togglePasswordVisibility.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        loginTipsLayout = findViewById(R.id.ll_login_top);
//        账号标签
        idIntroView = (MyTextView) findView(R.id.vg_tv_find_account, true);
        // Touching the label's drawable shows the 16-digit tip; applyIntentExtras removes that
        // drawable when an id intro text is supplied.
        idIntroView.setOnTouchListener(new OnCompoundDrawableTouchListener(idIntroView, 195, position -> onAccountIconTouch(position)));
//        密码标签
        passwordLabelView = (MyTextView) findView(R.id.vg_tv_find_password, true);
//        登录按钮
        loginButton = (MyTextView) findView(R.id.helpus_button, true);
//        忘记密码
        forgotPasswordView = (MyTextView) findView(R.id.forget_button, true);

        // Translated defaults; applyIntentExtras runs afterwards, so a title or id intro from the
        // Intent replaces these texts.
        LanguageUtils.setTexts(new TextView[]{titleView, idIntroView, passwordLabelView, forgotPasswordView, loginButton}, new String[]{"Registration_LogIn_dragonTitle", "Registration_LogIn_userName", "Registration_LogIn_userPassword", "Registration_LogIn_forgot", "Registration_LogIn_LogIn"});

        // 输入框输入完整内容后, 登录按钮可用
        accountInput.addTextChangedListener(new LoginInputWatcher(accountInput));
        // Both fields share the same logic, so editing either one recomputes the login button from
        // both values.
        passwordInput.addTextChangedListener(new LoginInputWatcher(passwordInput));
//        获取上一界面的跳转信息
        applyIntentExtras(getIntent());
        // Runs after applyIntentExtras, so the dev tips text is filled even when the tips flag has
        // hidden it.
        setupDevTips();
    }

    /**
     * 输入监听器
     */
    public class LoginInputWatcher implements TextWatcher {
        EditText watchedField;

        public LoginInputWatcher(EditText editText) {
            watchedField = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Called on every edit of either field, before the button state is recomputed.
            accountVerification.setIsVerification(true);
            passwordVerification.setIsVerification(true);
            // Enables login when both fields are non-empty. In email-only mode the account must
            // also pass DateUtils.isEmail, so account "abc" with password "x" enables the button
            // normally but not in email-only mode.
            loginButton.setEnabled(emailOnlyLogin ? (!TextUtils.isEmpty(DensityUtils.getText(accountInput)) && !TextUtils.isEmpty(DensityUtils.getText(passwordInput)) && DateUtils.isEmail(DensityUtils.getText(accountInput))) : (!TextUtils.isEmpty(DensityUtils.getText(accountInput)) && !TextUtils.isEmpty(DensityUtils.getText(passwordInput))));
        }
    }

    /**
     * With isBootUp false only the refresh message is posted on the event bus; otherwise
     * BootUpLoader is run and handed the same message.
     */
    private static void sendBootUpRefresh(Context context,boolean isBootUp) {
        if (!isBootUp) {
            EventBusHelper.post("msg_boot_up_refresh");
        } else {
            BootUpLoader.load(context, false, "msg_boot_up_refresh");
        }
    }

    /**
     * 登录账户信息
     */
    private void attemptLogin() {
        // Both values are trimmed, so a password with leading or trailing spaces is sent without
        // them.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String errTip = null;
        // The account is checked first, so with both fields empty only the username error is
        // shown.
        if (account.length() == 0) {
            errTip = "Login_UserName_error_Empty";
        } else if (password.length() == 0) {
            errTip = "Login_Password_error_Empty";
        }
        if (errTip != null) {
            ToastUtils.show(MyApplication.translate(errTip));
            return;
        }
        // 获取公钥后，再请求登录 (the password is encrypted with it)
        KeyManager.requestPublicKey(this, publicKey -> {
            // The callback does not use publicKey itself; both paths encrypt the password later
            // through PasswordEncryptor.
            if (TextUtils.isEmpty(bundleUuid)) { // 直接调登录接口
                loginRequest(account, password);
            } else { // 先检查账号密码
                submitCredentialCheck(account, password);
            }
        });
    }

    /**
     * 拿到最后一次登录的账号。
     */
    private String getLastLoginId() {
        return LoginUtils.getLastLoginId();
    }

    private void verifyCardAndFinish(final int loginType, final String event, final boolean isPasswordWeak) {
        // The card check decides the exit: no card runs finishLogin, and a found card opens the
        // membership page. Either way this activity finishes.
        AgentUtils.checkCard(this, new AgentUtils.CardStatusListener() {
            @Override
            public void onNoCard() {
                finishLogin(loginType, event, isPasswordWeak);
            }

            @Override
            public void onCardFound(DragonCardEntity card) {
                openMembership(card, loginType, event, isPasswordWeak);
                finish();
            }
        });
    }

    /**跳转会员页*/
    private void openMembership(DragonCardEntity card, int loginType, String event, boolean isPasswordWeak) {
        MembershipActivity.launch(this,loginType, isPasswordWeak);
    }

    /**
     * 显示账号信息弹框
     */
    private void showAccountInfoDialog() {
        DevAccountDialog.newInstance().show(getSupportFragmentManager(), DevAccountDialog.class.getSimpleName());
    }

//    无网络连接弹框
    private void showNetworkError() {
        DialogUtils.showNoNetworkDialog(this);
    }

    /**
     * 16位数提示
     */
    private void showSixteenDigitsTip() {
        DialogUtils.showMessageDialog(this.getSupportFragmentManager(), LanguageUtils.translate("Login_16digits"));
    }

    /**
     * 点击提示图标显示16位数提示
     *
     */
    private void onAccountIconTouch(int event) {
        // The reported position is ignored; any touch the listener passes on shows the tip.
        showSixteenDigitsTip();
    }

    /**
     * 点击密码框图标
     *
     * @param event
     */
    private void onPasswordIconTouch(int event) {
        clearPasswordInput();
    }

    /**
     * 登录
     *
     * @param email    邮箱地址
     * @param password 登录密码
     */
    private void loginRequest(String email, String password) {
        // The password is encrypted here, so callers pass it in plain form.
        LoginUtils.login(this, email, PasswordEncryptor.encrypt(password), new LoginUtils.UserCallback() {
            @Override
            public void onLoginSaved() {
                // Once the login is stored, the guide flag is cleared and "request_expirycard" is
                // set to true in KeyValueStore.
                clearGuideFlag();
                KeyValueStore.put("request_expirycard", Boolean.TRUE);
            }

            @Override
            public void onLoginSuccess() {
                LogUtils.info("LoginActivity", "-------->current login type = " + loginType);
                String event = "event_login_success";
                // Reduces to loginType 2 or 3: type 1 or any other value posts
                // event_login_success, while types 2 and 3 post require_login_success.
                if (loginType != 1 && (loginType == 2 || loginType == 3)) {
                    event = "require_login_success";
                }

                // The extra is "extra_show_pass_weak" only when SensitiveInputView rejects the
                // password, otherwise null.
                MessageEvent messageEvent = new MessageEvent(event, SensitiveInputView.isPasswordValid(password) ? null : "extra_show_pass_weak");
                EventBus.getDefault().post(messageEvent);
                // Type 2 goes to activation confirmation with the register info from the current
                // Intent and the typed email. This branch does not finish the login screen.
                if (2 == loginType) {
                    // 获取之前存入的注册参数
                    RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
                    // 使用用户输入的邮箱
                    registerInfo.setEmail(DensityUtils.getText(accountInput));
                    // getRegisterInfoExtra reads getIntent(), which onNewIntent keeps current
                    // through setIntent.
                    Bundle extras = AccountCreateActivity.createArguments(registerInfo);
                    extras.putBoolean("extra_show_pass_weak", !SensitiveInputView.isPasswordValid(password));
                    ActivityNavigator.startClassWithExtras(LoginActivity.this, ActivateConfirmationActivity.class, extras);
                } else {
                    verifyCardAndFinish(loginType, event, !SensitiveInputView.isPasswordValid(password));
                }
            }

            @Override
            public void onError(Throwable t, boolean b) {
                super.onError(t, b);
                // Transport failures show a generic error dialog after the base handling.
                DialogUtils.showErrorDialog(getSupportFragmentManager());
            }

            @Override
            public void onLoginFailed(LoginUserInfoEntity info) {
                String code = info.getErrorCode();
                // An inactive card offers activation in a dialog styled without a title, showing
                // the server note with Yes and No buttons.
                if ("err_dragoncard_not_active".equals(code)) {
                    DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
                        @Override
                        public void onViewCreated(@Nullable Window window, @NotNull View dialogView, TextView tvTitle, TextView tvContent, Button btnCancel, Button btnConsent, ConstraintLayout clDialog) {
                            super.onViewCreated(window, dialogView, tvTitle, tvContent, btnCancel, btnConsent, clDialog);
                            applyNoTitleStyle(dialogView.getContext(), tvTitle, tvContent, clDialog);
                            btnConsent.setText(LanguageUtils.translate("Yes"));
                            btnCancel.setText(LanguageUtils.translate("No"));
                            tvContent.setText(info.getNote());
                        }
                    }).setActionListener((dialog, which) -> {
                        dialog.dismiss();
                        // Only action code 407 opens activation for the typed account; any other
                        // action just dismisses the dialog.
                        if (which == 407) {
                            MembershipActivateActivity.launch(LoginActivity.this, DensityUtils.getText(accountInput));
                        }
                    }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
                } else if ("err_user_login_info".equals(code)) {
                    // The two remaining branches act alike: the account hint is cleared and the
                    // server note appears under the password field.
                    accountVerification.setHintText(null, false);
                    passwordVerification.setHintText(info.getNote(), false);
                } else {
                    accountVerification.setHintText(null, false);
                    passwordVerification.setHintText(info.getNote(), false);
                }
            }
        });
    }

    /**
     * Resets CardEntityHelper, navigates with isBootUp true so types 2 and 3 load boot data
     * through BootUpLoader, then closes this screen.
     */
    private void finishLogin(int loginType, String event, boolean isPasswordYes) {
        CardEntityHelper.reset();
        navigateAfterLogin(LoginActivity.this, loginType, true, isPasswordYes);
        finish();
    }

    /**
     * 根据入口页界面类型登录成功跳转页面
     */
    public static void navigateAfterLogin(Context context, int type, boolean isBootUp, boolean isPasswordYes) {
        // Type 2 only refreshes, and type 3 refreshes and opens WelcomeActivity. Every other type,
        // including 1, opens MainActivity with the weak-password flag.
        switch (type) {
            case 2:
                sendBootUpRefresh(context,isBootUp);
                break;
            case 3:
                sendBootUpRefresh(context,isBootUp);
                ActivityNavigator.startClass(context, WelcomeActivity.class);
                break;
            default:
                MainActivity.launchWithOptions(context,isBootUp, true,isPasswordYes);
                break;
        }
    }

    /**
     * 根据Intent中的入口类型跳转
     *
     **/
    public static void navigateFromIntent(Context context, Intent intent, boolean isBootUp) {
        // Missing extras fall back to type 1 and no weak-password notice, which routes to
        // MainActivity.
        navigateAfterLogin(context, intent.getIntExtra("login_type", 1), isBootUp, intent.getBooleanExtra("extra_show_pass_weak", false));
    }

    /**
     * 保存最后一次登录的账号
     */
    private void saveAccountName() {
        LoginUtils.saveLastLoginId(accountInput.getText().toString().trim());
    }

    /**
     * 清空新手指南标记
     */
    private void clearGuideFlag() {
        KeyValueStore.put("IS_NEED_GUIDE", Boolean.FALSE);
    }

    /**
     * @param requestLogin 请求登录的页面类型
     */
    public static void startLogin(Context context, int requestLogin) {
        // A null uuid means attemptLogin will skip the credential check.
        startLoginWithUuid(context, null, requestLogin);
    }
    public static void startLoginWithBundle(Context caller, Bundle extras) {
        ActivityNavigator.startClassWithExtras(caller, LoginActivity.class, extras);
    }
    /**
     * @param uuid         后台提供
     * @param requestLogin 请求登录的页面类型
     */
    public static void startLoginWithUuid(Context context, String uuid, int requestLogin) {
        // These keys are read back by initViews, applyIntentExtras and onNewIntent.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_uuid", uuid);
        bundle.putInt("login_type", requestLogin);
        startLoginWithBundle(context, bundle);
    }

    private void clearPasswordInput() {
        // Toggles the password between shown and masked rather than clearing it.
        DateUtils.togglePasswordVisibility(passwordVerification.getEtVerification());
    }

    /**
     * 根据Intent设置界面
     *
     * @param intent
     */
    private void applyIntentExtras(Intent intent) {
        // Type defaults to 1. Email-only keeps its current value when the extra is absent, so a
        // new Intent without it keeps the earlier mode.
        loginType = intent.getIntExtra("login_type", 1);
        emailOnlyLogin = intent.getBooleanExtra("extra_login_email_only", emailOnlyLogin);
        loginTipsLayout.setVisibility(View.GONE);
        // Type 2 hands the immersion bar the top tips layout, and every other type hands it the
        // top bar.
        int titleBarId = loginType == 2 ? R.id.ll_login_top : R.id.cl_top_bar;
        applyImmersionBar(ImmersionBar.with(this).titleBar(titleBarId));
        // One flag, shown by default, controls both the error text and the tips text.
        boolean showTips = intent.getBooleanExtra("extra_show_login_tips", true);
        findViewById(R.id.tv_login_error).setVisibility(showTips ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_login_tips).setVisibility(showTips ? View.VISIBLE : View.GONE);
        // 修改标题栏文字
        String title = intent.getStringExtra("extra_login_title");
        // An empty or missing title keeps the translated title set in initViews.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView helpButton = (TextView) findView(R.id.help_button, true);
        String idIntro = intent.getStringExtra("extra_login_id_intro");
        if (!TextUtils.isEmpty(idIntro)) {
            idIntroView.setText(idIntro);
            // Removing the drawable leaves the label without the icon that the 16-digit tip
            // listener reacts to.
            idIntroView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
        // 是否显示help
        helpButton.setVisibility(intent.getBooleanExtra("extra_show_help", true) ? View.VISIBLE : View.GONE);
        // Runs last, so the watchers fired by setText see the final emailOnlyLogin; the cleared
        // password then leaves login disabled.
        restoreLoginId(intent);
    }

    /**
     * 开发账号支持
     */

    private void setupDevTips() {
        TextView loginTips = findViewById(R.id.tv_login_tips);
        // Only the dev_login_tips1 part of the text is clickable; it opens DevAccountDialog and is
        // drawn in the dev link colour with an underline.
        SpannableUtils.setClickableText(loginTips, LanguageUtils.translate("dev_login_tips"), new SpannableUtils.TextPart(LanguageUtils.translate("dev_login_tips1"), R.color.dev_link, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showAccountInfoDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.dev_link));
                ds.setUnderlineText(true);
            }
        }, 1));
    }
    /**
     * 还原输入的账号信息
     *
     * @param intent
     */
     private void restoreLoginId(Intent intent) {
        // An account passed in the Intent wins; otherwise the last saved login id is used.
        String account = intent.getStringExtra("extra_login_id");
        if (TextUtils.isEmpty(account)) {
            account = getLastLoginId();
        }
        accountInput.setText(account);
        // Puts the cursor after the prefilled text; safeLength gives 0 when no account was found.
        accountInput.setSelection(safeLength(account));
        passwordInput.setText("");
    }
    /**
     * 安全获取字符串长度
     *
     * @param s 字符串
     * @return 长度
     */
    private int safeLength(String s) {
        if (s != null) {
            return s.length();
        } else {
            return 0;
        }
    }

    @Override
    protected boolean isTitleEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only these three ids are routed here; any other click gets just the base handling.
        if (id == R.id.forget_button) {
            openFindPassword(); // 进入忘记密码页
        }else if (id == R.id.help_button) {
            HelpLauncher.open(this);
        }else if (id == R.id.helpus_button) {
            tryLogin();
        }
    }

    private void openFindPassword() {
        ActivityNavigator.startClass(this, FindPwdEmailActivity.class);
    }

    private void tryLogin() {
        // Without a network only the no-network dialog appears, and nothing is saved or sent.
        boolean networkAvailable = NetWorkUtils.isNetworkConnected(this);
        if (networkAvailable) {
            // The account is saved before validation, so a value that then fails the empty checks
            // is still stored.
            saveAccountName();
            attemptLogin();
        } else {
            showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Another screen can start a fresh attempt with the current field contents by posting this
        // message.
        if ("EVENT_LOGIN_AGAIN".equals(event.getMessage())) {
            tryLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step, so the register info read after a type 2 login comes from the
        // newest Intent.
        setIntent(intent);
        bundleUuid = intent.getStringExtra("bundle_uuid");
        // Reapplies every extra, which also refills the account and clears the password field.
        applyIntentExtras(intent);
    }
}
