package com.lantavo.en.activity.store;

import storage.KeyValueStore;

/**
 * Whether the voucher snack bar is on screen.
 */
public class SnackStateStore {

    private static final String KEY_SHOWING = "snack_showing";

    private SnackStateStore() {
    }

    public static void setShowing(boolean showing) {
        KeyValueStore.put(KEY_SHOWING, showing);
    }
}
