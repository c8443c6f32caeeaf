/*
 * Builds each screen in onCreate. It first handles a message aimed at this class through intent
 * extras, then sets the secure window flag and event bus registration. Next it inflates the
 * subclass layout, optionally under a title bar and beside a LoadMaster overlay. Then it sets
 * layout direction, wires the back button and applies the immersion bar, and finally calls init,
 * bindViews and onPageReady in that order. Subclasses steer this through overridable boolean
 * hooks. attachBaseContext wraps the context in the current language before onCreate runs.
 * Registration in onCreate and unregistration in onDestroy are both gated by usesEventBus, so that
 * hook must return the same value for the activity's whole lifetime.
 */
package app.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ClickThrottle;
import app.util.KeyboardUtils;

import com.lantavo.intlapp.dpviews.LoadMaster;
import com.lantavo.intlapp.utils.language.LocaleHelper;
import com.gyf.immersionbar.ImmersionBar;

import common.ui.text.font.FontUtils;

import language.LanguageManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lantavo.intlapp.utils.LogUtils;

import page.PageConfig;

import com.lantavo.en.activity.R;

import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.event.EventBusHelper;

public abstract class BaseActivity extends AppCompatActivity implements LoadMaster.OnRetryListener, View.OnClickListener {
	/**
	 * Simple name of the runtime subclass rather than BaseActivity, so event logs identify the
	 * concrete screen.
	 */
	protected final String tag = getClass().getSimpleName();
	protected TextView titleView;
	protected TextView subTitleView;
	protected View contentView;
	protected LoadMaster loadMaster;
	protected long startTime;
	protected ImageView backButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate, so the window's background drawable is already cleared when
		// any content is attached.
		setTransparentBackground();
		super.onCreate(savedInstanceState);

		String issue = getIntent().getStringExtra("bundle_issue");
		String receive = getIntent().getStringExtra("bundle_receive");
		// onReceiveMessage fires only when both extras are non-empty and the receive value equals
		// this class's canonical name. The extras are then removed, so a later look at the same
		// intent does not fire it again.
		if (!TextUtils.isEmpty(issue) && !TextUtils.isEmpty(receive)) {
			LogUtils.log(issue + "=======" + receive);
			if (getClass().getCanonicalName().equals(receive)) {
				onReceiveMessage();
				getIntent().removeExtra("bundle_issue");
				getIntent().removeExtra("bundle_receive");
			}
		}

		if (isSecureWindow()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		if (usesEventBus()) {
			EventBusHelper.register(this);
		}

		// Returning -1 skips inflation entirely, which leaves contentView, titleView and
		// loadMaster null unless the subclass sets them itself.
		if (getLayoutResId() != -1) {
			View content;
			// With a title bar, the title bar and then the content are stacked in a vertical
			// LinearLayout, and contentView ends up pointing at that outer layout rather than the
			// subclass layout.
			if (hasTitleBar()) {
				LinearLayout outerLayout = new LinearLayout(this);
				outerLayout.setOrientation(LinearLayout.VERTICAL);
				inflateTitleBar(outerLayout);
				content = inflateContent(outerLayout);
				outerLayout.addView(content);
				content = outerLayout;
			} else {
				content = inflateContent(null);
			}
			contentView = content;
			setContentView(content);
		}
		// These steps come after setContentView because they look up views such as
		// android.R.id.content and btn_back in the tree that was just set.
		initLayoutDirection();
		initBackButton();
		if (shouldSetupImmersion()) {
			setupImmersionBar();
		}
		// All views are inflated by this point, so init, bindViews and onPageReady can look them
		// up.
		init();
		bindViews();
		onPageReady();
	}

	protected void onPageReady() {
		// subclass implements.
	}

	protected void setupImmersionBar() {
		ImmersionBar immersionBar = getImmersionBar()
				.statusBarDarkFont(true);
		// The immersion bar is told about constraint_title only when hasTitleBar is true, because
		// that view exists only then.
		if (hasTitleBar()) {
			immersionBar.titleBar(R.id.constraint_title);
		}
		immersionBar.init();
	}

	protected LoadMaster createLoadMaster(Context context) {
		LoadMaster loadMaster = new LoadMaster(context);
		loadMaster.setOnRetryListener(this);
		return loadMaster;
	}

	protected void inflateTitleBar(LinearLayout parent) {
		getLayoutInflater().inflate(R.layout.view_titlebar, parent, true);
		titleView = parent.findViewById(R.id.tv_title);
		subTitleView = parent.findViewById(R.id.tv_sub_title);
		applyTitleFont(titleView);
		onTitleBarCreated(parent.findViewById(R.id.constraint_title));
	}

