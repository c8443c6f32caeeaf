package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * The object a web page reaches as "java_obj". The page tells through it whether a back press
 * should close the screen instead of going back in the page history.
 */
public class JsInterface {

    private final WeakReference<Activity> activityRef;

    private volatile boolean canClose;

    public JsInterface(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Called by the page.
     */
    @JavascriptInterface
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean canClose() {
        return canClose && activityRef.get() != null;
    }
}
