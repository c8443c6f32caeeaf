// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintRelativeLayout (not on Maven Central): a plain RelativeLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TintRelativeLayout extends RelativeLayout {

    public TintRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
