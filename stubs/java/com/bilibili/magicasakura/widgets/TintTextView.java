// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintTextView (not on Maven Central): a plain TextView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TintTextView extends TextView {

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
