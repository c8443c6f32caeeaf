/*
 * Static wrappers for loading a color state list and a drawable by resource ID, delegating to
 * AndroidX ContextCompat and AppCompat's drawable manager.
 */
package compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

/**
 * The suppression covers the call to AppCompatDrawableManager, which AppCompat marks as restricted
 * to its own library group.
 */
@SuppressLint("RestrictedAPI")
public final class ResourceUtils {

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        // The result may be null, as annotated.
        return AppCompatDrawableManager.get().getDrawable(context, id);
    }

}
