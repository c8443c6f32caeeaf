// Stand-in for the Stripe Android SDK's com.stripe.android.model.CardBrand (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.NonNull;

/**
 * Card networks, told apart by the number's first digits, with the lengths and CVC length each
 * allows.
 */
public enum CardBrand {
    AmericanExpress("amex", "American Express", 4, new int[]{15}, "34", "37"),
    Discover("discover", "Discover", 3, new int[]{16}, "60", "64", "65"),
    JCB("jcb", "JCB", 3, new int[]{16}, "35"),
    DinersClub("diners", "Diners Club", 3, new int[]{14, 16}, "300", "301", "302", "303", "304", "305", "309", "36", "38", "39"),
    Visa("visa", "Visa", 3, new int[]{16}, "4"),
    MasterCard("mastercard", "Mastercard", 3, new int[]{16}, "2221-2720", "51-55"),
    UnionPay("unionpay", "UnionPay", 3, new int[]{16, 17, 18, 19}, "62"),
    Unknown("unknown", "Unknown", 3, new int[0]);

    @NonNull
    private final String code;
    @NonNull
    private final String displayName;
    final int cvcLength;
    final int[] lengths;
    /** Single prefixes or "low-high" ranges of prefixes of equal length. */
    private final String[] prefixes;

    CardBrand(@NonNull String code, @NonNull String displayName, int cvcLength, int[] lengths, String... prefixes) {
        this.code = code;
        this.displayName = displayName;
        this.cvcLength = cvcLength;
        this.lengths = lengths;
        this.prefixes = prefixes;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    static CardBrand fromNumber(String number) {
        if (number == null) {
            return Unknown;
        }
        for (CardBrand brand : values()) {
            for (String prefix : brand.prefixes) {
                if (brand.matches(prefix, number)) {
                    return brand;
                }
            }
        }
        return Unknown;
    }

    private boolean matches(String prefix, String number) {
        int dash = prefix.indexOf('-');
        if (dash < 0) {
            return number.startsWith(prefix);
        }
        int width = dash;
        if (number.length() < width) {
            return false;
        }
        int head = Integer.parseInt(number.substring(0, width));
        return head >= Integer.parseInt(prefix.substring(0, dash)) && head <= Integer.parseInt(prefix.substring(dash + 1));
    }
}
