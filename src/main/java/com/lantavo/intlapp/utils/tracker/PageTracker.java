package com.lantavo.intlapp.utils.tracker;

import androidx.lifecycle.LifecycleOwner;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerRecord;
import com.lantavo.intlapp.utils.tracker.model.PageTrackerSession;

/**
 * Page time tracking: a record measures how long a page lives, a session how long it is in the
 * foreground. release logs both.
 */
public final class PageTracker {

    private PageTracker() {
    }

    public static PageTrackerRecord createRecord(LifecycleOwner page, String tag) {
        return new PageTrackerRecord(tag);
    }

    /**
     * The session follows the page's lifecycle until release.
     */
    public static PageTrackerSession createSession(LifecycleOwner page, String tag) {
        PageTrackerSession session = new PageTrackerSession(tag);
        page.getLifecycle().addObserver(session);
        return session;
    }

    /**
     * Either may be null, e.g. when the page went away before creating them.
     */
    public static void release(LifecycleOwner page, String tag, PageTrackerSession session, PageTrackerRecord record) {
        if (session != null) {
            page.getLifecycle().removeObserver(session);
        }
        LogUtils.info(tag, "page time: " + (record == null ? "-" : record.getElapsedTime() + " ms")
                + ", in foreground: " + (session == null ? "-" : session.getVisibleTime() + " ms"));
    }
}
