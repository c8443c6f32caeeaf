/*
 * Final sign-up screen that logs in with the email and password passed to launch. initData starts
 * a login without validation as soon as the screen opens, and its outcome sets canRetry. The
 * button then either repeats the login with validation and opens the main screen on success, or
 * opens the main screen directly when the first login already succeeded. Back presses are ignored.
 */
package com.lantavo.en.activity.activity.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import app.util.ActivityNavigator;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.HttpClient;

public class SignUpSuccessActivity extends BaseActivity {
    private ApiCall activeRequest;
    /**
     * Stays true until a login succeeds; it starts true, so a tap before the first login finishes
     * starts a validated login.
     */
    private boolean canRetry = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_success;
    }

    @Override
    protected void initViews() {
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, set as both value and mask.
        this.getWindow().setFlags(1024, 1024);
        this.findViewOptional(R.id.btn_sign_up_success_action, true);
    }

    @Override
    protected void initData() {
        super.initData();
        this.startVerification(false, new LoginUtils.UserCallback() {
            @Override
            public void onSuccess() {
                // No navigation here; the user still presses the button, which then skips the
                // second login.
                canRetry = false;
            }

            @Override
            public void onFailure(Throwable t, boolean isLogin) {
                super.onFailure(t, isLogin);
                canRetry = true;
            }
        });
    }

    private ApiCall startVerification(boolean needValidation, LoginUtils.UserCallback callback) {
        String email = getIntent().getStringExtra("android.intent.extra.EMAIL");
        String pass = getIntent().getStringExtra("pass");
        // The previous call goes to HttpClient.cancel before a new login starts, and activeRequest
        // always holds the latest call.
        HttpClient.cancel(activeRequest, this.tag);
        this.activeRequest = LoginUtils.login(this, email, pass, needValidation, callback);
        return this.activeRequest;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_sign_up_success_action) {
            // Example: the first login failed, so canRetry is true and a tap logs in again with
            // validation; had it succeeded, canRetry is false and the tap opens the main screen at
            // once.
            if (this.canRetry) {
                this.startVerification(true, new LoginUtils.UserCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        SignUpSuccessActivity.this.canRetry = false;
                        MainActivity.launchWithBootUp(SignUpSuccessActivity.this, true);
                    }

                    @Override
                    public void onFailure(Throwable t, boolean isLogin) {
                        super.onFailure(t, isLogin);
                        DialogUtils.showErrorDialog(SignUpSuccessActivity.this.getSupportFragmentManager());
                    }
                });
            } else {
                MainActivity.launchWithBootUp(this, true);
            }
        }

    }

    public static void launch(Context context, String email, String pass) {
        Bundle bundle = new Bundle();
        // These keys must match the ones startVerification reads.
        bundle.putString("android.intent.extra.EMAIL", email);
        bundle.putString("pass", pass);
        ActivityNavigator.startClassWithExtras(context, SignUpSuccessActivity.class, bundle);
    }
}
