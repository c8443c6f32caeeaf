/*
 * A white CardView with rounded corners holding a GifImageView with the GIF from the loading_gif
 * attribute. It starts the GIF when attached to a window while visible, and stops it when
 * detached.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.lantavo.en.activity.R;

import log.LogUtils;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingBall extends CardView {

    private GifImageView gifView;

    public LoadingBall(Context context) {
        this(context, null);
    }

    public LoadingBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.LoadingBall, defStyle, 0);

        // −1 marks a missing attribute. The GifImageView is then created but neither given an
        // image nor added, so its drawable is null and the attach and detach hooks do nothing.
        int gifResId = a.getResourceId(R.styleable.LoadingBall_loading_gif, -1);

        a.recycle();

        init(gifResId);
    }

    private void init(int resId) {
        // CardView takes the radius in pixels, so this is 10 px at any density.
        setRadius(10.0F);
        setCardBackgroundColor(Color.WHITE);

        gifView = new GifImageView(getContext());
        if (resId != -1) {
            gifView.setImageResource(resId);
            addView(gifView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Drawable drawable = gifView.getDrawable();

        // 当 View 加入界面时添加判断 GifDrawable 是否开始

        if (drawable instanceof GifDrawable) {

            GifDrawable gifDrawable = (GifDrawable) drawable;

            // The GIF starts only if this view is visible at attach time; a view that becomes
            // visible later is not started here.
            if (!gifDrawable.isRunning() && getVisibility() == VISIBLE) {
                LogUtils.info(
                        "onAttachedToWindow，" + " gifDrawable isn't running , try to run now");
                gifDrawable.start();
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Drawable drawable = gifView.getDrawable();

        // 当 View 移出界面时添加判断 GifDrawable 是否结束

        if (drawable instanceof GifDrawable) {

            GifDrawable gifDrawable = (GifDrawable) drawable;

            // Stopping on detach keeps a removed view from running its animation; the log records
            // either case.
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();

                LogUtils.info(
                        "onDetachedFromWindow，" + " gifDrawable is running , stop now");
            } else {
                LogUtils.info(
                        "onDetachedFromWindow，" + " gifDrawable isn't running , ignore stop");
            }
        }
    }

}
