package com.lantavo.en.activity.utils;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Releases the web views of the web pages.
 */
public class WebViewManager {

    private static final WebViewManager INSTANCE = new WebViewManager();

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stops the page, detaches the view from its parent and destroys it, so it holds no page or
     * activity any longer.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
