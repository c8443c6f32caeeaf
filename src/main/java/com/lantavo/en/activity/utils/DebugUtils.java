package com.lantavo.en.activity.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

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

    /**
     * Fills the settings screen with the switches above.
     */
    public static void attachDebugPreferences(PreferenceFragmentCompat fragment, Bundle savedInstanceState, String rootKey) {
        Context context = fragment.getPreferenceManager().getContext();
        PreferenceScreen screen = fragment.getPreferenceManager().createPreferenceScreen(context);
        screen.addPreference(createSwitch(context, KEY_EMPTY_VALUE_CHECK, "语言包空值检查"));
        screen.addPreference(createSwitch(context, KEY_DEBUG_DIALOG, "语言包问题弹窗"));
        fragment.setPreferenceScreen(screen);
    }

    private static SwitchPreferenceCompat createSwitch(Context context, String key, String title) {
        SwitchPreferenceCompat preference = new SwitchPreferenceCompat(context);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(false);
        preference.setIconSpaceReserved(false);
        return preference;
    }

    private static boolean getSwitch(String key) {
        Context context = App.getContext();
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
