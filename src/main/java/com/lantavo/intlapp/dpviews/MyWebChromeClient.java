package com.lantavo.intlapp.dpviews;

import android.app.Activity;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Routes the page's alert() and confirm() to onJsDialog, so the screen shows them in its own
 * dialog.
 */
public abstract class MyWebChromeClient extends WebChromeClient {

    private final WeakReference<Context> contextRef;

    public MyWebChromeClient(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Shows message and settles result with confirm() or cancel().
     */
    public abstract void onJsDialog(String message, String url, JsResult result, Context context);

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return showJsDialog(message, url, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return showJsDialog(message, url, result);
    }

    /**
     * Without a live context the WebView's own handling applies.
     */
    private boolean showJsDialog(String message, String url, JsResult result) {
        Context context = contextRef.get();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        onJsDialog(message, url, result, context);
        return true;
    }
}
