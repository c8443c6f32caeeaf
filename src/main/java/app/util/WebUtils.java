package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public final class WebUtils {

    private WebUtils() {
    }

    /**
     * Trims the address and gives it a scheme when it has none: "//host/x" becomes
     * "https://host/x", "host/x" becomes "https://host/x". Null gives "".
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String result = url.trim();
        if (result.isEmpty()) {
            return result;
        }
        if (result.startsWith("//")) {
            return "https:" + result;
        }
        if (TextUtils.isEmpty(Uri.parse(result).getScheme())) {
            return "https://" + result;
        }
        return result;
    }

    /**
     * Null when the address is empty, not hierarchical, or lacks the parameter.
     */
    public static String getQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            // Opaque URIs such as "mailto:" have no query.
            return null;
        }
    }

    /**
     * Stops the page, detaches the view from its parent and destroys it. A null view is ignored.
     */
    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
