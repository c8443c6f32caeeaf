package com.lantavo.en.activity.activity.profile;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.startup.AppConfigurator;
import com.lantavo.en.activity.manager.CacheSyncManager;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.utils.NetWorkUtils;

/**
 * Carries the dialog, start time and captured value from startLanguageSwitch through to
 * SyncCallback.
 */
class SwitchCallback implements LanguagePackManager.Callback {
    @Override
    public void onCancel() {
        // A cancelled download ends with the error dialog.
        activity.dismissLoading(loadingDialog);
    }

    @Override
    public void onConfirm() {
        // Unlike finishSyncSwitch, this waits for the synchronous cache update; SyncCallback
        // finishes or rolls back the switch.
        CacheSyncManager.updateSync(MyApplication.getInstance(), new SyncCallback(this));
        if (NetWorkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            AppConfigurator.load(MyApplication.getInstance());
        }
    }

    final LanguagesActivity activity;
    final LoadingDialog loadingDialog;
    final long startTime;
    final String url;

    SwitchCallback(LanguagesActivity activity, LoadingDialog loadingDialog, long startTime, String url) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.startTime = startTime;
        this.url = url;
    }
}
