package com.lantavo.en.activity.manager;

import android.content.Context;

import storage.KeyValueStore;

/**
 * Whether the membership card transition is under way; set while it shows, so screens opened
 * behind it can tell.
 */
public class StateHelper {

    private static final String KEY_STATE = "membership_transition";

    private StateHelper() {
    }

    public static void setState(Context context, boolean state) {
        KeyValueStore.put(KEY_STATE, state);
    }
}
