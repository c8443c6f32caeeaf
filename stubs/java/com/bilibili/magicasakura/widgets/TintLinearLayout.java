// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintLinearLayout (not on Maven Central): a plain LinearLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TintLinearLayout extends LinearLayout {

    public TintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
