package com.lantavo.en.activity.manager;

import android.content.Context;

import com.lantavo.en.activity.data.AirportDataUpdater;
import com.lantavo.en.activity.net.entity.AirportEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the airports of the current language in memory in step with the server, e.g. after a
 * language switch. One sync runs at a time; a sync asked for meanwhile is skipped.
 */
public class CacheSyncManager {

    private static final List<AirportEntity> airports = new ArrayList<>();

    private static boolean syncing;

    private CacheSyncManager() {
    }

    public interface Listener {

        void onSyncComplete();

        void onSyncFailed();

        /**
         * Another sync was running, so this one did not start.
         */
        void onSyncSkipped();
    }

    /**
     * Seeds the held airports (e.g. with the stored ones) until a sync replaces them.
     */
    public static synchronized void setAirports(List<? extends AirportEntity> list) {
        airports.clear();
        if (list != null) {
            airports.addAll(list);
        }
    }

    /**
     * Syncs in the background; the listener (optional) hears the outcome.
     */
    public static void updateAsync(Context context, Listener listener) {
        sync(context, listener);
    }

    /**
     * Syncs while the caller waits for the listener, which hears the outcome.
     */
    public static void updateSync(Context context, Listener listener) {
        sync(context, listener);
    }

    private static void sync(Context context, final Listener listener) {
        synchronized (CacheSyncManager.class) {
            if (syncing) {
                if (listener != null) {
                    listener.onSyncSkipped();
                }
                return;
            }
            syncing = true;
        }
        AirportDataUpdater.update(context, false, new AirportDataUpdater.AirportLoadCallback() {
            @Override
            public void onDataReady(List<AirportEntity> list) {
                synchronized (CacheSyncManager.class) {
                    syncing = false;
                }
                setAirports(list);
                if (listener != null) {
                    listener.onSyncComplete();
                }
            }

            @Override
            public void onFailure() {
                synchronized (CacheSyncManager.class) {
                    syncing = false;
                }
                if (listener != null) {
                    listener.onSyncFailed();
                }
            }
        });
    }
}
