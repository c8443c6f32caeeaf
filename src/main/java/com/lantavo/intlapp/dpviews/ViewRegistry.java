package com.lantavo.intlapp.dpviews;

import android.app.Application;
import android.content.Context;

/**
 * Set-up of the view library for the application that implements Listener; run once from
 * Application.onCreate.
 */
public final class ViewRegistry {

    private ViewRegistry() {
    }

    /**
     * @param debug whether the views log what they do; null counts as false
     */
    public static void init(Context context, Boolean debug) {
        DpViewsConfig.init(context, debug != null && debug);
        DpViewsManager.getInstance().register((Application) context.getApplicationContext());
    }

    /**
     * Implemented by the application that registers the view library.
     */
    public interface Listener {
    }
}
