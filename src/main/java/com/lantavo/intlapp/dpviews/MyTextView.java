package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The language-aware text view under the name layouts use for plain labels.
 */
public class MyTextView extends DpTintTextView {

    public MyTextView(@NonNull Context context) {
        super(context);
    }

    public MyTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the text out for the given direction, as the library does when an activity starts.
     */
    public void applyStyle(Context context, boolean isRtl) {
        applySkin(context, isRtl);
    }
}
