/*
 * Offers a choice between creating an account and activating a membership. The create button opens
 * RegisterNameActivity, the activate button opens MembershipActivateActivity, and the close
 * control finishes the screen. While registered on the event bus, from initView until onDestroy,
 * it also finishes itself on a registration-success, login-success or required-login-success
 * message, so it is removed once any of those flows reports success.
 */
package com.lantavo.en.activity.activity.user;

import android.view.View;
import android.widget.TextView;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.intlapp.dpviews.MyButton;
import com.lantavo.intlapp.dpviews.MyTextView;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        applyImmersionBar(ImmersionBar.with(this).titleBar(R.id.statusbarutil_fake_status_bar_view));
    }

    @Override
    protected void initView() {
        EventBusHelper.register(this);
        // The return value is discarded. onClick handles this close id by finishing the screen.
        findView(R.id.activate_close, true);
        TextView ac_new = (MyTextView) findViewById(R.id.activate_new);
        MyButton ac_reg = (MyButton) findViewById(R.id.activate_reg);
        // Both buttons send taps to this activity's onClick, which maps each id to its target
        // screen.
        ac_reg.setOnClickListener(this);
        TextView ac_or = (MyTextView) findViewById(R.id.activate_or);

        TextView ac_old = (MyTextView) findViewById(R.id.activate_old);
        MyButton ac_ac = (MyButton) findViewById(R.id.activate_can);
        ac_ac.setOnClickListener(this);

        // Labels are looked up by key through LanguageUtils rather than taken from the layout.
        ac_new.setText(LanguageUtils.getString("Activate_NewToLantaVo"));
        ac_reg.setText(LanguageUtils.getString("Registration_Welcome_creteAccount_v2"));
        ac_or.setText(LanguageUtils.getString("or"));
        ac_old.setText(LanguageUtils.getString("Activate_tips_v2"));
        ac_ac.setText(LanguageUtils.getString("activate_account_benefit"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // clazz stays null for the close id and for any unmatched id, so only the two button cases
        // start another activity.
        Class<?> clazz = null;
        switch (view.getId()) {
            case R.id.activate_close:
                finish();
                break;
            case R.id.activate_reg:
                clazz = RegisterNameActivity.class;
                break;
            case R.id.activate_can:
                clazz = MembershipActivateActivity.class;
                break;
        }

        // For the close case, finish has already run and nothing is launched.
        if (clazz != null) {
            ActivityNavigator.startClass(this, clazz);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // All three messages fall through to the same finish.
        switch (event.getMessage()) {
            case "EVENT_REGISTER_SUCCESS":
            case "event_login_success":
            case "require_login_success":
                finish();
                break;
        }
    }
}
