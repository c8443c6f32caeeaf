/*
 * Loading spinner of 12 radial segments around the view's center, with fading alpha that rotates
 * each frame. A repeating animator counts from 12 down to 1 over 900 ms. Each new value is stored
 * as currentFrame and triggers a redraw, and onDraw derives each segment's alpha from that frame
 * while rotating the canvas 30° per segment. The animator runs while the view is attached and
 * visible, and stops on detach or when hidden. The update listener is added on start and removed
 * on stop. onMeasure supplies the center used for drawing.
 */
package com.lantavo.intlapp.dpviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * @description: 圆形加载进度view
 */

public class CircleLoadingView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Created at construction; the listener is attached only while it runs.
     */
    private ValueAnimator animator;
    private Paint segmentPaint;

    /**
     * Center taken from measure-spec sizes in onMeasure, not from final layout bounds.
     */
    private int centerX;
    private int centerY;

    private int segmentWidth = 10;//进度条线粗
    private int segmentColor = 0xfff3f3f3;
    private int segmentLength = 35;//进度条线长

    /**
     * Frame value from 1 to 12 that shifts which segment is brightest.
     */
    private int currentFrame = 1;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView);
        // Only attributes actually present are iterated, so unset ones keep the field defaults.
        int indexCount = typedArray.getIndexCount();
        for (int attr = 0; attr < indexCount; ++attr) {
            int index = typedArray.getIndex(attr);
            if (index == R.styleable.CircleLoadingView_pathColor) {
                segmentColor = typedArray.getColor(index, 0xfff3f3f3);
            } else if (index == R.styleable.CircleLoadingView_segmentLength) {
                segmentLength = typedArray.getDimensionPixelSize(index, 35);
            } else if (index == R.styleable.CircleLoadingView_segmentWidth) {
                segmentWidth = typedArray.getDimensionPixelSize(index, 10);
            }
        }
        typedArray.recycle();

        segmentPaint = new Paint();
        segmentPaint.setAntiAlias(true);
        segmentPaint.setStrokeCap(Paint.Cap.ROUND);
        segmentPaint.setStyle(Paint.Style.STROKE);
        // Width is applied once here; segmentWidth is not reapplied afterwards.
        segmentPaint.setStrokeWidth(segmentWidth);

        // Counting down moves the brightest segment clockwise as frames advance; 900 ms over 12
        // values is about 75 ms per frame.
        animator = ValueAnimator.ofInt(12, 1);
        animator.setDuration(900);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void updateAnimationState(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }

    }

    public void startAnimation() {
        // The guard stops a second listener being added or a running animation being restarted.
        if (animator != null && !animator.isStarted() && !animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator == null) {
            return;
        }
        // Cancel comes before the listener is removed.
        animator.cancel();
        animator.removeUpdateListener(this);
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // An Integer because the animator was built with ofInt.
        int animatedValue = (Integer) animation.getAnimatedValue();
        // Updates arrive many times per step; a redraw happens only when the integer frame
        // changes.
        if (animatedValue != currentFrame) {
            currentFrame = animatedValue;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the view is visible when attached.
        updateAnimationState(getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        segmentPaint.setColor(segmentColor);

        for (int i = 0; i < 12; i++) {
            // The whole remainder is scaled, so alpha runs from 0 to 233, never 255. Example: with
            // frame 1, i 9 gives 11 × 255 / 12 = 233, and i 10 gives 0.
            segmentPaint.setAlpha((i + 1 + currentFrame) % 12 * 255 / 12);
            // Draws straight up from the center, at radius segmentLength to 1.4 × segmentLength;
            // for example 35 to 49.
            canvas.drawLine(centerX, centerY - segmentLength, centerX, centerY - segmentLength * 1.4f, segmentPaint);
            // Twelve 30° turns total 360°, so the canvas ends back at its start angle.
            canvas.rotate(30, centerX, centerY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        LogUtils.d("view=%s, onRestoreInstanceState:%s", this, ss);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        return ss;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Uses this view's own visibility, not the visibility argument passed in.
        updateAnimationState(getVisibility());
    }

    public void setSegmentColor(@ColorInt int segmentColor) {
        this.segmentColor = segmentColor;
        // Color is applied in onDraw, so a redraw is enough.
        invalidate();
    }

    /**
     * The Parcel constructor must read the fields in the same order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int visibility;
        boolean animationRunning;


        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // writeValue stores boxed values, so readValue results are cast back and unboxed.
            this.visibility = (Integer) in.readValue(null);
            this.animationRunning = (Boolean) in.readValue(null);
        }

        @Override
        public String toString() {
            return "CircleLoadingView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " visibility=" + visibility
                    + " animationRunning=" + animationRunning + "}";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(visibility);
            out.writeValue(animationRunning);
        }

        /**
         * Used by the framework to rebuild SavedState objects and arrays from a Parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
