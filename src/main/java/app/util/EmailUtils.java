/*
 * Checks whether a whole string matches Android's built-in email address pattern.
 */
package app.util;

import android.util.Patterns;

public class EmailUtils {

    /**
     * 邮箱格式验证
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }

}
