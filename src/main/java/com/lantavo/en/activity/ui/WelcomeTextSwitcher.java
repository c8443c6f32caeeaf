/*
 * Text switcher that runs through a list of strings once. setData supplies the list, and start
 * shows the first string at once and posts SwitchRunnable on a main-looper Handler. Each run moves
 * to the next string, which enters from above while the old one leaves downward, and reposts
 * itself until the last string is shown, then stops without looping. stop, setData and detaching
 * from the window all remove pending runs from the handler.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;

import java.util.List;

public class WelcomeTextSwitcher extends TextSwitcher {

    private List<String> texts;

    /**
     * A slide lasts 1000 ms, shorter than the 2000 ms switchInterval, so each slide finishes
     * before the next one starts.
     */
    private int animDuration = 1000;
    private int switchInterval = 2000;
    private int startDelay = 1000;
    int currentIndex;
    Handler handler = new Handler(Looper.getMainLooper());

    private SwitchRunnable switchTask;

    public WelcomeTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimations(context);
    }

    private void setupAnimations(Context context) {
        AnimationSet becomeVisibleAnimation = getMyInAnima();

        AnimationSet becomeInvisibleAnimation = getMyOutAnima();

        setInAnimation(becomeVisibleAnimation);
        setOutAnimation(becomeInvisibleAnimation);
    }

    @NonNull
    private AnimationSet getMyInAnima() {
        AnimationSet becomeVisibleAnimation = new AnimationSet(true);
        // Y goes from -1.0 to 0 of the parent's height, so new text slides down from above into
        // place.
        TranslateAnimation inMove = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        becomeVisibleAnimation.addAnimation(inMove);
        becomeVisibleAnimation.setDuration(animDuration);
        // Fill-after keeps the text at its end position once the animation finishes.
        becomeVisibleAnimation.setFillAfter(true);
        return becomeVisibleAnimation;
    }

    @NonNull
    private AnimationSet getMyOutAnima() {
        AnimationSet becomeInvisibleAnimation = new AnimationSet(true);

        // Y goes from 0 to 1.0 of the parent's height, so the old text slides down and out of
        // view.
        TranslateAnimation outMove = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);

        becomeInvisibleAnimation.addAnimation(outMove);
        becomeInvisibleAnimation.setDuration(animDuration);
        becomeInvisibleAnimation.setFillAfter(true);
        return becomeInvisibleAnimation;
    }

    public void start() {
        currentIndex = 0;
        if (texts != null && texts.size() > 0) {
            setCurrentText(texts.get(currentIndex));

            if (switchTask == null) {
                switchTask = new SwitchRunnable();
            }

            // Example with three strings: index 0 shows at once, index 1 after 1000 ms and index 2
            // 2000 ms later. The next run raises the index to 3, finds it past the end and stops.
            handler.postDelayed(switchTask, startDelay);
        }
    }

    public void stop() {
        // A null token removes every runnable and message on this view's own handler, including
        // any pending SwitchRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setData(List<String> list) {
        stop();
        this.texts = list;
        // setData does not restart the sequence; start must be called again to show the new list.
        currentIndex = 0;
    }

    private class SwitchRunnable implements Runnable {

        @Override
        public void run() {
            // The pre-increment moves the index before the bounds check; once it passes the last
            // item the method returns without reposting, which ends the sequence.
            if (++currentIndex > texts.size() - 1) {
                return;
            }
            setText(texts.get(currentIndex));

            handler.postDelayed(this, switchInterval);
        }
    }
}
