// Stand-in for the Stripe Android SDK's com.stripe.android.model.Card (SDK not on Maven Central).
package com.stripe.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * Card details as typed, with the checks the SDK makes before sending them: the number (digits,
 * Luhn sum, a length its brand allows), the expiry (a month that has not ended) and the CVC (the
 * brand's length).
 */
public final class Card {

    @Nullable
    private final String number;
    @Nullable
    private final Integer expMonth;
    @Nullable
    private final Integer expYear;
    @Nullable
    private final String cvc;

    private Card(@Nullable String number, @Nullable Integer expMonth, @Nullable Integer expYear, @Nullable String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    /**
     * Spaces and dashes in the number are dropped.
     */
    @NonNull
    public static Card create(@Nullable String number, @Nullable Integer expMonth, @Nullable Integer expYear, @Nullable String cvc) {
        return new Card(number, expMonth, expYear, cvc);
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    @NonNull
    public CardBrand getBrand() {
        return CardBrand.fromNumber(number);
    }

    public boolean validateNumber() {
        if (number == null || !number.matches("\\d+")) {
            return false;
        }
        boolean lengthOk = false;
        for (int length : getBrand().lengths) {
            lengthOk |= number.length() == length;
        }
        return lengthOk && luhn(number);
    }

    /**
     * A two-digit year counts in this century.
     */
    public boolean validateExpiryDate() {
        if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12 || expYear < 0) {
            return false;
        }
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public boolean validateCVC() {
        return cvc != null && cvc.matches("\\d+") && cvc.length() == getBrand().cvcLength;
    }

    @NonNull
    public PaymentMethodCreateParams.Card toPaymentMethodParamsCard() {
        return new PaymentMethodCreateParams.Card(number, expMonth, expYear, cvc);
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
