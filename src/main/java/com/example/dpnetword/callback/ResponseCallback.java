package com.example.dpnetword.callback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.example.dpnetword.NetworkManager;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.intlapp.utils.LogUtils;

import java.lang.reflect.Type;

import app.http.Cancelable;
import language.LanguageManager;
import okhttp3.Response;

/**
 * Callback of an En request. En bodies are flat: the request succeeded when errorCode is empty,
 * and onSuccess gets the whole body parsed into T (the raw text when T is String). A failure
 * goes to onError(body, message) and onBusinessError(entity, message), then to onFailure(message)
 * (or onEmptyError(body) when there is no message), which shows the message. The message is the
 * body's note, else its msg. An action in the body goes to NetworkManager's handler first.
 */
public abstract class ResponseCallback<T> extends HttpCallBack<T> {

    private volatile boolean cancelled;

    public ResponseCallback(Context context) {
        super(context);
    }

    public ResponseCallback(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    public ResponseCallback(Context context, boolean showDialog, boolean keepCache) {
        super(context, showDialog, keepCache);
    }

    public ResponseCallback(Context context, boolean showDialog, boolean keepCache, int requestType) {
        super(context, showDialog, keepCache, requestType);
    }

    public ResponseCallback(@NonNull Builder builder) {
        super(builder);
    }

    /**
     * Stops the request; a body already received is not delivered any further.
     */
    public void cancel() {
        cancelled = true;
        Cancelable cancelable = getCancelable();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onResponse(Response response) {
        final String body;
        try {
            body = response.body().string();
        } catch (final Exception e) {
            runOnUiThread(() -> {
                onError(e, false);
                onFinished();
            });
            return;
        }
        runOnUiThread(() -> {
            try {
                dispatch(body);
            } catch (Exception e) {
                LogUtils.error("response of " + getRequest().getUrl() + ": " + e);
                onError(e, false);
            } finally {
                onFinished();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(String body) {
        BaseResponseEntity<?> entity = JSON.parseObject(body, BaseResponseEntity.class);
        if (entity == null) {
            throw new IllegalStateException("empty body");
        }
        Handler handler = NetworkManager.getResponseHandler();
        if (handler != null && entity.getAction() != null) {
            handler.handleAction(getContext(), this, entity);
        }
        if (cancelled) {
            return;
        }
        onResponse(body);
        if (TextUtils.isEmpty(entity.getErrorCode())) {
            onSuccess(parseBody(body));
            setResultCallbackSucceedBefore(true);
            return;
        }
        String message = TextUtils.isEmpty(entity.getNote()) ? entity.getMsg() : entity.getNote();
        onError(body, message);
        T parsed = null;
        try {
            parsed = parseBody(body);
        } catch (Exception e) {
            LogUtils.error("error body of " + getRequest().getUrl() + ": " + e);
        }
        onBusinessError(parsed, message);
        if (TextUtils.isEmpty(message)) {
            onEmptyError(body);
        } else {
            onFailure(message);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseBody(String body) {
        Type type = resolveResultType(getClass());
        if (type == String.class || type == Object.class) {
            return (T) body;
        }
        return JSON.parseObject(body, type);
    }

    /**
     * Every body, before it is judged.
     */
    public void onResponse(String body) {
    }

    /**
     * A failed request, with its raw body.
     */
    public void onError(String body, String message) {
    }

    /**
     * A failed request, with its body parsed into T (null when it does not parse).
     */
    public void onBusinessError(T entity, String message) {
    }

    /**
     * Shows the message of a failed request.
     */
    public void onFailure(String message) {
        showMessage(message, false);
    }

    /**
     * A failed request that carries no message.
     */
    public void onEmptyError(String body) {
    }

    /**
     * The request did not get a body (no connection, timeout, unreadable answer).
     */
    public void onNetworkError(String message) {
        showMessage(message, false);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        onNetworkError(LanguageManager.INSTANCE.getString("error_unexpected"));
    }

    /**
     * Handles what an En body asks for besides its data: an action, or an ended session.
     */
    public abstract static class Handler<E extends BaseResponseEntity<?>> {

        protected abstract void handleLogout(Context context, ResponseCallback<?> call, String msg);

        protected abstract void handleAction(Context context, ResponseCallback<?> call, @NonNull E entity);
    }
}
