/*
 * Acts as the launch screen. initView hands initApp to ThreadUtils, which prepares storage,
 * language data, startup flags, directories, bundled assets and airport data, then runs the
 * configuration and update modules. When that finishes, navigateNext posts a 500 ms delayed step
 * that opens WelcomeActivity while IS_NEED_GUIDE is still true, or MainActivity once it is false,
 * and then finishes this activity. The delayed step goes through a Handler owned by the activity,
 * and onDestroy drops it if the screen closes first.
 */
package com.lantavo.en.activity.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.config.AppPaths;
import com.lantavo.en.activity.manager.AirportManager;
import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.startup.AppConfigurator;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.utils.LoginUtils;
import app.util.ActivityNavigator;
import com.lantavo.intlapp.utils.AssetUtils;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.ThreadUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import storage.KeyValueStore;

/**
 * 启动页
 */
public class LoadingActivity extends BaseActivity {

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. The delayed navigation therefore runs there, whichever thread calls
     * navigateNext.
     */
    private final Handler handler = new Handler();
    private final Runnable initRunnable = this::initApp;

    /**
     * initApp runs through ThreadUtils.submitTask rather than directly in initView.
     */
    private void scheduleInit() {
        ThreadUtils.submitTask(initRunnable);
    }

    private void navigateNext() {
        // 延迟 500ms 跳转到下一个页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logIntentData();

                // Defaults to true, so a fresh install goes to WelcomeActivity. GuideActivity
                // stores false when it stops.
                boolean is_need_guide = KeyValueStore.getBoolean("IS_NEED_GUIDE", true);
                Bundle bundle = new Bundle();
                Class<?> cls = is_need_guide ? WelcomeActivity.class : MainActivity.class;
                boolean isLoggedIn = LoginUtils.isLoggedIn();
                if (!is_need_guide) {
                    // "update_voucher" is put only when heading to MainActivity, and carries
                    // whether the user is logged in.
                    bundle.putBoolean("update_voucher", isLoggedIn);
                }
                bundle.putString("from", LoadingActivity.class.getSimpleName());
                bundle.putBoolean("boot_up", true);
                ActivityNavigator.startClassWithExtras(LoadingActivity.this, cls, bundle);
                finish();

                // The refresh happens after the next screen has been started, and only for
                // logged-in users going straight to main.
                if (!is_need_guide && isLoggedIn)
                    AppConfigurator.refresh();
            }
        }, 500);
    }

    @Override
    protected boolean needTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
    }

    private void initLanguage() {
        LanguageUtils.load();
    }

    /**
     * 初始化
     */
    private void initApp() {
        KeyValueStore.init(LoadingActivity.this);
        initLanguage();
        // These three flags are reset to true on every launch.
        KeyValueStore.put("request_expirycard", true);
        KeyValueStore.put("request_locate", true);
        KeyValueStore.put("check_sign", true);

        AppPaths.createDirs();
        AssetUtils.copyAssets(this, AppPaths.LANGUAGE_DIR, "en_US", "ru_RU.json");
        AirportManager.init();
        // Must come last, because initModules ends by scheduling navigation.
        initModules();
    }

    protected void initModules() {
        AppConfigurator.init(MyApplication.getInstance());

        AirportDataUpdater.update(MyApplication.getInstance(), false, null);

        AppConfigurator.load(MyApplication.getInstance());

        // 语言包初始化
        LanguagePackManager.update(MyApplication.getInstance(), false, null);

        KeyValueStore.init(MyApplication.getInstance());

        navigateNext();
    }

    /**
     * 记录从 intent 获得的 Uri
     */
    private void logIntentData() {
        Uri uri = getIntent().getData();
        LogUtils.d("LoadingActivity", "uri = " + uri);
        String uriPath;
        if (uri != null) {
            uriPath = uri.getPath();
            LogUtils.d("LoadingActivity", "path=" + uriPath);
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        scheduleInit();
    }

    @Override
    protected void onDestroy() {
        // Without this clearing, the delayed runnable could still start the next screen and call
        // finish after this activity is gone.
        super.onDestroy();
        // 移除尚未执行的延迟回调
        handler.removeCallbacksAndMessages(null);
    }

}
