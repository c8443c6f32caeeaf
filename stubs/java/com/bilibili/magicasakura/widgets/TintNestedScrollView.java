// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintNestedScrollView (not on Maven Central): a plain NestedScrollView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

public class TintNestedScrollView extends NestedScrollView {

    public TintNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
