package com.lantavo.en.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.dpviews.MyProgressDialog;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnimHelper;

import app.util.ActivityTracker;

/**
 * Base of the en screens. The page is built by app.base.ui.BaseActivity; the en hooks run in this
 * order: onPreInit, the bar hooks (initImmersionBar, initStatusBar, initToolbar, initSystemBar,
 * setupStatusBar), init, initView, initViews, initData.
 */
public abstract class BaseActivity extends app.base.ui.BaseActivity {

    /**
     * Tag of the requests this screen sends, used when it cancels them.
     */
    protected final String requestTag = tag;

    /**
     * Time of the last back press, for the double press that leaves the app.
     */
    protected long exitTime;

    /**
     * The loading overlay over the content; only set when isLoadingEnabled() is true.
     */
    protected LoadMaster loadingView;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onPreInit();
        super.onCreate(savedInstanceState);
        ActivityAnimHelper.startEnterAnim(this, getActivityAnim());
    }

    /**
     * Runs first in onCreate, before the layout is set.
     */
    protected void onPreInit() {
    }

    /**
     * The screen's layout; -1 means the screen sets no layout of its own.
     */
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void bindViews() {
        initView();
        initViews();
    }

    @Override
    protected void onPageReady() {
        initData();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    //-------------------------------- title bar --------------------------------

    @Override
    protected boolean hasTitleBar() {
        return needTitleBar() || shouldShowTitleBar() || isToolbarVisible() || isTitleEnabled();
    }

    protected boolean needTitleBar() {
        return false;
    }

    protected boolean shouldShowTitleBar() {
        return false;
    }

    protected boolean isToolbarVisible() {
        return false;
    }

    protected boolean isTitleEnabled() {
        return false;
    }

    protected boolean isTitleCentered() {
        return true;
    }

    /**
     * Whether the back button of the title bar shows; every variant must agree.
     */
    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected boolean showBackButton() {
        return true;
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    protected boolean enableBackNavigation() {
        return true;
    }

    /**
     * Whether the screen may be closed by a swipe from the edge. This build has no swipe-back
     * layer, so the answer is only kept for the screens that ask.
     */
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onTitleBarCreated(ConstraintLayout title) {
        super.onTitleBarCreated(title);
        if (!isTitleCentered() && titleView != null && titleView.getParent() instanceof LinearLayout) {
            ((LinearLayout) titleView.getParent()).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        if (title != null) {
            addTitleBarItems(title);
        }
    }

    /**
     * Adds the screen's own items (a cancel or next text, a write button...) to the title bar,
     * placed with leftItemParams() or rightItemParams().
     */
    protected void addTitleBarItems(ConstraintLayout title) {
    }

    protected ConstraintLayout.LayoutParams leftItemParams() {
        ConstraintLayout.LayoutParams params = titleItemParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    protected ConstraintLayout.LayoutParams rightItemParams() {
        ConstraintLayout.LayoutParams params = titleItemParams();
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    private ConstraintLayout.LayoutParams titleItemParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    @Override
    protected void initBackButton() {
        super.initBackButton();
        if (backButton != null && !(isBackEnabled() && hasBackButton() && showBackButton()
                && shouldShowBackButton() && enableBackNavigation())) {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title from the language pack.
     */
    protected void setTitleByKey(String key) {
        setTitle(key);
    }

    protected void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Layout params for a view added at the end of the title bar (in onTitleBarCreated).
     */
    protected ConstraintLayout.LayoutParams getActionLayoutParams() {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        return params;
    }

    protected void setBackIcon(@DrawableRes int icon) {
        if (backButton != null) {
            backButton.setImageResource(icon);
        }
    }

    //-------------------------------- bars --------------------------------

    @Override
    protected void setupImmersionBar() {
        super.setupImmersionBar();
        initImmersionBar();
        initStatusBar();
        initToolbar();
        initSystemBar();
        setupStatusBar();
        // Settings the hooks made without an init of their own take effect here.
        getImmersionBar().init();
    }

    protected void initImmersionBar() {
    }

    protected void initStatusBar() {
    }

    protected void initToolbar() {
    }

    protected void initSystemBar() {
    }

    protected void setupStatusBar() {
    }

    protected ImmersionBar getStatusBar() {
        return getImmersionBar();
    }

    protected ImmersionBar createImmersionBar() {
        return getImmersionBar();
    }

    /**
     * Applies a bar configuration of this screen.
     */
    protected void applyImmersionBar(ImmersionBar immersionBar) {
        immersionBar.init();
    }

    protected void setImmersionBar(ImmersionBar immersionBar) {
        applyImmersionBar(immersionBar);
    }

    protected void applyStatusBar(ImmersionBar immersionBar) {
        applyImmersionBar(immersionBar);
    }

    protected void setToolbar(ImmersionBar immersionBar) {
        applyImmersionBar(immersionBar);
    }

    //-------------------------------- views --------------------------------

    /**
     * Finds a view, binding this screen as its click listener when withClick is true.
     */
    protected <T extends View> T findView(@IdRes int id, boolean withClick) {
        return findAndBind(id, withClick);
    }

    protected <T extends View> T findClickableView(@IdRes int id, boolean withClick) {
        return findAndBind(id, withClick);
    }

    protected <T extends View> T findViewWithClick(@IdRes int id, boolean withClick) {
        return findAndBind(id, withClick);
    }

    protected <T extends View> T bindView(@IdRes int id, boolean withClick) {
        return findAndBind(id, withClick);
    }

    protected <T extends View> T findViewOptional(@IdRes int id, boolean withClick) {
        return findAndBind(id, withClick);
    }

    //-------------------------------- loading --------------------------------

    /**
     * Whether the content is covered by a loading overlay (loadingView).
     */
    protected boolean isLoadingEnabled() {
        return false;
    }

    /**
     * Whether a full-screen state layout (loading, empty, error with retry) covers the content.
     */
    protected boolean hasFullScreenFlag() {
        return false;
    }

    @Override
    protected boolean usesLoadMaster() {
        return isLoadingEnabled() || hasFullScreenFlag();
    }


    @Override
    protected LoadMaster createLoadMaster(Context context) {
        loadingView = super.createLoadMaster(context);
        return loadingView;
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A request of this screen failed: the loading state ends.
     */
    protected void onRequestError() {
        hideLoading();
    }

    //-------------------------------- event bus --------------------------------

    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected boolean usesEventBus() {
        return useEventBus();
    }

    //-------------------------------- leaving --------------------------------

    /**
     * Closes the dialogs shown over this screen. Returns true if one was open.
     */
    protected boolean dismissPopups() {
        boolean dismissed = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                    dismissed = true;
                }
            }
        }
        return dismissed;
    }

    /**
     * Runs before the app is left from this screen: every other screen is closed.
     */
    protected void beforeExit() {
        dismissPopups();
        hideLoading();
        if (ActivityTracker.getInstance() != null) {
            ActivityTracker.getInstance().finishActivitiesExcept(getClass());
        }
    }

    /**
     * Animation of this screen; null keeps the system transition.
     */
    protected ActivityAnim getActivityAnim() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityAnimHelper.startExitAnim(this, getActivityAnim());
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
