package com.lantavo.intlapp.utils;

import android.text.TextUtils;

/**
 * Card numbers as shown to the user.
 */
public class CardNoUtils {

    private CardNoUtils() {
    }

    /**
     * The number in groups of four, e.g. "1000200030005001" gives "1000 2000 3000 5001"; null
     * gives "".
     */
    public static String formatCardNo(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(number.charAt(i));
        }
        return grouped.toString();
    }

    public static String format(String number) {
        return formatCardNo(number);
    }
}
