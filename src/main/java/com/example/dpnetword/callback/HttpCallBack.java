/*
 * Base callback for HTTP requests that owns the progress dialog, error reporting and result
 * delivery. The constructor checks that HttpManager has a provider, records the request type, then
 * builds and shows the dialog when asked. A ResponseHandler reads the OkHttp body into a string,
 * passes it to deliverSuccess, and posts onCancelled or onException and onError, and always
 * onFinished, to the main thread. parseAsync parses on a background thread and uses lastResult,
 * resultCallbackSucceedBefore and the finished flag set by onFinished to drop data that repeats an
 * earlier delivery or that comes after a finished, already answered request.
 */
package com.example.dpnetword.callback;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.http.HttpManager;

import com.alibaba.fastjson.JSON;
import com.lantavo.intlapp.dpviews.MyProgressDialog;
import com.lantavo.intlapp.utils.ErrorMessages;
import com.lantavo.intlapp.utils.ToastUtils;

import progress.DialogProgressListener;
import progress.ProgressListener;

import json.JsonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import app.util.ThreadUtils;
import app.util.TypeUtils;

import net.melsatia.CallbackNotifier;
import net.melsatia.HttpLogger;

import com.lantavo.intlapp.utils.LogUtils;

public abstract class HttpCallBack<T> extends BaseCallBack<T> {

    /**
     * Dialogs for request type 4098 cannot be dismissed by the user; any other type leaves them
     * cancelable. MyProgressDialog only has its touch-cancel flag changed, and other dialogs use
     * setCancelable. The method reads requestType, so it is correct only after the constructor has
     * stored that field.
     */
    @Override
    @NonNull
    protected final Dialog createDialog(Context context) {
        Dialog dialog = super.createDialog(context);
        boolean cancelable = !(requestType == 4098);
        if (dialog instanceof MyProgressDialog) {
            ((MyProgressDialog)dialog).setTouchCancelable(cancelable);
        } else {
            dialog.setCancelable(cancelable);
        }

        return dialog;

    }

    private static final String TAG = HttpCallBack.class.getSimpleName();
    protected boolean showDialog = false;
    boolean keepCache = false;
    /**
     * Stores the last result string compared in shouldDeliverResult.
     */
    String lastResult; // 上一次回调的数据
    boolean processBody = true;
    BodyParser<T> parser;
    /**
     * Set to true by onFinished on the main thread and read by isStaleResponse on the background
     * parse thread.
     */
    boolean finished; //是否结束
    DataListener<T> dataListener;
    boolean listenerEnabled = true;
    List<ResultListener<T>> listeners;
    /**
     * Set only through setResultCallbackSucceedBefore; together with finished and lastResult it
     * decides whether a parsed result is passed on.
     */
    private boolean resultCallbackSucceedBefore;
    private int requestType;

    /**
     * Returns true only when the request has finished and an earlier result already reached the
     * caller. A finished request without a successful earlier callback returns false, so the
     * parsed data is still delivered.
     */
    private boolean isStaleResponse() {
        if (finished) {
            if (isResultCallbackSucceedBefore()) {
                LogUtils.error("请求已结束,取消对比,丢弃缓存-->url:" + getRequest().getUrl());
                return true;
            } else {
                LogUtils.error("请求结束，但前一次数据未回调，将回调缓存-->url:" + getRequest().getUrl());
            }
        }

        return false;
    }

    public HttpCallBack(Context context) {
        this(context, true);
    }

    public HttpCallBack(Context context, boolean showDialog) {
        this(context, showDialog, false);
    }

    public HttpCallBack(Context context, boolean showDialog, boolean keepCache) {
        this(context, showDialog, keepCache, -1);
    }

    public HttpCallBack(Context context, boolean showDialog, boolean keepCache, int requestType) {
        this(Builder.of(context)
                .setShowDialog(showDialog)
                .setKeepCache(keepCache)
                .setRequestType(requestType));
    }

    public HttpCallBack(@NonNull Builder builder) {
        // Fails with a RuntimeException before any field is set when HttpManager has no provider.
        if (HttpManager.provider == null) {
            throw new RuntimeException(HttpManager.class.getSimpleName() + ".init is not called");
        }
        finished = false;
        contextRef = new WeakReference<>(builder.getContext());
        showDialog = builder.isShowDialog();
        keepCache = builder.keepCache;
        // Must be stored before the dialog is created below, because createDialog reads it to
        // decide whether the dialog can be cancelled.
        requestType = builder.requestType;
        progressListener = builder.progressListener;
        // A ProgressListener from the builder is used as it is; only when there is none is a
        // DialogProgressListener built around a new dialog. Progress is shown at construction, so
        // a later onResponse, onError, onCancelled or onFinished has to dismiss it.
        if (showDialog) {
            if (progressListener == null) { // 不HOOK的默认实现
                progressListener = new DialogProgressListener(createDialog(contextRef.get()));
            }

            showProgress();
        }

        // request type 4097 skips the body processing step
        if (requestType == 4097) {
            processBody = false;
        }

    }

