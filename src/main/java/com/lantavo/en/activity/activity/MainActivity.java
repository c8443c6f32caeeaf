/*
 * Hosts the app's main tabbed screen and runs a series of start-up tasks once its data is
 * initialised: a launch message, page trackers, an optional boot load, permission requests, an
 * expiry-card reminder, a signature check, a voucher refresh and a user-identity popup. Tab
 * selection, bus events and network changes all go through updateNetworkBanner and the snack view,
 * which are only shown while tab 603 is current. Several one-shot behaviours rest on flags in
 * KeyValueStore and on the showPassWeak field, which each path clears once it has acted. Location
 * updates start only after the fine-location permission is granted and are stopped in onDestroy.
 */
package com.lantavo.en.activity.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.PassChangeActivity;
import com.lantavo.en.activity.activity.voucher.VouchersActivity;
import com.lantavo.en.activity.activity.voucher.VoucherIcons;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.boot.BootUpLoader;
import com.lantavo.en.activity.api.ApiUrls;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.ExpiryCardEntity;
import com.lantavo.en.activity.net.entity.LaunchMsgEntity;
import com.lantavo.en.activity.net.entity.UserIdentityEntity;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.store.SnackStateStore;
import com.lantavo.en.activity.ui.MainTabs;
import com.lantavo.en.activity.ui.dialog.AvailableVisitsDialog;
import com.lantavo.en.activity.ui.dialog.ExpiryCardListDialog;
import com.lantavo.en.activity.ui.dialog.ExpiryReminderDialog;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.AirportLocator;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.LaunchMessageHelper;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.en.activity.utils.SignatureChecker;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.SnackView;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.tabhost.DpFragmentTabHost;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import app.util.LocationLogListener;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.BaiduLocationUtil;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.ViewAnimUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.lantavo.intlapp.utils.tracker.PageTracker;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerRecord;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerSession;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.callback.HttpCallBack;

