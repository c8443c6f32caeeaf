package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Hands out WebViews for screens. Creating a WebView is slow, so after each hand-out the next
 * one is built in advance on the application context while the main thread is idle; it is
 * re-parented to the screen that takes it. Call from the main thread.
 */
public class WebViewPool {

    private static final WebViewPool INSTANCE = new WebViewPool();

    private BridgeWebView prepared;

    private WebViewPool() {
    }

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    /**
     * @param context the screen the WebView will live in
     */
    public BridgeWebView getWebView(Context context) {
        BridgeWebView webView = prepared;
        prepared = null;
        if (webView == null) {
            webView = new BridgeWebView(new MutableContextWrapper(context));
        } else {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        prepareNext(context.getApplicationContext());
        return webView;
    }

    private void prepareNext(final Context appContext) {
        Looper.myQueue().addIdleHandler(() -> {
            if (prepared == null) {
                prepared = new BridgeWebView(new MutableContextWrapper(appContext));
            }
            return false;
        });
    }
}
