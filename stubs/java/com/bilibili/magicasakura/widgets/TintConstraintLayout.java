// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintConstraintLayout (not on Maven Central): a plain ConstraintLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

public class TintConstraintLayout extends ConstraintLayout {

    public TintConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
