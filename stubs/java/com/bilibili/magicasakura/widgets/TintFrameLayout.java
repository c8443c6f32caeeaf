// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintFrameLayout (not on Maven Central): a plain FrameLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TintFrameLayout extends FrameLayout {

    public TintFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
