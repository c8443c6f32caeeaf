// Stand-in for Google Play services Tasks' com.google.android.gms.tasks.CancellationToken (not on Maven Central).
package com.google.android.gms.tasks;

/**
 * Tells whether the source that handed it out was cancelled.
 */
public class CancellationToken {

    private volatile boolean cancelled;

    CancellationToken() {
    }

    public boolean isCancellationRequested() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }
}
