/*
 * A plain LinearLayout usable from XML. Both constructors only pass through to the superclass, and
 * it adds no views or behavior of its own.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class FeeDetailsView extends LinearLayout {
    public FeeDetailsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeeDetailsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