    /**
     * Reads the type argument that the class's generic superclass supplies for HttpCallBack's T;
     * for an anonymous new HttpCallBack<User>(ctx){} this is User. It logs the request URL, so a
     * request must already be attached.
     */
    public Type resolveResultType(Class<?> clazz) {
        Type type = clazz.getGenericSuperclass();
        Type parameterizedType = TypeUtils.getGenericArgument(type, HttpCallBack.class, 0);
        LogUtils.verbose(String.format("url{%s}, subClass{%s}, genericSuperClass{%s}, parameterizedType{%s}", this.getRequest().getUrl(), clazz, type, parameterizedType));

        return parameterizedType;
    }

    public boolean isKeepCache() {
        return keepCache;
    }

    /**
     * Counts as active only when the enabled flag is set and a dataListener exists.
     */
    public boolean isListenerActive() {
        return listenerEnabled && dataListener != null;
    }

    public boolean isResultCallbackSucceedBefore() {
        return resultCallbackSucceedBefore;
    }

    public T parseResult(String result) {
        return parseResultWith(result, true);
    }

    /**
     * true parses with JsonUtils and false with fastjson; both use the type that resolveResultType
     * derives from getClass(), the concrete subclass.
     */
    public T parseResultWith(String result, boolean jsonUtils) {
        return jsonUtils ?
                JsonUtils.parseObject(result, resolveResultType(getClass()))
                : JSON.parseObject(result, resolveResultType(getClass()));
    }

    /**
     * Empty hook; RequestRunner calls it on the main thread right before onError for failures
     * other than socket or stream-reset errors.
     */
    public void onException(Exception exception) {

    }

    public void onResponseInfo(String url, String headers) {

    }

    public void runOnUiThread(Runnable action) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    public void setProcessBody(boolean processBody) {
        this.processBody = processBody;
    }

    public void setLastResult(String lastResult) {
        this.lastResult = lastResult;
    }

    public void setResultCallbackSucceedBefore(boolean resultCallbackSucceedBefore) {
        LogUtils.debug("callback=%s, resultCallbackSucceedBefore=%s", this, resultCallbackSucceedBefore);
        this.resultCallbackSucceedBefore = resultCallbackSucceedBefore;
    }

    /**
     * Stores the parser, runs it on a background thread and returns at once. A null or stale
     * result ends the task early. The result is turned into a JSON string (Strings are used
     * unchanged) to compare it with lastResult. The stale check runs again after the comparison
     * because onFinished may have run on the main thread in the meantime.
     */
    public HttpCallBack<T> parseAsync(final BodyParser<T> parser) {
        this.parser = parser;
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = parser.parse(HttpCallBack.this);
                    if (result == null) {
                        return;
                    }
                    if (isStaleResponse()) {
                        return;
                    }

                    String resultJson = result instanceof String ? (String) result : JSON.toJSONString(result);
                    // The value is true when this data repeats data that was already delivered;
                    // only false leads to notifySuccess below.
                    final boolean deliver = shouldDeliverResult(resultJson);
                    if (isStaleResponse()) {
                        return;
                    }

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!deliver) {
                                CallbackNotifier.notifySuccess(HttpCallBack.this, result);
                            }

