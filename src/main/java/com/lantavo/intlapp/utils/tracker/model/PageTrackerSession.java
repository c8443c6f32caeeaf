package com.lantavo.intlapp.utils.tracker.model;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Adds up the time a page is in the foreground (between its resume and pause) while it observes
 * the page's lifecycle.
 */
public class PageTrackerSession implements LifecycleEventObserver {

    private final String page;
    private long visibleTime;
    private long resumedAt = -1;

    public PageTrackerSession(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumedAt = SystemClock.elapsedRealtime();
        } else if (event == Lifecycle.Event.ON_PAUSE && resumedAt >= 0) {
            visibleTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    /**
     * Milliseconds in the foreground so far, the current stretch included.
     */
    public long getVisibleTime() {
        return resumedAt < 0 ? visibleTime : visibleTime + SystemClock.elapsedRealtime() - resumedAt;
    }
}
