package com.lantavo.en.activity.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a vertical LinearLayout with text rows.
 */
public class LinearLayoutUtils {

    private static final String BULLET = "\u2022  ";

    private LinearLayoutUtils() {
    }

    /**
     * Adds one row per line of the description, each led by a bullet in the given colour. An
     * empty description adds nothing.
     */
    public static void addDescription(LinearLayout container, String description, int bulletColor) {
        if (container == null || TextUtils.isEmpty(description)) {
            return;
        }
        for (String line : description.split("\\r?\\n")) {
            if (TextUtils.isEmpty(line.trim())) {
                continue;
            }
            SpannableString text = new SpannableString(BULLET + line.trim());
            text.setSpan(new ForegroundColorSpan(bulletColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView row = new TextView(container.getContext());
            row.setText(text);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
