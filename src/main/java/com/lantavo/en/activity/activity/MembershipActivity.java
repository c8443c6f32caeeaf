/*
 * Shows a full-screen splash with the card from CardEntityHelper.getCard() and a scrolling image,
 * then hands off to the login screen by itself. initData marks the app state, sends an agent
 * request whose listener clears loginFlag on any login-state change, and schedules a delayed task.
 * After 4000 ms that task saves the agent info, passes this activity's intent and the current
 * loginFlag to LoginActivity, and finishes. onDestroy drops the pending task so it cannot fire
 * after the activity is gone.
 */
package com.lantavo.en.activity.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.data.LoginSessionStore;
import com.lantavo.en.activity.manager.LoginHelper;
import com.lantavo.en.activity.manager.StateHelper;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.en.activity.utils.CardDataUtils;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.ScrollingImageView;
import app.util.ActivityNavigator;
import com.gyf.immersionbar.ImmersionBar;

public class MembershipActivity extends BaseActivity {

    /**
     * Created with the thread's looper at construction. It carries the delayed redirect, and
     * onDestroy clears it.
     */
    private Handler handler = new Handler();

    private ScrollingImageView scrollingView;
    /**
     * Sent to LoginActivity when the redirect fires. It starts true and turns false as soon as the
     * listener reports a login-state change.
     */
    private boolean loginFlag = true;

    private LoginHelper.LoginStateListener callback = new LoginHelper.LoginStateListener() {

        @Override
        public void onLoginStateChanged(boolean isSuccess) {
            // isSuccess is ignored, so a failed login clears the flag just as a successful one
            // does.
            MembershipActivity.this.loginFlag = false;
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Packs the login type and the weak-password flag into the extras. redirectToLogin later hands
     * this activity's intent, with these extras, to LoginActivity.navigateFromIntent.
     */
    public static void launch(Context context, int loginType, boolean showPassWeak) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", loginType);
        bundle.putBoolean("extra_show_pass_weak", showPassWeak);

        ActivityNavigator.startClassWithExtras(context, MembershipActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_membership;
    }

    @Override
    protected void initData() {
        StateHelper.setState(MyApplication.getInstance(), true);
        // The answer arrives only through callback and touches only loginFlag. If no answer has
        // come within the 4000 ms delay, the redirect still runs with loginFlag true.
        AgentUtils.request(MyApplication.getInstance(), 18, callback);

        // The exit is timer-driven, and onBackPressed is left empty, so the back key cannot end
        // this screen earlier.
        redirectToLogin();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.membership_card).init();
    }

    @Override
    protected void initView() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        overridePendingTransition(R.anim.translate_right_in, R.anim.translate_right_out);
        showDragonCard();

        // onResume and onPause start and stop this view, so its animation runs only while the
        // screen is in front.
        scrollingView = (ScrollingImageView) findViewById(R.id.layout_scrolling);
    }

    private void showDragonCard() {
        DragonCardView cardView = (DragonCardView) findViewById(R.id.membership_card);

        DragonCardEntity firstCard = CardEntityHelper.getCard();

        // With no stored card, the card view keeps its layout defaults.
        if (firstCard != null) {
            CardDataUtils.bindCard(cardView, firstCard);
        }
    }

    // Opens the login screen after a fixed delay
    private void redirectToLogin() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stores the agent info before leaving. finish() then removes this splash so it is
                // not left beneath the login screen.
                LoginSessionStore.save(AgentUtils.getAgentInfo());
                LoginActivity.navigateFromIntent(MembershipActivity.this, getIntent(), loginFlag);
                finish();
            }
        }, 4000);
    }

    // Back is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending redirect if the activity dies first, so LoginActivity is not opened
        // from a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scrollingView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollingView.start();
    }
}
