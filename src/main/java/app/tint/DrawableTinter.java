package app.tint;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.lantavo.intlapp.dpviews.DpViewsConfig;

/**
 * 染色及换肤刷新
 */
public final class DrawableTinter {

    /** Maps a colour resource to the colour of the current theme; set by init. */
    private static DpViewsConfig.ThemeCallback themeCallback;

    private DrawableTinter() {
    }

    public static void init(DpViewsConfig.ThemeCallback callback) {
        themeCallback = callback;
    }

    /**
     * A tinted copy of the drawable, so other users of the same resource keep their colour. Null
     * in, null out.
     */
    @Nullable
    public static Drawable tint(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Tints with the current theme's colour for colorRes (the resource's own colour before init).
     */
    @Nullable
    public static Drawable tint(Context context, @Nullable Drawable drawable, @ColorRes int colorRes) {
        int color = themeCallback != null
                ? themeCallback.replaceColor(context, colorRes)
                : ContextCompat.getColor(context, colorRes);
        return tint(drawable, color);
    }

    /**
     * Repaints the activity behind the context: the callback gets the activity first, then every
     * view of its content goes through refreshView. Does nothing without an activity.
     */
    public static void refreshActivity(Context context, @Nullable RefreshCallback callback) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        if (callback != null) {
            callback.onActivityRefreshed(activity);
        }
        refreshView(activity.getWindow().getDecorView().findViewById(android.R.id.content), callback);
    }

    /**
     * Repaints the view and all views below it: tintable views tint again, lists drop their
     * recycled items and bind again, and the callback sees each view. A null view is ignored.
     */
    public static void refreshView(@Nullable View view, @Nullable RefreshCallback callback) {
        if (view == null) {
            return;
        }
        if (callback != null) {
            callback.onViewRefreshed(view);
        }
        if (view instanceof TintImageView) {
            ((TintImageView) view).tint();
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.getRecycledViewPool().clear();
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i), callback);
            }
        }
        view.invalidate();
    }

    /**
     * The activity a context belongs to, looking through context wrappers; null if none.
     */
    @Nullable
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The colour a theme attribute holds in the context's theme, 0 when it is not set.
     */
    @ColorInt
    public static int getAttrColor(Context context, @AttrRes int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public interface RefreshCallback {
        void onActivityRefreshed(Activity activity);

        void onViewRefreshed(View view);
    }
}
