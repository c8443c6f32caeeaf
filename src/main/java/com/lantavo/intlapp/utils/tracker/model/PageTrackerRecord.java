package com.lantavo.intlapp.utils.tracker.model;

import android.os.SystemClock;

/**
 * One page view: the page and when it began.
 */
public class PageTrackerRecord {

    private final String page;
    private final long startTime = SystemClock.elapsedRealtime();

    public PageTrackerRecord(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /**
     * Milliseconds since the page view began.
     */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
