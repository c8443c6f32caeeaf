package com.lantavo.intlapp.modules.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * A service that keeps one piece of background work going. Each start asks isStopped and
 * isRunning: a stopped work is stopped and the service ends; otherwise the work is started unless
 * it already runs. The system restarts the service after it is killed, until cancelWork is called.
 * When the service is killed or its task removed, onKilled is called.
 */
public abstract class AbsWorkService extends Service {

    private static AbsWorkService running;

    public abstract Boolean isStopped(Intent intent, int flags, int startId);

    public abstract Boolean isRunning(Intent intent, int flags, int startId);

    public abstract void onStartWork(Intent intent, int flags, int startId);

    public abstract void onStopWork(Intent intent, int flags, int startId);

    @Nullable
    public abstract IBinder onBind(Intent intent, Void unused);

    public abstract void onKilled(Intent parentIntent);

    /**
     * Ends the running work service, so it is not restarted.
     */
    public static void cancelWork() {
        AbsWorkService service = running;
        running = null;
        if (service != null) {
            service.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = this;
        if (Boolean.TRUE.equals(isStopped(intent, flags, startId))) {
            onStopWork(intent, flags, startId);
            if (running == this) {
                running = null;
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isRunning(intent, flags, startId))) {
            onStartWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        onStartCommand(intent, 0, 0);
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (running == this) {
            running = null;
            onKilled(null);
        }
    }
}