import storage.KeyValueStore;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, DpFragmentTabHost.OnTabUnchangedListener, DpFragmentTabHost.OnTabInterceptListener {

    private BaiduLocationUtil locationClient;
    // 定位回调
    private LocationLogListener locationListener = new LocationLogListener() {

        @Override
        public void onLocationReceived(BDLocation bdLocation) {
            super.onLocationReceived(bdLocation);
            checkNearbyAirport(bdLocation.getLatitude() + "", bdLocation.getLongitude() + "");
        }
    };

    private DpFragmentTabHost tabHost;
    private MyTextView tipView;
    private SnackView snackView;
    private ExpiryCardListDialog expiryDialog;
    private PageTrackerSession secondBinding;
    private boolean showPassWeak;
    /**
     * Read once when the activity is constructed. Its order sets the order in which tabs are added
     * in initView, and setVoucherBadge relies on its size to find the last tab view.
     */
    private final List<MainTabs.Tab> tabEntries = MainTabs.getTabs();

    /**
     * Passes only the boot flag. No "intent_action_type" extra is set, so if this intent reaches
     * onNewIntent the activity finishes and restarts itself with these extras.
     */
    public static void launchWithBootUp(Context context, boolean bootUp) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("boot_up", bootUp);
        ActivityNavigator.startClassWithExtras(context, MainActivity.class, bundle);
    }

    /**
     * All three flags are read back later: "boot_up" in logBootState, "update_voucher" in
     * handleVoucherIntent and "extra_show_pass_weak" in initData.
     */
    public static void launchWithOptions(Context context, boolean bootUp, boolean updateVoucher, boolean extraShowPassWeak) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("boot_up", bootUp);
        bundle.putBoolean("update_voucher", updateVoucher);
        bundle.putBoolean("extra_show_pass_weak", extraShowPassWeak);
        ActivityNavigator.startClassWithExtras(context, MainActivity.class, bundle);
    }

    /**
     * Sets "clear_another" as the action type, so an intent delivered to onNewIntent only replaces
     * the current intent and dismisses popups instead of restarting the activity.
     */
    public static void launchClearAnother(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_action_type", "clear_another");
        ActivityNavigator.startClassWithExtras(context, MainActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The steps below run in this order and each stands alone. The expiry request also needs both
     * the stored "request_expirycard" flag and a logged-in user. The weak-password flag is only
     * stored here, and showUpdatePwdDialog acts on it in onResume.
     */
    @Override
    protected void initData() {
        // launch message
        showLaunchMessage();
        // bindings
        initBindings();
        logBootState();
        // 申请权限
        requestPermissions();
        // 判断是否需要过期提醒弹窗
        boolean requestExpiry = KeyValueStore.getBoolean("request_expirycard", false);
        if (MyApplication.isLoggedIn()) {
            if (requestExpiry) {
                requestExpiryCard();
            }
        }
        // 校验签名
        checkSignature();
        // voucher
        handleVoucherIntent();
        // extra_show_pass_weak
        showPassWeak = this.getIntent().getBooleanExtra("extra_show_pass_weak", false);
        // 检查用户身份数据
        requestUserIdentity();
    }

    /**
     * Both branches act through the callback. An empty result does nothing, and a message is shown
     * in a common dialog whose title and content come from the entity.
     */
    private void showLaunchMessage() {
        LaunchMessageHelper msgHelper = new LaunchMessageHelper();
        msgHelper.request(this, ApiUrls.LAUNCH_MESSAGE, new LaunchMessageHelper.Callback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onMessage(LaunchMsgEntity entity) {
                DialogCommon.newInstance()
                        .setViewCreateListener(new GlobalViewCreateListener() {
                            @Override
                            public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle,
                                                      TextView tvContent, Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                                super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);

                                // message content
                                tvTitle.setText(entity.getTitle());
                                tvContent.setText(entity.getContent());
                            }

                        })
                        .setActionListener((dialog, btn) -> {
                            // The dialog is dismissed for every action code. Action 406
                            // additionally tells the helper not to remind again.
                            dialog.dismiss();

                            if (btn == 406) {
                                msgHelper.markNotRemind();
                            }
                            // A "web" message opens its URL after any action code, not only after
                            // a particular button.
                            if ("web".equals(entity.getType())) {
                                msgHelper.openUrl(MainActivity.this, entity.getUrl());
                            }
                        })
                        .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
            }
        });

    }

    /**
     * Skipped entirely when no user is logged in. Errors are ignored, and a null data payload
     * returns with no dialog.
     */
    private void requestUserIdentity() {
        if (!LoginUtils.isUserLoggedIn()) {
            return;
        }

        ApiRequest request = new ApiRequest(ApiUrls.USER_IDENTITY);
        HttpClient.execute(request, new ResponseCallback<BaseResponseEntity<UserIdentityEntity>>(this, false) {

            @Override
            public void onError(Throwable e, boolean isServerError) {
            }

            @Override
            public void onSuccess(BaseResponseEntity<UserIdentityEntity> responseEntity) {
                UserIdentityEntity entity = responseEntity.getData();
                if (entity == null) {
                    return;
                }

                // For example, with popups on and 2 available visits, the dialog is built with 2.
                // When popups is off, nothing is shown.
                if (entity.isPopups()) {
                    int available = entity.getAvailableVisits();
                    AvailableVisitsDialog.newInstance(available).show(getSupportFragmentManager(), AvailableVisitsDialog.class.getSimpleName());
                }
            }
        });
    }

    /**
     * 过期弹窗
     */
    private void requestExpiryCard() {
        // On success the stored "request_expirycard" flag is cleared first, so even an empty card
        // list stops the request from running on later starts until the flag is set again.
        ApiRequest request = new ApiRequest(ApiUrls.EXPIRY_CARD);
        HttpClient.execute(request, new HttpCallBack<String>(this, false) {
            @Override
            public void onSuccess(String data) {
                KeyValueStore.put("request_expirycard", Boolean.FALSE);

                final ExpiryCardEntity entity = JSON.parseObject(data, ExpiryCardEntity.class);

                final List<ExpiryCardEntity.ListBean> list = entity.getList();
                if (DateUtils.isNotEmpty(list)) {
                    // 证件过期弹窗
                    final ExpiryReminderDialog dialog = ExpiryReminderDialog.newInstance(1, entity.getTip());
                    dialog.setOnButtonClickListener(new ExpiryReminderDialog.OnButtonClickListener() {

                        // 不提醒接口
                        private void sendRemindLater() {
                            HttpClient.execute(new ApiRequest(ApiUrls.EXPIRY_CARD_REMIND), new HttpCallBack<String>(MainActivity.this, false) {
                                @Override
                                public void onSuccess(String data) {
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    dialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onConfirm() {
                            // Only a dialog that still reports type 1 opens the card list. After
                            // onRemindLater has switched the content to type 2, confirm just
                            // dismisses.
                            if (dialog.getType() == 1) {
                                showExpiryCardDialog(list);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRemindLater() {
                            // Switches the dialog to type 2 with the remind-later tip before the
                            // request goes out. The dialog stays open until that request finishes.
                            dialog.updateContent(2, entity.getRemingMeLaterTip());
                            sendRemindLater();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
                }
            }
        });
    }

    private void showExpiryCardDialog(final List<ExpiryCardEntity.ListBean> list) {
        // Kept in a field so that the "CLOSE_EXPIRYCARD_DIALOG" bus event can dismiss it later.
        expiryDialog = new ExpiryCardListDialog().setCards(list);
        expiryDialog.show(getSupportFragmentManager(), ExpiryCardListDialog.class.getSimpleName());
    }

    @Override
    protected void initView() {
        // TabHost  Start
        tabHost = (DpFragmentTabHost) findViewById(R.id.tabhost);
        // Fragments for the tabs are placed in the real_tab_content container. This activity acts
        // as the listener for tab changes, re-taps and interception.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.setOnTabChangedListener(this);
        // 首页tab重复点击
        tabHost.setOnTabUnchangedListener(this);
        final TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        tabHost.setOnTabInterceptListener(this);
        for (int i = 0; i < tabEntries.size(); i++) {
            final MainTabs.Tab entry = tabEntries.get(i);
            final String textRes = entry.getTitle();
            final int iconRes = entry.getIconRes();
            final Class<?> clazz = entry.getFragmentClass();
            // The tab's tag becomes its tab id. The ids "603" to "606" tested in the listener
            // methods below must match these tags.
            final String index = entry.getTag();
            TabHost.TabSpec spec = tabHost.newTabSpec(index);
            final View tabView = View.inflate(this, R.layout.view_maintab_item, null);
            final ImageView icon = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
            final TextView text = tabView.findViewById(R.id.tv_tab_title);
            text.setText(textRes);
            icon.setBackgroundResource(iconRes);
            spec.setIndicator(tabView);
            tabHost.addTab(spec, clazz, null);
        }
        // TabHost  End

        snackView = (SnackView) findViewById(R.id.snack_view);
        // Tapping the snack body is handled in onClick, and its close control only slides it out.
        snackView.setOnClickListener(this);
        snackView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSnackView();
            }
        });
        tipView = (MyTextView) findViewById(R.id.tv_net_tips);

    }

    @Override
    protected void initSystemBar() {
        super.initSystemBar();
        getImmersionBar().statusBarDarkFont(false).init();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void logBootState() {
        // The default is true, so an intent without "boot_up" still triggers BootUpLoader. Only an
        // explicit false skips it.
        boolean bootUp = getIntent().getBooleanExtra("boot_up", true);
        LogUtils.d(tag, bootUp ? "需要bootUp" : "无需bootUp");
        if (bootUp) {
            BootUpLoader.load(this, false, "msg_boot_up_refresh");
        }
    }

    private void requestPermissions() {
        // Denied permissions are ignored. Only a grant that includes fine location starts
        // positioning.
        ResultRequester.from(this)
                .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                        new ResultRequester.PermissionListener() {
                            @Override
                            public void onDenied(List<String> strings) {
                                // 没有同意的权限
                            }

                            @Override
                            public void onGranted(List<String> strings) {
                                // 同意的权限
                                if (strings.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // 定位权限
                                    if (locationClient == null) {
                                        locationClient = new BaiduLocationUtil(getApplicationContext());
                                        locationClient.setLocationOption(locationClient.getDefaultOption());
                                        locationClient.registerListener(locationListener);
                                    }
                                    locationClient.start();
                                }

                            }
                        });
    }

    /**
     * No region is passed. A failure to find a nearby airport is ignored silently.
     */
    private void checkNearbyAirport(String latitude, String longitude) {
        AirportLocator.locateNearby(this, latitude, longitude, null, new AirportLocator.Callback() {
            @Override
            public void onSuccess(AirportEntity nearByAirportEntity) {
                AirportEntity current = AirportManager.getCurrentAirport();
                // 附近机场与当前机场不同时询问是否切换
                if (current == null || current.getId() != nearByAirportEntity.getId()) {
                    // The "%@" placeholder in the translated text is replaced with the nearby
                    // airport's name.
                    String content = LanguageUtils.t("v3_index_AskUpdateLocal")
                            .replace("%@", nearByAirportEntity.getName());
                    DialogCommon.newInstance()
                            .setViewCreateListener(new GlobalViewCreateListener() {
                                @Override
                                public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle,
                                                          TextView tvContent, Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                                    super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);
                                    applyNoTitleStyle(view.getContext(), tvTitle, tvContent, clMain);
                                    int padding = DensityUtils.dp2px(view.getContext(), 25.0F);
                                    clMain.setPadding(padding, padding, padding, padding);
                                    tvContent.setText(content);
                                    tvContent.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_8db92e));
                                }
                            })
                            .setActionListener((dialog, btn) -> {
                                dialog.dismiss();
                                // Only action code 407 stores the nearby airport and posts
                                // "msg_access_location_success" with it. Any other action just
                                // closes the dialog.
                                if (btn == 407) {
                                    AirportManager.setCurrentAirport(nearByAirportEntity);
                                    EventBusHelper.post("msg_access_location_success", nearByAirportEntity);
                                }
                            })
                            .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Only records the flag for other code to read. It is called from the "msg_relocate" event.
     */
    private void saveLocateRequest(boolean request) {
        KeyValueStore.put("request_locate", request);
    }

    // 检查签名是否ok

    private void checkSignature() {
        // The stored flag defaults to true, and it is written false right after the task is
        // submitted. The check therefore runs once until the flag is reset, whatever its result.
        if (KeyValueStore.getBoolean("check_sign", true)) {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    // A local tamper result shows the error at once. Otherwise the server check
                    // runs, and a failure shows its message, or the default text when that message
                    // is empty.
                    if (SignatureChecker.getInstance().isTampered()) {
                        showErrorDialog(LanguageUtils.t("Security_Signature_error_dialog_tips"));
                    } else {
                        SignatureChecker.getInstance().verify(MainActivity.this, ApiUrls.CHECK_SIGNATURE, new SignatureChecker.Callback() {
                            @Override
                            public void onPassed() {

                            }

                            @Override
                            public void onFailed(String msg) {
                                showErrorDialog(TextUtils.isEmpty(msg) ? LanguageUtils.t("Security_Signature_error_dialog_tips") :
                                        msg);
                            }
                        });
                    }
                }
            });

            KeyValueStore.put("check_sign", Boolean.FALSE);
        }
    }

    private void showErrorDialog(String msg) {
        // The dialog cannot be cancelled, and any action finishes the activity, so the user cannot
        // carry on past this error.
        DialogCommon.newInstance().setCancelFlag(false)
                .setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle,
                                              TextView tvContent, Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                        super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);
                        // 公共的
                        applyNoTitleStyle(view.getContext(), tvTitle, tvContent, clMain);
                        applyOnlyPositiveButtonStyle(btnCancel, btnConfirm, view);
                        tvContent.setText(msg);
                    }
                })
                .setActionListener((dialog, btn) -> {
                    dialog.dismiss();
                    finish();
                })
                .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tab bar is disabled while paused and enabled again in onResume, so tabs cannot be
        // switched while the activity is not in the foreground.
        tabHost.getTabWidget().setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabHost.getTabWidget().setEnabled(true);
        // The current tab is refreshed only while the activity is still alive, and the
        // weak-password prompt is checked on every resume.
        if (ActivityNavigator.isActivityAlive(this)) {
            tabHost.refreshCurrentTab();
        }
        // 显示弱密码更新提示
        showUpdatePwdDialog();
    }

    private void showUpdatePwdDialog() {
        // The flag is cleared whether or not the dialog is shown, so each time it is set the
        // prompt appears on one resume only. A later "require_login_success" event can set it
        // again.
        if (showPassWeak) {
            DialogCommon.newInstance()
                    .setViewCreateListener(new GlobalViewCreateListener() {
                        @Override
                        public void onViewCreated(@Nullable Window window, @NotNull View view, TextView tvTitle,
                                                  TextView tvContent, Button btnCancel, Button btnConfirm, ConstraintLayout clMain) {
                            super.onViewCreated(window, view, tvTitle, tvContent, btnCancel, btnConfirm, clMain);
                            // 公共的
                            applyNoTitleStyle(view.getContext(), tvTitle, tvContent, clMain);
                            tvContent.setText(LanguageUtils.t("needUpdatePwd_tips"));
                            btnCancel.setText(LanguageUtils.t("No"));
                            btnConfirm.setText(LanguageUtils.t("Yes"));
                        }
                    })
                    .setActionListener((dialog, btn) -> handlePasswordDialogAction(dialog, btn))
                    .show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());

        }
        showPassWeak = false;
    }

    private void handlePasswordDialogAction(DialogFragment dialog, int btn) {
        // Only action code 407 opens the password-change screen. The dialog is dismissed for any
        // code.
        if (btn == 407) {
            ActivityNavigator.startClass(this, PassChangeActivity.class);
        }
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopLocation();
        // Releases the record and session created in initBindings. This relies on initBindings
        // having run during initData.
        PageTracker.release(this, tag, secondBinding, firstBinding);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without an action type makes the activity finish and start a fresh copy with
        // the same extras, so the launch-time steps in initData run again with the new flags.
        String actionType = intent.getStringExtra("intent_action_type");
        if (TextUtils.isEmpty(actionType)) {
            finish();
            ActivityNavigator.startClassWithExtras(this, MainActivity.class, intent.getExtras());

        } else {
            // Intents with an action type replace the current intent, so later getIntent reads see
            // the new extras.
            setIntent(intent);
            if ("clear_another".equals(actionType)) {
                dismissPopups();
            }
        }
    }

    @Override
    public void onTabUnchanged(String tabId) {

        // Tapping tab 603 again while it is already selected only dismisses popups.
        if ("603".equals(tabId)) {
            dismissPopups();
        }

    }

    @Override
    public void onTabIntercepted(String tabId) {

        // 触发登录
        if ("605".equals(tabId)) {
            LoginUtils.toLogin(this);
        }
    }

    /**
     * Blocks tab 605 while no user is logged in. onTabIntercepted then starts the login flow
     * instead of switching tabs.
     */
    @Override
    public boolean shouldIntercept(String tabId) {
        // 未登录时拦截该tab
        return ("605".equals(tabId) && !MyApplication.isLoggedIn());
    }

    @Override
    public void onTabChanged(String tabId) {
        LogUtils.d(tag, "tabId : " + tabId);
        dismissPopups();
        // For tab 603, offline shows the network tip and online shows the snack view. Tab 606
        // hides both and clears the red dot on the last tab. Tabs 604 and 605 hide both. Any other
        // id only dismisses popups.
        switch (tabId) {
            case "603":
                boolean isNetContected = NetWorkUtils.isNetworkConnected(MainActivity.this);
                updateNetworkBanner(!isNetContected, isNetContected);
                break;
            case "606":
                updateNetworkBanner(false, false);
                setVoucherBadge(false);
                break;
            case "604":
            case "605":
                updateNetworkBanner(false, false);
                break;
        }

    }

    private void updateNetworkBanner(boolean showTip, boolean showSnack) {
        if (tipView != null) {
            // Both views are shown only while tab 603 is current. For example, an
            // "internet_disconnected" event while tab 606 is selected leaves the tip hidden.
            tipView.setVisibility(showTip && isHomeTabSelected() ? View.VISIBLE : View.GONE);
        }
        if (snackView != null) {
            snackView.setVisibility(showSnack && isHomeTabSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isHomeTabSelected() {
        return "603".equals(tabHost.getCurrentTabTag());
    }

    private void setVoucherBadge(boolean show) {
        TabWidget tw = tabHost.getTabWidget();
        if (tw != null) {
            // Always marks the last tab added in initView, whichever tab is current.
            View ve = tw.getChildTabViewAt(tabEntries.size() - 1);
            if (ve != null) {
                ve.findViewById(R.id.v_red_dot).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "CLOSE_EXPIRYCARD_DIALOG":
                if (expiryDialog != null) {
                    expiryDialog.dismiss();
                }
                break;
            // Only stores the relocate request flag. No location request is started here.
            case "msg_relocate":
                // 重定位事件
                saveLocateRequest(true);
                break;
            case "msg_change_tab_to_home":
                tabHost.setNextTab("603");
                break;
            case "internet_disconnected":
                // 断网
                updateNetworkBanner(true, false);
                break;
            case "msg_internet_connected":
                updateNetworkBanner(false, true);
                break;
            // Refreshes the voucher count for the snack view. The data string
            // "extra_show_pass_weak" turns the weak-password prompt on for the next resume, and
            // any other string turns it off.
            case "require_login_success":
                // 登录成功
                requestVoucherCount();
                Object extra = event.getData();
                if (extra instanceof String) {
                    String eventCode = (String) extra;
                    showPassWeak = "extra_show_pass_weak".equals(eventCode);
                }
                break;
            case "payment_success":
                // 支付成功
                registerVoucherCount();
                break;
            case "msg_pay_success_back":
                tabHost.setNextTab("606");
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first closes any open popup. Otherwise, for example, a first press at 10000
        // ms shows the toast and stores 10000. A second press at 11500 ms (1500 ms later, within
        // 2000) exits, while one at 12500 ms (2500 ms later) shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dismissPopups()) return true;
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                String toast_exit = LanguageUtils.t("toast_exit");
                // Falls back to the bundled string resource when the translated text is empty.
                String str = TextUtils.isEmpty(toast_exit) ? getString(R.string.toast_exit) : toast_exit;
                ToastUtils.show(str);
                exitTime = System.currentTimeMillis();
            } else {
                beforeExit();
                super.onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tapping the snack body slides it out and opens the vouchers screen.
        if (id == R.id.snack_view) {
            hideSnackView();
            ActivityNavigator.startClass(this, VouchersActivity.class);
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unregisterListener(locationListener);
        }
    }

    /**
     * A count of 0 hides the view. Any other count only changes its text, for example part1 + "3"
     * + part2 for 3, and leaves the visibility unchanged.
     */
    public void setVoucherCount(int count) {
        if (count == 0) {
            snackView.setVisibility(View.GONE);
        } else {
            String part1 = LanguageUtils.t("V4.0_VoucherVC_Alert_total_part1");
            String part2 = LanguageUtils.t("V4.0_VoucherVC_Alert_total_part2");
            snackView.setText(part1 + count + part2);
        }
    }

    private PageTrackerRecord firstBinding;

    private void initBindings() {
        firstBinding = PageTracker.createRecord(this, tag);
        secondBinding = PageTracker.createSession(this, tag);
    }

    // --------------- voucher ------------------------------
    private void handleVoucherIntent() {
        boolean updateVoucher = getIntent().getBooleanExtra("update_voucher", false);
        if (updateVoucher) {
            requestVoucherCount();
        }
    }

    private void requestVoucherCount() {
        // The result arrives in showVoucherSnack, which sets the badge, the text and the slide-in
        // from the same count.
        VoucherIcons.refreshVoucherCount(MyApplication.getInstance(), true, this::showVoucherSnack);
    }

    private void showVoucherSnack(int count) {
        // A count of 0 leaves the badge as it was, hides the snack view and skips the slide-in. A
        // positive count marks the last tab, sets the text and slides the view in with no delay.
        if (count > 0) {
            setVoucherBadge(true);
        }
        setVoucherCount(count);
        showSnackView(count > 0, R.drawable.icon_snack_voucher, 0L);
    }

    private void registerVoucherCount() {
        VoucherIcons.queryVoucherCount(this, new VoucherIcons.CountCallback() {
            @Override
            public void onCount(int count) {
                setVoucherCount(count);
                EventBusHelper.post("msg_voucher_updated", count);
            }
        });
    }

    private void hideSnackView() {
        // Slides the view out by 50 dp. It becomes GONE, and the store records it as not showing,
        // only once the animation ends.
        ViewAnimUtils.slideOut(snackView, DensityUtils.dp2px(this, 50),
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        snackView.setVisibility(View.GONE);
                        SnackStateStore.setShowing(false);
                    }
                });
    }

    private void showSnackView(boolean showSnack, @DrawableRes int snackIcon, long delay) {
        // Nothing happens unless showing was requested and the network is connected.
        if (!showSnack) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(this)) {
            return;
        }
        snackView.setSnackIcon(snackIcon);
        // Resets the view and places it 50 dp below its resting spot, so the slide-in always
        // starts from the same offset even if an earlier animation left it partly moved.
        snackView.setVisibility(View.GONE);
        snackView.setTranslationY(0);
        snackView.setTranslationY(DensityUtils.dp2px(this, 50));
        ViewAnimUtils.slideIn(snackView, true, delay, 0,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 一分钟后自动收起
                        snackView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideSnackView();
                            }
                        }, 60000L);
                    }
                });
    }
}
