/*
 * Landing screen with actions to create an account, log in, activate a membership, open help or
 * show an info alert, above a LandingPage paged by horizontal swipes. initData reads the origin
 * tag and login type from the intent. The login type chooses the next screen when a new intent
 * arrives, and the origin decides whether back first launches MainActivity. A login-success event
 * closes the screen.
 */
package com.lantavo.en.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.signup.AccountCreateActivity;
import com.lantavo.en.activity.activity.signup.MembershipActivateActivity;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.manager.HelpLauncher;
import com.lantavo.en.activity.ui.LandingPage;
import com.lantavo.en.activity.utils.DialogUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.gyf.immersionbar.ImmersionBar;

public class WelcomeActivity extends BaseActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private LandingPage landingPage;

    /**
     * Defaults to 1 when the extra is missing. In navigateNext, 4 stops without finishing, 3
     * finishes without opening anything, 2 opens MembershipActivity, and any other value opens
     * MainActivity.
     */
    private int loginType;

    private String from;

    /**
     * The whole "from" string is looked up in this list. A hit makes back launch MainActivity
     * before the inherited back handling runs.
     */
    private String[] skipPages = new String[]{"LoadingActivity", "needLogin", "GuideActivity", "logout"}; // 不可以回退的界面

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.btn_back).init();
    }

    @Override
    protected void initData() {

        from = getIntent().getStringExtra("from");
        loginType = getIntent().getIntExtra("login_type", 1);

        LogUtils.log(TAG, "-------->from = " + from);
    }

    @Override
    protected void initView() {
        // The true argument makes these views clickable, and onClick dispatches them by id.
        findClickableView(R.id.text_create_account, true);
        findClickableView(R.id.text_login, true);
        findClickableView(R.id.lntv_secondary, true);
        findClickableView(R.id.lntv_tertiary, true);
        findClickableView(R.id.lntv_quaternary, true);
        landingPage = (LandingPage) findViewById(R.id.landing_page);
        landingPage.setOnTouchListener(new View.OnTouchListener() {

            // Coordinates saved at ACTION_DOWN and kept in this listener instance until ACTION_UP
            // measures the gesture.
            private float startX;
            private float startY;

            /*
             * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        startX = event.getX();
                        LogUtils.i(TAG, "ACTION_DOWN: startX=" + startX + ", startY=" + startY);
                        break;
                    case MotionEvent.ACTION_UP:
                        float endY = event.getY();
                        float endX = event.getX();
                        float distanceX = Math.abs(endX - startX);
                        float distanceY = Math.abs(endY - startY);
                        LogUtils.i(TAG, "ACTION_UP: distanceX=" + distanceX + ", distanceY=" + distanceY);
                        // Only a mostly horizontal move changes the page. For example, down at
                        // (300,100) and up at (120,130) gives dx=180 > dy=30 with endX < startX,
                        // so the position goes up by 1. Equal distances or a taller-than-wide move
                        // change nothing.
                        if (distanceX > distanceY) {
                            if (endX < startX) { //向左滑动，下一页
                                landingPage.setCurrentPosition(landingPage.getCurrentPosition() + 1);
                            } else if (endX > startX) { //向右滑动，前一页
                                landingPage.setCurrentPosition(landingPage.getCurrentPosition() - 1);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for every action, including ACTION_DOWN, keeps the rest of the
                // gesture coming to this listener instead of the view's own touch handling.
                return true;
            }
        });
    }

    public int getLoginType() {
        return loginType;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routing uses the loginType read in initData. The new intent is not read, so its extras
        // do not change where navigateNext goes.
        LogUtils.d(TAG, "onNewIntent: LoginType: " + loginType);
        navigateNext();
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // For example, from = "logout" is found at index 3, so MainActivity starts with the
        // boot_up extra (default false), and then super.onBackPressed still runs.
        if (ListUtils.indexOf(Arrays.asList(skipPages), from) != -1) {
            // from 不可以回退的界面
            MainActivity.launchWithBootUp(this, getIntent().getBooleanExtra("boot_up", false));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cases that act by themselves return early. Only create-account and activate reach
        // startClass with target set, and an unknown id returns with nothing started.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.text_create_account:
                target = AccountCreateActivity.class;
                break;
            case R.id.text_login:
                LoginActivity.startLoginWithUuid(this, null, loginType);
                return;
            case R.id.lntv_secondary:
                DialogUtils.showAlert(getSupportFragmentManager(), LanguageUtils.translate("Login_Received_membership_alert"));
                return;
            case R.id.lntv_tertiary:
                HelpLauncher.open(this);
                return;
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.lntv_quaternary:
                target = MembershipActivateActivity.class;
                break;
            default:
                return;
        }

        ActivityNavigator.startClass(this, target);
    }

    @Override
    protected void onPause() {
        super.onPause();
        landingPage.stopAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        landingPage.startAnimation();
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
        // Finishes on the login-success message so this screen does not stay beneath the logged-in
        // flow.
        if ("event_login_success".equals(event.getMessage())) { // 登陆成功
            // 登陆成功
            finish();
        }
    }

    private void navigateNext() {
        Class<?> target = null;
        // Type 4 returns before setResult and finish, so this screen stays open.
        if (4 == loginType) {
            LogUtils.d(TAG, "[ onNewIntent: login failed, ignore action ]");
            return;
        }
        switch (loginType) {
            case 3:
                // no screen to open for this login type
                target = null;
                break;
            case 2:
                target = MembershipActivity.class;
                break;
            default:
                target = MainActivity.class;
                break;

        }

        LogUtils.log(TAG, "class : " + target);

        if (target != null) {
            ActivityNavigator.startClass(this, target);
        }

        // Every type other than 4 reaches this line, including 3 where nothing was started, so the
        // caller gets RESULT_OK in each of those cases.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
