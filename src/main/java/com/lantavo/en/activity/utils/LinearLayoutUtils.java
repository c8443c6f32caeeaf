package com.lantavo.en.activity.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.en.activity.net.entity.LabelValueEntity;

import java.util.List;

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

    /**
     * Replaces the container's rows with the tips, one bulleted row per line; a null bulletColor
     * keeps the rows' own text colour. Empty tips leave the container empty.
     */
    public static void addTips(Context context, String tips, LinearLayout container, @Nullable Integer bulletColor) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        int color = bulletColor != null ? bulletColor : new TextView(context).getCurrentTextColor();
        addDescription(container, tips, color);
    }

    /**
     * Adds one row per item: the label on the left, the value on the right; rows after the first
     * are spaced by spacing pixels.
     */
    public static void addItems(Context context, List<LabelValueEntity> items, LinearLayout container, int spacing) {
        if (container == null || items == null) {
            return;
        }
        for (LabelValueEntity item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(item.getLabel());
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView value = new TextView(context);
            value.setText(item.getValue());
            row.addView(value, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = container.getChildCount() > 0 ? spacing : 0;
            container.addView(row, params);
        }
    }
}
