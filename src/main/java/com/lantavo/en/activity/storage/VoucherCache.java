package com.lantavo.en.activity.storage;

import android.text.TextUtils;

import storage.KeyValueStore;

/**
 * The user's last voucher summary (as the server sent it) and whether its count is still to be
 * shown as a badge: it is while the user has not opened the vouchers since the count changed.
 */
public class VoucherCache {

    private static final String KEY_SUMMARY = "en_voucher_summary";
    private static final String KEY_SHOW_COUNT = "en_voucher_show_count";

    private VoucherCache() {
    }

    /**
     * The last voucher summary; null before the first.
     */
    public static String getCount() {
        return KeyValueStore.getString(KEY_SUMMARY);
    }

    /**
     * Keeps a new summary; a changed one is shown as a badge again.
     */
    public static void setCount(String summary) {
        if (!TextUtils.equals(summary, getCount())) {
            KeyValueStore.put(KEY_SUMMARY, summary);
            setShowCount(true);
        }
    }

    public static boolean isShowCount() {
        return KeyValueStore.getBoolean(KEY_SHOW_COUNT, false);
    }

    public static void setShowCount(boolean show) {
        KeyValueStore.putBoolean(KEY_SHOW_COUNT, show);
    }
}
