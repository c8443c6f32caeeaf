// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintButton (not on Maven Central): a plain Button.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TintButton extends Button {

    public TintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
