// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintImageView (not on Maven Central): a plain ImageView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintImageView extends ImageView {

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-applies the skin tint in the real library. There is no skin engine here, so the image keeps
     * the colours its layout gave it.
     */
    public void tint() {
    }
}
