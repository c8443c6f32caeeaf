/*
 * Shows the membership number and email from the register info passed in the intent, and ignores
 * the back key so the page is left through its two buttons. Skip hands the register info and the
 * weak-password flag to membership activation. Continue runs a card check and, on success, opens
 * the membership page with that flag and closes this one.
 */
package com.lantavo.en.activity.activity.signup;

import android.view.View;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.MembershipActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.net.entity.RegisterInfoEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import app.util.StringGroupUtils;

/**
 * ActivateConfirmationActivity 激活确认
 */
public class ActivateConfirmationActivity extends BaseActivity {
    // 注册参数
    private RegisterInfoEntity registerInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activate_confirmation;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(getImmersionBar().titleBar(R.id.toolbar));
    }

    @Override
    protected void initView() {
        // 从上页面获取参数
        registerInfo = AccountCreateActivity.getRegisterInfoExtra(getIntent());
        // 会员信息
        TextView tvMembershipNumber = findViewById(R.id.tvMembershipNumber);
        // The membership number is displayed split into groups of 4 characters, joined by spaces.
        tvMembershipNumber.setText(StringGroupUtils.insertSeparatorEvery(registerInfo.getMembershipNumber(), 4, " "));
        TextView tvEmail = findViewById(R.id.tvEmail);
        tvEmail.setText(registerInfo.getEmail());
        // 操作按钮
        findViewById(R.id.btnSkip).setOnClickListener(this);
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 是否显示密码强度提示页面的标记
        boolean showPassWeak = getIntent().getBooleanExtra("extra_show_pass_weak", false);
        switch (v.getId()) {
        case R.id.btnSkip:
            gotoMembershipActivate(showPassWeak);
            break;

        case R.id.btnContinue:
            AgentUtils.checkDragonCard(this, new AgentUtils.CardStatusListener() {
                @Override
                public void onSuccess(DragonCardEntity entity) {
                    super.onSuccess(entity);
                    MembershipActivity.launch(ActivateConfirmationActivity.this, 1, showPassWeak);
                    // This page closes only after a successful card check; Skip opens the next
                    // screen and leaves this page in the stack.
                    ActivateConfirmationActivity.this.finish();
                }
            });
            break;

        default:
            break;
        }
    }

    /**
     * 跳转到激活会员，并携带参数
     * 
     * @param showPassWeak 是否显示密码强弱提示页面
     */
    private void gotoMembershipActivate(boolean showPassWeak) {
        MembershipActivateActivity.goToSignUpWithFlag(this, registerInfo, showPassWeak);
    }
}
