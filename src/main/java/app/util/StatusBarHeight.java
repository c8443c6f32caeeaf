package app.util;

import android.content.res.Resources;

/**
 * 状态栏高度
 */
public final class StatusBarHeight {

    private StatusBarHeight() {
    }

    /**
     * The system status bar height in pixels, 0 when the system does not define one.
     */
    public static int getHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
