package com.lantavo.intlapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads image URLs into ImageViews with Glide. A null context or view, or a context whose
 * activity is already gone, loads nothing.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0, false);
    }

    /**
     * @param placeholder shown while loading and when the load fails; 0 for none
     */
    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(context, url, imageView, placeholder, false);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(context, url, imageView, placeholder, false);
    }

    /**
     * @param circle crops the image to a circle, as for avatars
     */
    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, boolean circle) {
        if (context == null || imageView == null || isDestroyed(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder).fallback(placeholder);
        }
        if (circle) {
            options = options.circleCrop();
        }
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade());
        request.into(imageView);
    }

    private static boolean isDestroyed(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
