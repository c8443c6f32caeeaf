// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintCoordinatorLayout (not on Maven Central): a plain CoordinatorLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TintCoordinatorLayout extends CoordinatorLayout {

    public TintCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
