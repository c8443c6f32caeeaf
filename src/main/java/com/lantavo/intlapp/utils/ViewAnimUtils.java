package com.lantavo.intlapp.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Small view animations: sliding a banner in and out, and moving a step progress bar.
 */
public final class ViewAnimUtils {

    private static final long SLIDE_DURATION = 300L;

    private ViewAnimUtils() {
    }

    /**
     * Moves the view down to translationY = distance; the listener hears the end, e.g. to hide it.
     */
    public static void slideOut(View view, int distance, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), distance);
        animator.setDuration(SLIDE_DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * After delay ms, moves the view from where it stands to translationY = toY. With show the
     * view is made visible first.
     */
    public static void slideIn(View view, boolean show, long delay, int toY, Animator.AnimatorListener listener) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), toY);
        animator.setStartDelay(delay);
        animator.setDuration(SLIDE_DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Moves the step progress bar (the view itself or the first ProgressBar inside it) from its
     * current value to fraction (0..1) of its maximum.
     */
    public static void animateProgress(View view, float fraction, long duration) {
        ProgressBar bar = findProgressBar(view);
        if (bar == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), Math.round(fraction * bar.getMax()));
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * The last step's move of the progress bar, to nearly full; same as animateProgress.
     */
    public static void playScaleAnimation(View view, float fraction, long duration) {
        animateProgress(view, fraction, duration);
    }

    /**
     * Fades the view in from the given alpha to fully opaque.
     */
    public static void animateAlpha(View view, float fromAlpha, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 1f);
        animator.setDuration(duration);
        animator.start();
    }

    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar bar = findProgressBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
