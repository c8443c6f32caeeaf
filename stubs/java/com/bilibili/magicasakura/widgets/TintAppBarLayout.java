// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintAppBarLayout (not on Maven Central): a plain AppBarLayout.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.appbar.AppBarLayout;

public class TintAppBarLayout extends AppBarLayout {

    public TintAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
