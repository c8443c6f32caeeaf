package com.lantavo.en.activity.activity.profile;

import com.lantavo.en.activity.activity.MainActivity;
import com.lantavo.en.activity.manager.CacheSyncManager;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;

/**
 * Final stage of the download path. It either completes the switch or rolls it back.
 */
class SyncCallback implements CacheSyncManager.Listener {
    final SwitchCallback switchCallback;

    SyncCallback(SwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void onSyncFailed() {
        // Passes the value captured by startLanguageSwitch to restoreLanguage.
        switchCallback.activity.afterLanguagePackReady(switchCallback.url, switchCallback.loadingDialog);
    }

    @Override
    public void onSyncComplete() {
        switchCallback.loadingDialog.dismiss();
        LogUtils.debug(switchCallback.activity.getClass().getSimpleName(), "切换语言[ 同步 ]，耗时: " + (System.nanoTime() - switchCallback.startTime) / 1000000000.0);
        // Posted before MainActivity is launched.
        EventBusHelper.post("msg_relocate");
        MainActivity.launchWithBootUp(switchCallback.activity, false);
    }

    @Override
    public void onSyncSkipped() {
    }
}
