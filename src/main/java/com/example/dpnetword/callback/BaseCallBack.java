package com.example.dpnetword.callback;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import app.http.Cancelable;
import app.http.DialogProvider;
import app.http.HttpManager;
import app.http.RequestParams;

import com.lantavo.intlapp.dpviews.MyProgressDialog;

import net.melsatia.LifecycleCallHelper;

import java.lang.ref.WeakReference;

import okhttp3.Response;

import progress.ProgressListener;

/**
 * State shared by every request callback: the calling context, the request it belongs to, the
 * running call's handle and the progress shown while it runs.
 */
public abstract class BaseCallBack<T> {

    /**
     * Held weakly so a pending request does not keep an Activity alive.
     */
    protected WeakReference<Context> contextRef;
    protected ProgressListener progressListener;
    protected RequestParams request;
    /**
     * Turns the raw response into callbacks; the one the app registers with HttpManager.
     */
    protected HttpCallBack.ResponseHandler responseHandler;
    private Cancelable cancelable;
    private String tag;
    private long startTime;

    public BaseCallBack() {
        if (HttpManager.provider != null) {
            responseHandler = HttpManager.provider.getDefaultCallback();
        }
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * Simple class name of the calling context, for logs.
     */
    public String getContextName() {
        Context context = getContext();
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    /**
     * A context that provides its own dialog gets it; any other gets a plain progress dialog.
     * Cancelling the dialog cancels the request.
     */
    @NonNull
    protected Dialog createDialog(Context context) {
        Dialog dialog;
        if (context instanceof DialogProvider) {
            dialog = ((DialogProvider) context).createDialog();
        } else {
            dialog = new MyProgressDialog(context);
        }
        LifecycleCallHelper.bindDialogCancel(dialog, this);
        return dialog;
    }

    public void showProgress() {
        if (progressListener != null) {
            progressListener.showProgress();
        }
    }

    public void dismissProgress() {
        if (progressListener != null) {
            progressListener.dismissProgress();
        }
    }

    /**
     * Readies the callback to be sent again: the old handle is dropped and progress shows again.
     */
    public void prepareRequest() {
        cancelable = null;
        showProgress();
    }

    public Cancelable getCancelable() {
        return cancelable;
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public RequestParams getRequest() {
        return request;
    }

    public RequestParams getRequestParams() {
        return request;
    }

    public void setParams(RequestParams params) {
        this.request = params;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * System.nanoTime() taken when the call was enqueued.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Receives the parsed result of a successful request.
     */
    public void onSuccess(T result) {
    }

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Exception e);

    public abstract void onFinished();

    /**
     * Runs on OkHttp's thread with the raw response, whatever its status code.
     */
    public abstract void onResponse(Response response);
}
