/*
 * Rejects repeat clicks on a view by storing the last click time on the view itself as a tag under
 * R.id.quick_click, so each view is timed separately.
 */
package app.util;

import android.view.View;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * 点击事件节流工具（限制控件在指定时间内最多响应一次点击事件，用于防止用户重复点击）
 */
public final class ClickThrottle {

    /**
     * 防止快速点击，指定间隔内响应点击事件
     *
     * @param view         控件对象
     * @param milliseconds 间隔时长（毫秒）
     * @return 是否快速点击
     */
    public static boolean isRapidClick(View view, long milliseconds) {
        int hashCode = R.id.quick_click;
        long lastClickTime = 0;
        Object quickClick = view.getTag(hashCode);
        if (quickClick != null) {
            lastClickTime = (Long) quickClick;
        }
        long curClickTime = System.currentTimeMillis();
        boolean isQuickClick;
        // The first click on a view only records its time and is never treated as rapid.
        if (quickClick == null) {
            view.setTag(hashCode, curClickTime);
            return false;
        } else {
            // With milliseconds 500, a click 300 ms after the last one gives true. The stored time
            // updates even on rejected clicks, so steady tapping stays rejected until a full gap
            // passes.
            isQuickClick = (curClickTime - lastClickTime) < milliseconds;
            view.setTag(hashCode, curClickTime);
        }
        LogUtils.log("上次点击时间与本次点击时间间隔为: "
                + (curClickTime - lastClickTime)
                + ", 是否响应点击: " + !isQuickClick);
        return isQuickClick;
    }
}
