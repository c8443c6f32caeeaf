// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintScrollView (not on Maven Central): a plain ScrollView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TintScrollView extends ScrollView {

    public TintScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
