package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import app.util.StringGroupUtils;
import com.lantavo.intlapp.dpviews.SimpleTextWatcher;

/**
 * Small text, input and request helpers shared by the screens.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Request paths the common request headers are not added to. None: every En request carries
     * them.
     */
    public static String[] getExcludedPaths() {
        return new String[0];
    }

    /**
     * Signature of the request headers: the SHA-1 hex of "key=value" pairs joined by "&amp;" in the
     * map's iteration order (callers pass a TreeMap, so the keys come sorted). Null values count
     * as "".
     */
    public static String sign(Map<String, String> headers) {
        StringBuilder builder = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmail(CharSequence text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return isEmail(email);
    }

    /**
     * Only printable ASCII counts as legal, so letters, digits and the usual symbols pass while
     * accented letters, emoji or control characters do not. Spaces are reported by the caller
     * on their own and pass here.
     */
    public static boolean isLegalText(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    public static void clearText(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Switches the field between masked and plain text, keeping the text and moving the cursor
     * to its end.
     */
    public static void togglePasswordVisibility(EditText editText) {
        if (editText == null) {
            return;
        }
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * Keeps a membership number input in groups of four digits separated by one space, e.g.
     * "1000200030005001" is shown as "1000 2000 3000 5001".
     */
    public static void attachInput(final EditText editText) {
        editText.addTextChangedListener(new SimpleTextWatcher() {
            private boolean formatting;

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String grouped = StringGroupUtils.insertSeparatorEvery(s.toString().replace(" ", ""), 4, " ");
                if (!grouped.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    /**
     * A server date (yyyy-MM-dd; a time after it is ignored) written as the screen's locale writes
     * dates; a text that is no such date comes back unchanged.
     */
    public static String formatDate(String date, Context context) {
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return date;
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            parser.setLenient(false);
            Locale locale = context.getResources().getConfiguration().locale;
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parser.parse(date.substring(0, 10)));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Opacity of the activity's whole window, 0 (invisible) to 1.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * A valid date of the server (yyyy-MM-dd) in the medium date style of the app's locale, e.g.
     * "Dec 31, 2027"; a date in another form is shown as it came.
     */
    public static String formatValidDate(String date, Context context) {
        try {
            java.util.Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            Locale locale = context.getResources().getConfiguration().locale;
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The date in the given pattern with Latin digits, e.g. "1992-03-05" for "yyyy-MM-dd".
     */
    public static String format(String pattern, java.util.Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The amount with thousands separators and between minDigits and maxDigits decimals (rounded
     * half up); a null pattern uses "#,##0". E.g. 1049.5 with 0 and 0 gives "1,050".
     */
    public static String formatPrice(double amount, String pattern, int minDigits, int maxDigits) {
        java.text.DecimalFormat format = new java.text.DecimalFormat(pattern == null ? "#,##0" : pattern,
                java.text.DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(minDigits);
        format.setMaximumFractionDigits(maxDigits);
        format.setRoundingMode(java.math.RoundingMode.HALF_UP);
        return format.format(amount);
    }

    /**
     * An amount of money with up to two decimals: 149.0 gives "149", 76.5 gives "76.5".
     */
    public static String formatMoney(double amount) {
        return formatPrice(amount, null, 0, 2);
    }

    /**
     * An amount of money with exactly two decimals: 76.5 gives "76.50".
     */
    public static String formatPriceFixed(double amount) {
        return formatPrice(amount, null, 2, 2);
    }

    /**
     * A date text rewritten from one pattern into another, e.g. "2024-05-01 14:30:00" from
     * "yyyy-MM-dd HH:mm:ss" to "HH:mm" gives "14:30"; a text that does not parse comes back unchanged.
     */
    public static String convertFormat(String fromPattern, String toPattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }
        try {
            java.util.Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Negative when first is earlier than second, 0 when they are the same instant, positive when later.
     */
    public static int compareTime(java.util.Date first, java.util.Date second) {
        return first.compareTo(second);
    }

    /**
     * Calendar days from start to end (times of day ignored): negative when end is on an earlier day.
     */
    public static int getDayInterval(java.util.Date start, java.util.Date end) {
        java.util.Calendar from = startOfDay(start);
        java.util.Calendar to = startOfDay(end);
        long millis = to.getTimeInMillis() - from.getTimeInMillis();
        // Rounded, so that a day of a daylight-saving change still counts as one.
        return (int) Math.round(millis / (double) (24 * 60 * 60 * 1000L));
    }

    private static java.util.Calendar startOfDay(java.util.Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar;
    }
}
