package com.lantavo.intlapp.dpviews.listener;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener that reports a tap on one compound drawable of a text view (e.g. a clear or
 * show-password icon). The drawable is named by its position code: 193 left, 194 top, 195 right,
 * 196 bottom (the order of getCompoundDrawables). A tap that ends on the drawable is consumed and
 * reported with that code; other touches go to the view as usual.
 */
public class OnCompoundDrawableTouchListener implements View.OnTouchListener {

    private static final int POSITION_LEFT = 193;

    private final TextView textView;
    private final int position;
    private final DrawableTouchCallback callback;

    public OnCompoundDrawableTouchListener(TextView textView, int position, DrawableTouchCallback callback) {
        this.textView = textView;
        this.position = position;
        this.callback = callback;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int index = position - POSITION_LEFT;
        Drawable[] drawables = textView.getCompoundDrawables();
        if (index < 0 || index >= drawables.length || drawables[index] == null) {
            return false;
        }
        if (!isOnDrawable(drawables[index], index, event)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            callback.onDrawableTouch(position);
        }
        return true;
    }

    private boolean isOnDrawable(Drawable drawable, int index, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int width = drawable.getBounds().width();
        int height = drawable.getBounds().height();
        switch (index) {
            case 0:
                return x <= textView.getPaddingLeft() + width;
            case 1:
                return y <= textView.getPaddingTop() + height;
            case 2:
                return x >= textView.getWidth() - textView.getPaddingRight() - width;
            default:
                return y >= textView.getHeight() - textView.getPaddingBottom() - height;
        }
    }

    /**
     * Receives the position code of the drawable that was tapped.
     */
    public interface DrawableTouchCallback {
        void onDrawableTouch(int position);
    }
}
