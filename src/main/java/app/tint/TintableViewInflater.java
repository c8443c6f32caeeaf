/*
 * Maps a layout tag name to a tintable container subclass when it matches one of nine supported
 * framework or AndroidX classes. createTintableView compares the tag against each class's
 * canonical name. On a match it logs the swap, builds the replacement with the same context and
 * attributes, and applies density attributes before returning it. Any other tag yields null.
 */
package app.tint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.magicasakura.widgets.TintAppBarLayout;
import com.bilibili.magicasakura.widgets.TintConstraintLayout;
import com.bilibili.magicasakura.widgets.TintCoordinatorLayout;
import com.bilibili.magicasakura.widgets.TintFrameLayout;
import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintNestedScrollView;
import com.bilibili.magicasakura.widgets.TintRecyclerView;
import com.bilibili.magicasakura.widgets.TintRelativeLayout;
import com.bilibili.magicasakura.widgets.TintScrollView;
import com.google.android.material.appbar.AppBarLayout;

import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * 将布局中的容器控件替换为可染色的自定义View，不支持的控件返回null
 */
public class TintableViewInflater {

    /**
     * Logs each tag being swapped at debug level.
     */
    private static void logReplacement(String className) {
        LogUtils.d("replace widget {%s} to tintable", className);
    }
    /**
     * name must be the fully qualified class name. A short tag such as LinearLayout matches none
     * of the checks and returns null, and so does a subclass of a supported container.
     */
    public static View createTintableView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        final ViewGroup view;

        // Matching is exact string equality, so the order of the branches does not change the
        // result. For example, NestedScrollView and ScrollView can never both match.
        if (LinearLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintLinearLayout(context, attrs);
        } else if (RelativeLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintRelativeLayout(context, attrs);
        } else if (FrameLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintFrameLayout(context, attrs);
        } else if (ConstraintLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintConstraintLayout(context, attrs);
        } else if (NestedScrollView.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintNestedScrollView(context, attrs);
        } else if (ScrollView.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintScrollView(context, attrs);
        } else if (AppBarLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintAppBarLayout(context, attrs);
        } else if (CoordinatorLayout.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintCoordinatorLayout(context, attrs);
        } else if (RecyclerView.class.getCanonicalName().equals(name)) {
            logReplacement(name);
            view = new TintRecyclerView(context, attrs);
        } else {
            return null;
        }

        // Only views created here get the density attributes; the null path returns before this
        // step.
        DensityUtils.applyAttributes(view, attrs);
        return view;
    }
}
