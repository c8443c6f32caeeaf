/*
 * Lets a SwipeRefreshLayout leave horizontal drags to its children while keeping its own pull
 * handling for vertical ones. Each gesture's start point is stored on ACTION_DOWN. On a move whose
 * horizontal travel beats both the touch slop and the vertical travel, the gesture is flagged and
 * every later move returns false without reaching the superclass. Up and cancel clear the flag.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 继承自SwipeRefreshLayout，横向滑动不拦截，交给子View处理
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean isHorizontalSwipe;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The scaled slop is the distance in pixels a finger must travel before movement counts as
        // a drag on this device.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean superOnInterceptEvent;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isHorizontalSwipe = false;
                // The superclass still sees the down event so that its own gesture tracking starts
                // normally.
                superOnInterceptEvent = super.onInterceptTouchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe)
                    return false;

                float currentY = event.getY();
                float currentX = event.getX();
                float offsetX = Math.abs(currentX - downX);
                float offsetY = Math.abs(currentY - downY);
                // With a slop of 16, a move from (100,100) to (130,110) gives 30 across and 10
                // down, so the gesture is flagged horizontal. A move to (110,140) goes to the
                // superclass instead.
                if (offsetX > touchSlop && offsetX > offsetY) {
                    isHorizontalSwipe = true;
                    return false;
                } else {
                    superOnInterceptEvent = super.onInterceptTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                superOnInterceptEvent = super.onInterceptTouchEvent(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                superOnInterceptEvent = super.onInterceptTouchEvent(event);
                break;

            default:
                // Other actions, including multi-touch pointer events whose index bits are not
                // masked off by getAction, go straight to the superclass.
                superOnInterceptEvent = super.onInterceptTouchEvent(event);

        }
        return superOnInterceptEvent;
    }

}