                            // Progress is dismissed whether or not the result was passed on.
                            dismissProgress();
                        }
                    });
                } catch (Exception e) {
                    // Parse failures are only logged; no error callback follows.
                    if (e.getMessage() != null) {
                        LogUtils.error(e.getMessage());
                    }
                }
            }
        });

        return this;
    }

    public HttpCallBack<T> setDataListener(DataListener<T> dataListener) {
        this.dataListener = dataListener;
        return this;
    }

    /**
     * Shows a toast for any non-empty message; the second argument does not change anything here.
     */
    public void showMessage(String message, boolean showSpecialError) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    /**
     * 显示SSL错误提示
     */
    protected void showSslError(Throwable t) {
        try {
            // Only an SSL handshake failure shows a toast; any exception while showing it is
            // caught and printed, so onError still completes.
            if (t instanceof SSLHandshakeException) {
                ToastUtils.show(ErrorMessages.sslError());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        dismissProgress();
        showSslError(ex);
    }

    @Override
    public void onCancelled(Exception e) {
        dismissProgress();
        LogUtils.info("onCancelled, caused by " + e);
    }

    @Override
    public void onFinished() {
        // Marks the request as ended before progress is dismissed; background parses still running
        // then go through isStaleResponse.
        finished = true;
        dismissProgress();
        LogUtils.debug("onFinished");
    }

    @Override
    public void onResponse(Response response) {
        dismissProgress();
        // Reading, transforming and delivering the body is left to responseHandler; with none set,
        // onResponse only dismisses progress.
        if (responseHandler != null) {
            responseHandler.handleResponse(this, response);
        }
    }

    /**
     * Stores the new data and returns true only when equal data was already delivered.
     */
    public boolean shouldDeliverResult(String result) {
        // Example: on the first call lastResult is empty, so the data is stored and false is
        // returned. A later call with identical JSON returns true only if
        // resultCallbackSucceedBefore is set. Different JSON replaces lastResult and returns
        // false.
        boolean empty = TextUtils.isEmpty(getLastResult());
        boolean skip = false;
        if (empty) {
            setLastResult(result);
            LogUtils.debug("url=%s\n不存在旧数据, 需要回调", getRequest().getUrl());
        } else {
            boolean equals = getLastResult().equals(result);
            if (!equals) {
                setLastResult(result);
            }
            boolean calledBack = isResultCallbackSucceedBefore();
            LogUtils.debug("url=%s\n存在旧数据, 新旧数据是否相等=%s, 旧数据是否已回调=%s, 新数据%s需要回调, callback=%s",
                    getRequest().getUrl(), equals, calledBack, calledBack ? "不" : "", this);
            if (calledBack) {
                skip = equals;
            }
        }
        return skip;
    }

    /**
     * Calls each listener synchronously on the caller's thread; a null list does nothing.
     */
    public void notifyResultListeners(String url, T result) {
        List<ResultListener<T>> listeners = this.listeners;
        if (listeners != null) {
            for (ResultListener<T> listener : listeners) {
                listener.onResult(url, result);
            }
        }
    }

    /**
     * Passes the data to dataListener on a background thread through ThreadUtils.submitTask;
     * exceptions from the listener are logged and not rethrown.
     */
    public void dispatchData(final String url, final T data) {
        if (dataListener != null) {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        dataListener.onData(url, data);
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            LogUtils.error(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    public String getLastResult() {
        return lastResult;
    }

    /**
     * Subclasses supply transformBody and deliverSuccess, while handleResponse fixes the order:
     * read, transform, log, deliver, then post the final callbacks.
     */
    abstract static class RequestRunner extends ResponseHandler {
        protected Response response;

        @Override
        <T> void handleResponse(final HttpCallBack<T> callback, Response response) {
            this.response = response;
            Request request = response.request();
            final String url = request.url().toString();
            try {
                // An OkHttp body can be consumed only once, so this string is the only copy that
                // is passed on.
                String result = response.body().string();
                // Skipped when processBody is false, which is set for request type 4097 or through
                // setProcessBody.
                if (callback.processBody) {
                    result = transformBody(callback, result);
                }

                logResponse(response, result, callback);
                deliverSuccess(callback, result);
            } catch (final SocketException | StreamResetException socketEx) {
                // io流异常（输入输出流的抛出的异常）
                LogUtils.error("request cancel:" + url);
                if (socketEx.getMessage() != null) {
                    LogUtils.error(socketEx.getMessage());
                }

                // Socket and stream-reset failures are reported as cancellation, so onError is not
                // called for them.
                callback.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCancelled(socketEx);
                    }
                });
            } catch (final Exception ex) {
                // 网络请求时的检测的异常和解析错误的异常
                logFailure(request, ex);
                // On the main thread onException runs first and then onError, both with the same
                // exception and isOnCallback false.
                callback.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException(ex);
                        callback.onError(ex, false);
                    }
                });
            } finally {
                // Posted on every path, after any cancel or error runnable above, so onFinished
                // sets finished and dismisses progress for every outcome.
                callback.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        }

        protected abstract String transformBody(HttpCallBack<?> callback, String result);

        protected abstract <T> void deliverSuccess(HttpCallBack<T> callback, String result);

        //请求出错日志
        protected void logFailure(Request request, Exception ex) {
            HttpLogger.logError(TAG, request, ex);
        }

        protected <T> void logResponse(Response response, String result, HttpCallBack<T> callback){
            HttpLogger.logResponse(TAG, response, result, callback);
        }

    }

    /**
     * handleResponse is package-private, so only classes in this package can implement it.
     */
    public abstract static class ResponseHandler {

        abstract <T> void handleResponse(HttpCallBack<T> callback, Response response);

    }

    public interface ResultListener<T> {
        void onResult(String url, T result);
    }

    /**
     * Receives the callback itself so the parser can use its parse helpers; returning null makes
     * parseAsync stop without delivery.
     */
    public interface BodyParser<T> {
        T parse(HttpCallBack<T> callback);
    }

    public interface DataListener<T> {
        void onData(String url, T data);
    }

    public static abstract class TypedCallBack<P> extends RequestRunner {
    }

    /**
     * The private constructor forces creation through of(context). Defaults are dialog shown, no
     * cache and requestType -1, which is neither 4097 nor 4098.
     */
    public static class Builder {
        boolean showDialog = true;
        ProgressListener progressListener;
        Context context;
        boolean keepCache = false;
        int requestType = -1;

        private Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public boolean isShowDialog() {
            return showDialog;
        }

        public Builder setKeepCache(boolean keepCache) {
            this.keepCache = keepCache;
            return this;
        }

        public static Builder of(Context context) {
            return new Builder(context);
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        /**
         * Shows the progress through this listener instead of the default dialog.
         */
        public Builder setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

    }
}
