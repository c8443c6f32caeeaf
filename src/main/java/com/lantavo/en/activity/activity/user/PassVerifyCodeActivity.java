/*
 * Middle forgot-password step. It loads a VerifyFragment into the content view instead of a layout
 * and hands it the email taken from the start extras. The fragment's next action posts the email
 * and code to the check endpoint; on success it reads "key" from the JSON reply and starts
 * PassResetActivity with that key and the email. The resend action posts the email again and
 * restarts the fragment's countdown. The activity listens on the event bus and finishes when the
 * reset step posts "EVENT_FORGET_PASSWORD".
 */
package com.lantavo.en.activity.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.base.BaseActivity;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.fragment.VerifyFragment;
import com.lantavo.en.activity.utils.DialogUtils;
import app.util.ActivityNavigator;
import app.util.FragmentLoader;
import app.util.KeyboardUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.gyf.immersionbar.ImmersionBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码-验证码
 */
public class PassVerifyCodeActivity extends BaseActivity implements VerifyFragment.OnVerifyActionListener {
    private VerifyFragment codeFragment;
    private String email;

    /**
     * On success the server note is shown if there is one, and the countdown always restarts. On
     * failure only a non-empty note is shown, and the countdown is left as it is.
     */
    private void resendCode() {
        String url = ApiUrls.SEND_VERIFY_CODE;

        ApiRequest request = new ApiRequest(url);
        request.put("email", email);
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity>(this) {
            @Override
            public void onFailure(String note) {
                if (!TextUtils.isEmpty(note)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), note);
                }
            }

            @Override
            public void onSuccess(BaseResponseEntity entity) {
                String note = entity.getNote();
                if (!TextUtils.isEmpty(note)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), note);
                }
                // codeFragment is set in initViews, so this relies on the reply arriving after the
                // views are set up.
                codeFragment.startCountdown();
            }
        });
    }

    public static void start(Context context, String email) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_EMAIL, email);
        ActivityNavigator.startClassWithExtras(context, PassVerifyCodeActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        // No layout id is given; the visible content is the fragment that initViews loads into
        // android.R.id.content.
        return -1;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        setImmersionBar(ImmersionBar.with(this).titleBar(R.id.cl_top_bar));
    }

    @Override
    protected boolean useEventBus() {
        // Turns on event delivery, which onEventMainThread below needs to receive the reset
        // message.
        return true;
    }

    @Override
    protected void initViews() {
        // The email is read before the fragment is built because newInstance and both requests use
        // it.
        email = getIntent().getStringExtra(Intent.EXTRA_EMAIL);

        codeFragment = VerifyFragment.newInstance(
                LanguageUtils.translate("Forgot_secondstep_title"),
                LanguageUtils.translate("Verify_email_desc_1"),
                email,
                0L,
                true);
        codeFragment.setOnVerifyActionListener(this);
        FragmentLoader.loadFragment(getSupportFragmentManager(), android.R.id.content, codeFragment, false);
    }

    @Override
    public void onNext(View v) {
        submitVerificationCode();
    }

    @Override
    public void onResend(View v) {
        resendCode();
    }

    public void submitVerificationCode() {
        KeyboardUtils.hideKeyboard(this);
        String verifyCode = codeFragment.getVerificationCode();
        String url = ApiUrls.CHECK_VERIFY_CODE;

        ApiRequest request = new ApiRequest(url);
        request.put("email", email);
        request.put("code", verifyCode);
        HttpClient.execute(request, new ResponseCallback<String>(this) {
            @Override
            public void onFailure(String note) {
                if (!TextUtils.isEmpty(note)) {
                    DialogUtils.showMessage(getSupportFragmentManager(), note);
                }
            }

            @Override
            public void onSuccess(String entity) {
                try {
                    JSONObject object = new JSONObject(entity);
                    // optString returns "" when "key" is absent, so the reset screen still opens,
                    // with an empty key. Only a reply that is not JSON stops here; it is caught
                    // and printed.
                    String key = object.optString("key");
                    PassResetActivity.start(PassVerifyCodeActivity.this, key, email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);

        // The screen closes once the password is reset, so leaving the reset flow does not return
        // to code entry.
        if ("EVENT_FORGET_PASSWORD".equals(event.getMessage())) {
            finish();
        }
    }
}
