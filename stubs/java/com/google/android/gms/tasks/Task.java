// Stand-in for Google Play services Tasks' com.google.android.gms.tasks.Task (not on Maven Central).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * An operation that ends once, with a result or an exception. Listeners run on the main thread,
 * also those added after the end.
 */
public class Task<TResult> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        successListeners.add(listener);
        if (complete) {
            post();
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) {
            post();
        }
        return this;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Ends the task (stand-in side: the SDK's own operations call it).
     */
    public void setResult(TResult result) {
        end(result, null);
    }

    public void setException(Exception exception) {
        end(null, exception);
    }

    private void end(TResult result, Exception exception) {
        if (complete) {
            return;
        }
        this.result = result;
        this.exception = exception;
        complete = true;
        post();
    }

    private void post() {
        handler.post(this::deliver);
    }

    private void deliver() {
        if (exception == null) {
            List<OnSuccessListener<? super TResult>> listeners = new ArrayList<>(successListeners);
            successListeners.clear();
            for (OnSuccessListener<? super TResult> listener : listeners) {
                listener.onSuccess(result);
            }
        } else {
            List<OnFailureListener> listeners = new ArrayList<>(failureListeners);
            failureListeners.clear();
            for (OnFailureListener listener : listeners) {
                listener.onFailure(exception);
            }
        }
    }
}
