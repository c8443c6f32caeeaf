package com.lantavo.en.activity.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Password rules shown under a new password input.
 */
public class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * Letters and digits together: at least one of each.
     */
    public static boolean matchesCombinationRule(String password) {
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    /**
     * At least one lower-case letter.
     */
    public static boolean matchesLetterRule(String password) {
        for (int i = 0; i < password.length(); i++) {
            if (Character.isLowerCase(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * At least one upper-case letter.
     */
    public static boolean matchesCaseRule(String password) {
        for (int i = 0; i < password.length(); i++) {
            if (Character.isUpperCase(password.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A required field: an empty one shows its error view and marks its container selected (the
     * error frame); a filled one hides both. Returns whether the field is filled.
     */
    public static boolean validate(TextView field, TextView errorView, View container) {
        boolean valid = !TextUtils.isEmpty(field.getText().toString().trim());
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        container.setSelected(!valid);
        return valid;
    }
}
