package com.lantavo.intlapp.dpviews.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Toggle drawn as a rounded track with a round thumb that slides to the checked side. The track
 * takes the theme's colorAccent when checked. A tap toggles it like any CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    private static final long ANIMATION_DURATION = 200;
    private static final int DEFAULT_WIDTH_DP = 44;
    private static final int DEFAULT_HEIGHT_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor;
    private final int offColor = Color.parseColor("#FFDDDDDD");
    private final int thumbColor = Color.WHITE;
    /** 0 = unchecked side, 1 = checked side. */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(@NonNull Context context) {
        this(context, null);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        onColor = a.getColor(0, Color.parseColor("#FF4CAF50"));
        a.recycle();
        setClickable(true);
        setFocusable(true);
        setBackground(null);
        setButtonDrawable(null);
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && isLaidOut()) {
            animateTo(checked ? 1f : 0f);
        } else {
            cancelAnimation();
            progress = checked ? 1f : 0f;
            invalidate();
        }
    }

    /** Sets the state without the slide animation. */
    public void setCheckedImmediately(boolean checked) {
        super.setChecked(checked);
        cancelAnimation();
        progress = checked ? 1f : 0f;
        invalidate();
    }

    private void animateTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2f;
        paint.setColor(blend(offColor, onColor, progress));
        canvas.drawRoundRect(track, radius, radius, paint);

        float inset = Math.max(1f, radius / 8f);
        float thumbRadius = radius - inset;
        // Mirrored in right-to-left layouts, so "on" is always at the end side.
        float fraction = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1f - progress : progress;
        float cx = track.left + radius + (track.width() - 2 * radius) * fraction;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        progress = isChecked() ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }
}
