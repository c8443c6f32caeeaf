package com.lantavo.en.activity.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a vertical list: left and right insets on every item, a gap below each item but
 * the last (below the last too with includeEdge), and an optional top inset for the first item.
 * Sizes are in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int bottom;
    private final int right;
    private int topSpace;
    private boolean includeEdge;
    private Paint paint;

    /**
     * @param space gap between items, no side insets
     */
    public SpaceItemDecoration(int space) {
        this(0, space, 0);
    }

    /**
     * @param space gap between items, painted in color (a divider line)
     */
    public SpaceItemDecoration(int space, @ColorInt int color) {
        this(space);
        paint = new Paint();
        paint.setColor(color);
    }

    public SpaceItemDecoration(int left, int bottom, int right) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = left;
        outRect.right = right;
        outRect.top = position == 0 ? topSpace : 0;
        boolean last = position == count - 1;
        outRect.bottom = !last || includeEdge ? bottom : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            parent.getDecoratedBoundsWithMargins(child, offsets);
            int top = child.getBottom() + Math.round(child.getTranslationY());
            int gap = offsets.bottom - child.getBottom();
            if (gap > 0) {
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + gap, paint);
            }
        }
    }
}
