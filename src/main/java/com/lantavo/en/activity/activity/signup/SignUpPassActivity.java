/*
 * Collects the sign-up password and sends the assembled registration. The next button follows the
 * state reported by SensitiveInputView. On click a public key is fetched first, and the password
 * is then encrypted into the RegisterInfoEntity read from the intent. Activation-type
 * registrations are posted whole to the activation endpoint; any other type triggers a
 * verification email and moves on to the email-verify step.
 */
package com.lantavo.en.activity.activity.signup;

import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.net.entity.UUIDEntity;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.crypto.KeyManager;
import app.crypto.PasswordEncryptor;
import com.lantavo.intlapp.utils.ViewAnimUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;

public class SignUpPassActivity extends BaseActivity implements SensitiveInputView.OnSensitiveInputStateListener {
    private SensitiveInputView passwordInput;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_pass;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbar(this.getImmersionBar().titleBar(R.id.layout_sign_up_toolbar));
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initViews() {
        this.passwordInput = this.findViewById(R.id.sensitive_input_password);
        this.passwordInput.setOnSensitiveInputStateListener(this);
        this.submitButton = (Button) this.findViewOptional(R.id.btn_sign_up_next, true);
        // Progress moves to two thirds.
        ViewAnimUtils.animateProgress(this.findViewById(R.id.layout_sign_up_toolbar), 0.6666667F, 600L);
    }

    @Override
    public void onStateChanged(int state) {
        // The button is enabled only while the reported state equals 618; any other state disables
        // it.
        this.submitButton.setEnabled(state == 618);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_sign_up_next) {
            // 获取公钥后，再加密密码 (registerInfo carries it encrypted with that key)
            KeyManager.requestPublicKey(this, publicKey -> {
                final RegisterInfoEntity registerInfo = AccountCreateActivity.getRegisterInfoExtra(this.getIntent());
                // The encrypted value, not the typed text, is what the entity carries from here
                // on.
                registerInfo.setPassword(PasswordEncryptor.encrypt(DensityUtils.getText(this.passwordInput.getEtSensitive())));
                if ("reg_activation".equals(registerInfo.getRegType())) {
                    ApiRequest request = new ApiRequest(ApiUrls.REGISTER_ACTIVATION);
                    // The whole entity, including names, country, phone and encrypted password, is
                    // serialised as the JSON body.
                    request.setJsonBody(JSON.toJSONString(registerInfo));
                    HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(this) {
                        @Override
                        public void onSuccess(BaseResponseEntity entity) {
                            // Passes the email and the encrypted password stored in the entity.
                            ActivateSuccessActivity.launch(SignUpPassActivity.this, registerInfo.getEmail(), registerInfo.getPassword());
                        }
                    });
                } else {
                    SignUpEmailVerifyActivity.resendVerifyEmail(registerInfo, new ResponseCallback<UUIDEntity>(this) {
                        @Override
                        public void onSuccess(UUIDEntity entity) {
                            SignUpPassActivity.this.navigateToEmailVerify(registerInfo);
                        }

                        // A network failure is passed on to the base handler.
                        @Override
                        public void onNetworkError(String errMsg) {
                            super.onNetworkError(errMsg);
                        }

                        @Override
                        public void onBusinessError(UUIDEntity entity, String msg) {
                            super.onBusinessError(entity, msg);
                            // A too-frequent-send error is handled like success and still opens
                            // the verify step; any other business error shows the server message
                            // in a dialog.
                            if ("err_send_email_frequent".equals(entity.getErrorCode())) {
                                SignUpPassActivity.this.navigateToEmailVerify(registerInfo);
                            } else {
                                DialogUtils.showMessageDialog(SignUpPassActivity.this.getSupportFragmentManager(), msg);
                            }

                        }
                    });
                }
            });
        }

    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // A MessageEvent whose message is "1" closes this step as well.
        if ("1".equals(event.getMessage())) {
            this.finish();
        }

    }

    private void navigateToEmailVerify(RegisterInfoEntity registerInfo) {
        ActivityNavigator.startClassWithExtras(this, SignUpEmailVerifyActivity.class, AccountCreateActivity.createArguments(registerInfo));
    }
}
