/*
 * Shows a four-page introduction in a ViewPager, with a row of dots marking the current page, then
 * leaves for the main screen or the welcome screen. The start button, the back key and an extra
 * swipe on the last page all go to main, while the login button goes to welcome, and each exit
 * finishes this activity. Page changes update currentPage, and scroll state changes compare it
 * with the page a scroll began on to detect the extra swipe. Whenever the screen stops,
 * IS_NEED_GUIDE is stored as false, which LoadingActivity reads on later launches.
 */
package com.lantavo.en.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.adapter.FragmentAdapter;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.fragment.GuideFragment;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.LogUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import storage.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button startButton, loginButton;

    /**
     * Page index recorded each time scrolling leaves the idle state. It is used to tell whether a
     * finished scroll changed pages.
     */
    private int scrollStartPage = 0;
    private int settledPage = 0;
    /**
     * Kept in sync by onPageSelected, and starts at 0 to match setCurrentItem(0).
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    @Override
    protected void initView() {
        dotsLayout = findViewById(R.id.ll_dots);

        startButton = (Button) findViewWithClick(R.id.btn_start, true);
        loginButton = (Button) findViewWithClick(R.id.btn_login, true);

        startButton.setText(MyApplication.translate("WelCome_GetStart"));
        loginButton.setText(MyApplication.translate("WelCome_Login"));

        viewPager = findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        GuideFragment guide1 = GuideFragment.newInstance("1");
        GuideFragment guide2 = GuideFragment.newInstance("2");
        GuideFragment guide3 = GuideFragment.newInstance("3");
        GuideFragment guide4 = GuideFragment.newInstance("4");
        fragments.add(guide1);
        fragments.add(guide2);
        fragments.add(guide3);
        fragments.add(guide4);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Highlights the first dot before any page event arrives, since setCurrentItem(0) is
        // called before the listener is added.
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        // Expects the dots layout to hold one ImageView child per fragment, four here. Every dot
        // is reset to the plain icon, then the one at position gets the highlighted icon. For
        // position 2, dots 0, 1 and 3 are plain and dot 2 is highlighted.
        for (int i = 0; i < fragments.size(); i++) {
            ImageView ivDot = (ImageView) dotsLayout.getChildAt(i);
            ivDot.setImageResource(R.drawable.icon_guide_dot);
            if (position == i) {
                ivDot.setImageResource(R.drawable.icon_guide_dot2);
            }
        }
    }

    private void goToMain() {
        // finish removes the guide, so going back from main does not return here.
        MainActivity.launchWithBootUp(this, false);
        finish();
    }

    private void markGuideShown() {
        KeyValueStore.put("IS_NEED_GUIDE", Boolean.FALSE);
    }

    private void goToWelcome() {
        Bundle bundle = new Bundle();
        bundle.putString("from", GuideActivity.class.getSimpleName());
        ActivityNavigator.startClassWithExtras(this, WelcomeActivity.class, bundle);
        finish();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging and settling both count as non-idle, so scrollStartPage is overwritten with
            // currentPage on each such change.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                scrollStartPage = currentPage;
            } else {
                // settledPage serves only this comparison.
                settledPage = currentPage;
                // 在最后一页继续滑动时进入主页
                if (settledPage == scrollStartPage) {
                    // With four fragments the last index is 3, so an idle state on page 3, whose
                    // scroll also started on page 3, leads to goToMain.
                    if (scrollStartPage == fragments.size() - 1) {
                        goToMain();
                    }
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the user leaves the app mid-guide, so the guide is
        // marked as seen even if it was not finished.
        markGuideShown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.d("GuideActivity", "-------->onBackPressed");
        // Main is launched after the default back handling.
        goToMain();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start:
                goToMain();
                break;
            case R.id.btn_login:
                goToWelcome();
                break;
            default:
                break;
        }
    }

}
