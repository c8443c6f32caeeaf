/*
 * Runs the verification-code step of sign-up for an email address. It shows a VerifyFragment for
 * the email in the register info from the intent, and it acts on that fragment's next and resend
 * callbacks. On next, the entered code is added to the register info and the whole object is
 * posted as JSON. For "reg_member_access" it goes to prepare-user and then into order processing.
 * For "reg_pay_as_you_go" it goes to register and then to the success screen. Resend calls the
 * static resendVerifyEmail and restarts the fragment's countdown once the call succeeds.
 */
package com.lantavo.en.activity.activity.signup;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.fragment.VerifyFragment;
import com.lantavo.en.activity.net.entity.PrepareUserEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.utils.DialogUtils;
import app.util.FragmentLoader;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.ViewAnimUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.entity.BaseResponseEntity;

public class SignUpEmailVerifyActivity extends BaseActivity implements VerifyFragment.OnVerifyActionListener {

    /**
     * Set in init from the intent and changed in place by onNext and prepareUser. It must be
     * filled before initViews, which reads its email.
     */
    private RegisterInfoEntity registerInfo;
    private VerifyFragment verifyFragment;

    /**
     * Despite its name, this posts the full register JSON to the register endpoint. On success it
     * opens the success screen with the stored email and password; failures show the message only
     * if it is non-empty.
     */
    private void sendVerifyEmail(String string) {
        ApiRequest request = new ApiRequest(ApiUrls.REGISTER);
        request.setJsonBody(string);
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(this) {
            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), errorMsg);
                }
            }

            @Override
            public void onSuccess(BaseResponseEntity data) {
                // 注册成功
                SignUpSuccessActivity.launch(SignUpEmailVerifyActivity.this, registerInfo.getEmail(),
                        registerInfo.getPassword());
            }
        });
    }

    /**
     * Posts the register JSON to the prepare-user endpoint. On success, the returned uuid, order
     * number and user id are copied onto registerInfo before the order is processed, so the order
     * step receives the updated info. If the response has no data, nothing happens.
     */
    private void prepareUser(String string) {
        ApiRequest request = new ApiRequest(ApiUrls.PREPARE_USER);
        request.setJsonBody(string);
        HttpClient.execute(request, new ResponseCallback<PrepareUserEntity>(this) {
            @Override
            public void onFailure(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), errorMsg);
                }
            }

            @Override
            public void onSuccess(PrepareUserEntity data) {
                PrepareUserEntity.DataBean bean = data.getData();
                if (bean != null) {
                    registerInfo.setUuid(bean.getUuid());
                    registerInfo.setOrderNo(bean.getOrderNo());
                    registerInfo.setUserId(bean.getUserId());
                    // The order number handed over is the one just copied from the response,
                    // together with this activity's tag and the updated register info.
                    DialogUtils.processOrder(SignUpEmailVerifyActivity.this, registerInfo.getOrderNo(), SignUpEmailVerifyActivity.this.tag,
                            false, registerInfo, null);
                }
            }
        });
    }

    /**
     * Static, so other screens can resend the code with their own callback. It sends regType and
     * email, and adds uuid only when the info already has a non-empty one.
     */
    public static void resendVerifyEmail(RegisterInfoEntity registerInfoEntity, HttpCallBack<UUIDEntity> responseCallback) {
        ApiRequest request = new ApiRequest(ApiUrls.SEND_EMAIL_CODE);
        request.addParam("regType", registerInfoEntity.getRegType());
        request.addParam("email", registerInfoEntity.getEmail());
        String uuid = registerInfoEntity.getUuid();
        if (!TextUtils.isEmpty(uuid)) {
            request.addParam("uuid", uuid);
        }
        HttpClient.execute(request, responseCallback);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_up_email_verify;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        applyStatusBar(getStatusBar().titleBar(R.id.layout_sign_up_toolbar));
    }

    /**
     * Reads registerInfo.getEmail(), so it depends on init having already filled registerInfo.
     */
    @Override
    protected void initViews() {
        (verifyFragment = VerifyFragment.newInstance(LanguageUtils.getString("Verify_email_title"),
                LanguageUtils.getString("CreatAccount_Verify_email_desc_1"), registerInfo.getEmail(), 0L, false))
                .setOnVerifyActionListener(this);
        FragmentLoader.loadFragment(getSupportFragmentManager(), R.id.fl_verify_fragment_container, verifyFragment, false);
        ViewAnimUtils.playScaleAnimation(findViewById(R.id.layout_sign_up_toolbar), 0.98f, 650L);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        // The register info comes from the intent extra that the previous step wrote through
        // AccountCreateActivity.createArguments.
        registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        if ("1".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    public void onNext(View v) {
        // The code is written into registerInfo before it is serialised, so it travels in the same
        // JSON body as the rest of the sign-up data.
        registerInfo.setVerCode(verifyFragment.getVerificationCode());
        String json = JSON.toJSONString(registerInfo);
        KeyboardUtils.hideKeyboard(this);
        // Only these two registration types send a request; any other regType leaves the button
        // with no effect.
        switch (registerInfo.getRegType()) {
            case "reg_member_access":
                prepareUser(json);
                break;
            case "reg_pay_as_you_go":
                sendVerifyEmail(json);
                break;
        }
    }

    @Override
    public void onResend(View v) {
        // The countdown restarts only after the server accepts the resend, so a failed call leaves
        // the current timer as it is.
        resendVerifyEmail(registerInfo, new ResponseCallback<UUIDEntity>(this) {
            @Override
            public void onFailure(String errorMsg) {
                // Unlike the other failure handlers, this one shows the message without checking
                // whether it is empty.
                DialogUtils.showMessage(getSupportFragmentManager(), errorMsg);
            }

            @Override
            public void onSuccess(UUIDEntity data) {
                verifyFragment.startCountdown();
            }
        });
    }
}
