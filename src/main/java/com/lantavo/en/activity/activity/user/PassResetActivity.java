/*
 * Final forgot-password step. It receives the email and a verification key at start, takes a new
 * password, and posts it encrypted together with the email and key to the reset endpoint. The
 * submit button follows the password input's state, and submitting first requests a public key.
 * The prompt text carries two tappable spans that share one listener, which sends the clicked
 * view's tag as "type" to another endpoint. On success it posts "EVENT_FORGET_PASSWORD" and opens
 * the confirmation screen, and confirming it closes this screen. A failure shows an error dialog.
 */
package com.lantavo.en.activity.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.ui.LinkSpan;
import com.lantavo.en.activity.ui.SensitiveInputView;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import app.util.ActivityNavigator;
import app.crypto.KeyManager;
import app.crypto.PasswordEncryptor;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 忘记密码 - 重置密码
 */
public class PassResetActivity extends BaseActivity
        implements SensitiveInputView.OnSensitiveInputStateListener {
    private Button submitButton;
    private SensitiveInputView passwordInput;
    private String email;
    private String verifyKey;

    /**
     * One listener is shared by both link spans. It casts the clicked view's tag to String, so the
     * tag must be a String or null.
     */
    private final LinkSpan.OnLinkClickListener linkClickListener = view -> onLinkClicked(view);

    private void onLinkClicked(View view) {
        sendRequestByType((String) view.getTag());
    }

    /**
     * The email goes under Intent.EXTRA_EMAIL and the key under "extra_key". initData reads them
     * back with the same names, so both places must change together.
     */
    public static void start(Context context, String verifyKey, String email) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_EMAIL, email);
        bundle.putString("extra_key", verifyKey);
        ActivityNavigator.startClassWithExtras(context, PassResetActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_reset;
    }

    @Override
    protected void initData() {
        // Both are null if the activity is started without these extras.
        verifyKey = getIntent().getStringExtra("extra_key");
        email = getIntent().getStringExtra(Intent.EXTRA_EMAIL);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Adds the top bar as the immersion title bar after the base setup.
        setImmersionBar(ImmersionBar.with(this).titleBar(R.id.cl_top_bar));
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initViews() {
        passwordInput = this.findViewById(R.id.sensitive_input_password);
        passwordInput.setOnSensitiveInputStateListener(this);
        submitButton = (Button) findClickableView(R.id.btn_pass_reset_submit, true);

        // The prompt is built as: translated description, a space, the terms span, a space, the
        // translated part2 text, a space, the policy span, and a final period.
        MyTextView promptText = (MyTextView) findClickableView(R.id.tv_pass_reset_prompt, true);

        String termsText = LanguageUtils.translate("Forgot_thirdstep_promptServices");
        String policyText = LanguageUtils.translate("Forgot_thirdstep_promptPolicy");

        SpannableString termsSpan = new SpannableString(termsText);
        LinkSpan termsLink = new LinkSpan(this, "Terms");
        termsLink.setOnLinkClickListener(linkClickListener);
        // Each span covers its whole translated string, so the full phrase is tappable.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end.
        termsSpan.setSpan(termsLink, 0, termsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString policySpan = new SpannableString(policyText);
        LinkSpan policyLink = new LinkSpan(this, "Privacy");
        policyLink.setOnLinkClickListener(linkClickListener);
        policySpan.setSpan(policyLink, 0, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the default background drawn over a pressed link.
        promptText.setHighlightColor(Color.TRANSPARENT);

        promptText.setText(LanguageUtils.translate("Forgot_thirdstep_prompt_desc_part") + " ");
        promptText.append(termsSpan);
        promptText.append(" " + LanguageUtils.translate("Registration_Welcome_declare_part2") + " ");
        promptText.append(policySpan);
        promptText.append(".");
        // Without LinkMovementMethod the ClickableSpan-style links would not receive taps.
        promptText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_pass_reset_submit) {
            // 获取公钥后，再提交 (the password is encrypted with it)
            KeyManager.requestPublicKey(this, publicKey -> submitNewPassword());
        }
    }

    /**
     * Only the input state matters, because this screen has no second field.
     */
    @Override
    public void onStateChanged(int state) {
        // state 618 marks an accepted new password
        submitButton.setEnabled(state == 618);
    }

    public void submitNewPassword() {
        String userPass = DensityUtils.getInputText(passwordInput.getEtSensitive());
        // When reached through onClick this runs inside the key callback, so the key request has
        // already answered.
        String password = PasswordEncryptor.encrypt(userPass);

        ApiRequest request = new ApiRequest(ApiUrls.RESET_PASSWORD);
        request.put("email", email);
        request.put("password", password);
        request.put("key", verifyKey);
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(this) {
            @Override
            public void onFailure(String note) {
                // The dialog uses the translated error title and shows the server note as its
                // content.
                String title = LanguageUtils.translate("res_alert_Error");
                DialogUtils.showDialog(new CloseDialogConfig.Builder()
                                .title(title)
                                .content(note), getSupportFragmentManager(),
                        DialogCommon.class.getSimpleName());
            }

            @Override
            public void onSuccess(BaseResponseEntity entity) {
                // This is posted before the confirmation screen opens. PassVerifyCodeActivity
                // finishes itself on this message, so the code step does not stay behind in the
                // stack.
                EventBusHelper.post("EVENT_FORGET_PASSWORD");
                String title = LanguageUtils.translate("Password_Updated");
                String tips = LanguageUtils.translate("pass_reset_tips");
                String buttonText = LanguageUtils.translate("Go_To_Log_In");
                // The done button there returns RESULT_OK, which handleResult turns into finishing
                // this screen.
                PassUpdatedSuccessfullyActivity.start(PassResetActivity.this, title, tips, buttonText,
                        (requestCode, resultCode, data) -> handleResult(requestCode, resultCode, data));

            }
        });
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * The reply is not used, since onSuccess is empty; nothing on screen depends on this request.
     */
    private void sendRequestByType(String type) {
        String url = ApiUrls.SEND_REQUEST_TYPE;

        ApiRequest request = new ApiRequest(url);
        request.put("type", type);
        HttpClient.execute(request, new HttpCallBack<String>(this, false) {

            @Override
            public void onSuccess(String entity) {

            }
        });
    }
}
