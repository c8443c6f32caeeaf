/*
 * Lets the user choose how to proceed with an activation uuid: create a new account through
 * RegistCreateAccountActivity, or log in through LoginActivity. Either way the uuid is passed
 * along. The labels are translated in initData. The uuid is read from the "bundle_uuid" extra,
 * unlike the other activation screens, which read "uuid".
 */
package com.lantavo.en.activity.activity.signup;

import android.view.View;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.gyf.immersionbar.ImmersionBar;

public class ActivateSelectActivity extends BaseActivity {

    private String tag = "ActivateSelectActivity";
    private String uuid;
    private MyTextView titleView;
    private MyTextView createAccountButton;
    private MyTextView loginButton;
    private MyTextView createTipLabel;
    private MyTextView loginTipLabel;

    private void goToCreateAccount() {
        RegistCreateAccountActivity.start(this, uuid);
    }

    private void goToLogin() {
        // Hands the uuid to the login screen together with the fixed argument 2.
        LoginActivity.startLoginWithUuid(ActivateSelectActivity.this, uuid, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_select_method_3_2;
    }

    @Override
    protected void initData() {
        titleView.setText(MyApplication.translate("regist_select_method_title"));
        createAccountButton.setText(MyApplication.translate("regist_select_method_createaccount"));
        loginButton.setText(MyApplication.translate("Registration_Welcome_login"));
        createTipLabel.setText(MyApplication.translate("regist_select_method_createaccount_tip"));
        loginTipLabel.setText(MyApplication.translate("regist_select_method_login_tip"));
        // Read after the labels are set. It stays null if the extra is missing, and that null is
        // passed to either route.
        uuid = getIntent().getStringExtra("bundle_uuid");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(ActivateSelectActivity.this).titleBar(R.id.groupToolbar));
    }

    @Override
    protected void bindViews() {
        titleView = (MyTextView) findViewById(R.id.selectTitle);
        createAccountButton = (MyTextView) findClickableView(R.id.createAccountButton, true);
        loginButton = (MyTextView) findClickableView(R.id.loginAccountButton, true);
        createTipLabel = (MyTextView) findViewById(R.id.createTipLabel);
        loginTipLabel = (MyTextView) findViewById(R.id.loginTipLabel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.createAccountButton:
                goToCreateAccount();
                break;
            case R.id.loginAccountButton:
                goToLogin();
                break;
        }
    }

}