	@LayoutRes
	protected abstract int getLayoutResId();

	protected abstract void bindViews();

	protected boolean usesEventBus() {
		return false;
	}

	protected boolean shouldSetupImmersion() {
		return true;
	}

	protected float getDimAmount() {
		return 0.3f;
	}

	/**
	 * Uses getClickInterval, which defaults to 1000 ms, so a second click on the same view within
	 * one second counts as rapid.
	 */
	protected boolean isRapidClick(View v) {
		return ClickThrottle.isRapidClick(v, getClickInterval());
	}

	protected boolean isSecureWindow() {
		return false;
	}

	protected boolean usesLoadMaster() {
		return false;
	}

	protected boolean isLocaleEnabled() {
		return true;
	}

	public PageConfig getPageConfig() {
		return null;
	}

	/**
	 * Pops one fragment back-stack entry and returns true. With an empty stack it returns false
	 * and leaves the back handling to the caller.
	 */
	public boolean handleBackPress() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

	protected void onReceiveMessage() {

	}

	protected void setTitle(String title) {
		if (titleView != null) {
			// The title is passed as a key to LanguageManager.getString. Nothing happens when no
			// title bar was inflated.
			titleView.setText(LanguageManager.getString(title));
		}
	}

	protected void setTitleBarVisible(boolean visible) {
		// Needs constraint_title to exist, meaning hasTitleBar must be true. Hiding the bar resets
		// the immersion bar to a dark-font, fitsSystemWindows, fully opaque status bar; showing it
		// reapplies setupImmersionBar, but only when shouldSetupImmersion allows it.
		findViewById(R.id.constraint_title).setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			getImmersionBar().reset().statusBarDarkFont(true).fitsSystemWindows(true).statusBarAlpha(1.0f).init();
		} else {
			if (shouldSetupImmersion()) {
				getImmersionBar().reset();
				setupImmersionBar();
			}
		}
	}

	protected boolean hasTitleBar() {
		return false;
	}

	protected void onTitleBarCreated(ConstraintLayout title) {

	}

	protected void applyTitleFont(TextView titleView) {
		FontUtils.apply(titleView);
	}

	/**
	 * Public path to super.attachBaseContext, which the override below uses to pass either the
	 * locale-wrapped or the raw context.
	 */
	public void attachLocaleContext(Context context) {
		super.attachBaseContext(context);
	}

	protected void initLayoutDirection() {
		findViewById(android.R.id.content).setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
		disableAutofill();
	}

	protected void setTransparentBackground() {
		getWindow().setBackgroundDrawable(null);
	}

	protected View inflateContent(@Nullable ViewGroup container) {
		// With LoadMaster, the layout is inflated into a MATCH_PARENT FrameLayout and LoadMaster
		// is added after it, so it is drawn on top. The container argument is ignored in this
		// branch.
		if (usesLoadMaster()) {
			FrameLayout fl = new FrameLayout(this);
			fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			getLayoutInflater().inflate(getLayoutResId(), fl, true);
			loadMaster = createLoadMaster(this);
			fl.addView(loadMaster);
			return fl;
		}
		// attachToRoot is false, so the caller must add the returned view itself, as onCreate does
		// when a title bar is present.
		return getLayoutInflater().inflate(getLayoutResId(), container, false);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		attachLocaleContext(isLocaleEnabled() ? LocaleHelper.wrapContext(newBase, LanguageManager.getCurrentLanguage()) : newBase);
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the window goes away, while the activity still has its
		// views.
		KeyboardUtils.hideKeyboard(this);
		super.finish();
	}

	protected void init() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeyboardUtils.release(this);
		if (usesEventBus()) {
			EventBusHelper.unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event) {
		LogUtils.debug(tag + " receive msg: " + event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public void onRetry(View v) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The returned PageConfig is discarded, so an overriding getPageConfig runs on every focus
		// gain and loss.
		getPageConfig();
	}

	protected long getClickInterval() {
		return 1000L;
	}

	protected ImmersionBar getImmersionBar() {
		return ImmersionBar.with(this);
	}

	protected void initBackButton() {
		backButton = findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	protected void disableAutofill() {
		// Only on API 26 and later, where the decor view and all its descendants are excluded from
		// autofill; older versions skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findAndBind(@IdRes int id, boolean withClickListener) {
		T view = findViewById(id);
		if (view != null && withClickListener) {
			view.setOnClickListener(this);
		}
		return view;
	}

}
