package com.lantavo.intlapp.dpviews.refresh;

import androidx.annotation.ColorInt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Look of the pull-to-refresh spinners.
 */
public class RefreshViewUtils {

    public static void setColorScheme(SwipeRefreshLayout layout, @ColorInt int color) {
        if (layout != null) {
            layout.setColorSchemeColors(color);
        }
    }
}
