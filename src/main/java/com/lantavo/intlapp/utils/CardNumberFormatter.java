package com.lantavo.intlapp.utils;

import java.util.Locale;

/**
 * Keyword matching for the in-memory airport search, as the SQL LIKE '%keyword%' of the queries
 * does it: the keyword anywhere in the text, ignoring case. Null text never matches; an empty
 * keyword matches any text.
 */
public final class CardNumberFormatter {

    private CardNumberFormatter() {
    }

    public static boolean contains(String text, String keyword) {
        if (text == null) {
            return false;
        }
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    public static boolean containsKeyword(String text, String keyword) {
        return contains(text, keyword);
    }
}
