package com.lantavo.en.activity.utils;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.util.App;

/**
 * Developer switches, kept in the default preferences that the debug settings screen edits.
 * Both are off until switched on there.
 */
public class DebugUtils {

    private static final String KEY_EMPTY_VALUE_CHECK = "debug_empty_value_check";
    private static final String KEY_DEBUG_DIALOG = "debug_dialog";

    private DebugUtils() {
    }

    /**
     * Whether an empty text in the language pack is reported.
     */
    public static boolean isEmptyValueCheckEnabled() {
        return getSwitch(KEY_EMPTY_VALUE_CHECK);
    }

    /**
     * Whether language pack problems are shown in a dialog.
     */
    public static boolean isDebugDialogEnabled() {
        return getSwitch(KEY_DEBUG_DIALOG);
    }

    private static boolean getSwitch(String key) {
        Context context = App.getContext();
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
