/*
 * Ties OkHttp calls to the lifecycle of the screen that started them. createLifecycle registers a
 * DpLifecycle as an observer of a FragmentActivity's lifecycle. attachCall wraps a Call in an
 * OkHttpCancelable and hands it to that DpLifecycle under a task id, and detachCall removes it
 * again. bindDialogCancel cancels a callback's request when its dialog is cancelled.
 */
package net.melsatia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import app.http.HttpUtils;
import app.http.OkHttpCancelable;

import com.example.dpnetword.DpLifecycle;
import com.example.dpnetword.callback.BaseCallBack;

import okhttp3.Call;

public class LifecycleCallHelper {

    /**
     * Only a FragmentActivity can report DESTROYED; any other context counts as alive.
     */
    private static boolean isActivityDestroyed(Context context) {
        boolean isDestroyed = false;
        if (context instanceof FragmentActivity) {
            Lifecycle.State currentState = ((FragmentActivity) context).getLifecycle().getCurrentState();
            isDestroyed = Lifecycle.State.DESTROYED == currentState;
        }
        return isDestroyed;
    }

    public static OkHttpCancelable attachCall(Context context, Call call, String taskId) {
        // attach request
        OkHttpCancelable cancelable = new OkHttpCancelable(call);
        // Contexts that are not a LifecycleProvider get an untracked wrapper. For a destroyed
        // activity the call is cancelled at once and never registered, so no task stays attached
        // to a screen that is gone.
        if (context instanceof LifecycleProvider) {
            boolean isDestroyed = isActivityDestroyed(context);
            if (isDestroyed) {
                cancelable.cancel();
            }

            // register the request with the lifecycle
            LifecycleObserver lifecycle = ((LifecycleProvider) context).provideLifecycle();
            if (lifecycle instanceof DpLifecycle && !isDestroyed) {
                ((DpLifecycle) lifecycle).addTask(cancelable, taskId);
            }
        }
        return cancelable;
    }

    /**
     * Attach a DpLifecycle to the android lifecycle owner.
     * If provider is not a FragmentActivity, a RuntimeException will be thrown.
     */
    public static DpLifecycle createLifecycle(LifecycleProvider provider) {
        if (!(provider instanceof FragmentActivity)) {
            throw new RuntimeException("callback not instanceof FragmentActivity");
        }

        DpLifecycle dpLifecycle = new DpLifecycle((Context) provider);
        Lifecycle lifecycle = ((FragmentActivity) provider).getLifecycle();
        lifecycle.addObserver(dpLifecycle);
        return dpLifecycle;
    }

    public static void bindDialogCancel(Dialog dialog, BaseCallBack<?> callback) {
        if (dialog != null) {
            // setOnCancelListener replaces any cancel listener already set on the dialog.
            dialog.setOnCancelListener(dialogInterface -> onDialogCancel(callback, dialogInterface));
        }
    }

    private static void onDialogCancel(BaseCallBack callback, DialogInterface dialogInterface) {
        // The log message carries the request URL, or the text null when the callback has no
        // request params.
        if (callback.getCancelable() != null) {
            HttpUtils.cancelRequest(callback.getCancelable(), String.format("Dialog Cancel, 关闭连接: %s", callback.getRequestParams() == null ? "null" : callback.getRequestParams().getUrl()));
        }
    }

    public static void detachCall(Context context, Call call) {
        if (context instanceof LifecycleProvider) {
            LifecycleObserver lifecycle = ((LifecycleProvider) context).provideLifecycle();
            // A new wrapper around the same Call is passed in, so removal depends on how
            // DpLifecycle.removeTask matches wrappers.
            if (lifecycle instanceof DpLifecycle) {
                ((DpLifecycle) lifecycle).removeTask(new OkHttpCancelable(call));
            }
        }
    }

    /**
     * attachCall and detachCall act only when the observer returned here is a DpLifecycle.
     */
    public interface LifecycleProvider {
        LifecycleObserver provideLifecycle();
    }
}
