package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Applies the app theme to the text colour a view takes from its layout or style: a plain
 * android:textColor is swapped for the colour the current theme uses in its place
 * (DpViewsConfig.ThemeCallback). Selectors, and views of an app without a callback, keep their
 * colours.
 */
public class AttributeHelper<T extends TextView> {

    private static final int[] ATTRS = {android.R.attr.textColor};

    private final T view;

    public AttributeHelper(T view) {
        this.view = view;
    }

    /**
     * Call from the view's constructor, with the same attributes and default style.
     */
    public void apply(@Nullable AttributeSet attrs, int defStyleAttr) {
        DpViewsConfig.ThemeCallback callback = DpViewsConfig.getThemeCallback();
        if (callback == null) {
            return;
        }
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            ColorStateList textColor = a.getColorStateList(0);
            if (textColor == null || textColor.isStateful()) {
                return;
            }
            int color = textColor.getDefaultColor();
            int themed = callback.resolveThemeColor(context, color);
            // The default theme maps every colour to itself, so the view is left alone then.
            if (themed != color) {
                view.setTextColor(themed);
            }
        } finally {
            a.recycle();
        }
    }
}
