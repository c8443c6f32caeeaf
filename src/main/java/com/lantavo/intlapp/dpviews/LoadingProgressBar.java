/*
 * A ProgressBar that in every constructor replaces its indeterminate drawable with
 * animation_loading.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lantavo.en.activity.R;

/**
 * loading条
 *
 */

public class LoadingProgressBar extends ProgressBar {

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    private void initDrawable() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.animation_loading);
        // Set after super has applied the XML style, so this drawable replaces any indeterminate
        // drawable given there.
        setIndeterminateDrawable(drawable);
    }

}
