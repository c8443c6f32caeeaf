// Stand-in for MagicaSakura's com.bilibili.magicasakura.widgets.TintRecyclerView (not on Maven Central): a plain RecyclerView.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class TintRecyclerView extends RecyclerView {

    public TintRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
