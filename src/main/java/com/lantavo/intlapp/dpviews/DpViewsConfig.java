package com.lantavo.intlapp.dpviews;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

/**
 * Set-up of the view library, run once from Application.onCreate.
 */
public final class DpViewsConfig {

    private static Context appContext;
    private static boolean debug;
    private static ThemeCallback themeCallback;

    private DpViewsConfig() {
    }

    /**
     * @param context the application; when it implements ThemeCallback, views take their theme
     *                colours from it
     * @param debug   whether the views log what they do
     */
    public static void init(Context context, boolean debug) {
        DpViewsConfig.debug = debug;
        if (context instanceof ThemeCallback) {
            themeCallback = (ThemeCallback) context;
            appContext = themeCallback.getAppContext();
        } else {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * @return the callback given to init, or null when the app supplies no theme colours
     */
    public static ThemeCallback getThemeCallback() {
        return themeCallback;
    }

    /**
     * Supplies the app's current theme colours.
     */
    public interface ThemeCallback {

        Context getAppContext();

        /**
         * @return the colour the current theme uses in place of color
         */
        @ColorInt
        int resolveThemeColor(Context context, @ColorInt int color);

        /**
         * @return the colour the current theme uses for the colour resource colorId
         */
        @ColorInt
        int replaceColor(Context context, @ColorRes int colorId);
    }
}
