/*
 * Follows the app's activities through Application lifecycle callbacks. Created activities go into
 * activityMap under keyOf, the latest one to be created, started or resumed becomes the current
 * key, and paired counters give foreground and resumed state. init must run with the Application
 * before getInstance returns anything; until then the static checks answer false. The
 * VisibilityListener hears only when the started-versus-stopped comparison flips, and listeners
 * placed in activityListeners fire once and are dropped when their activity is destroyed.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.lantavo.intlapp.utils.LogUtils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until init; a second init replaces it and registers another set of callbacks.
     */
    private static ActivityTracker instance;
    /**
     * The counters only increase and state comes from their difference, so two starts and one stop
     * leave startedCount ahead and the app visible.
     */
    private int startedCount, stoppedCount, resumedCount, pausedCount;
    private boolean visible;
    private VisibilityListener visibilityListener;

    final Map<Activity, List<ActivityDestroyListener>> activityListeners = new HashMap<>();

    private HashMap<String, Activity> activityMap = new HashMap<>();

    private String currentActivityKey;
    private String currentActivityName;

    /**
     * Compares keys by reference and removes each matched entry through the iterator, which keeps
     * the loop valid while the map shrinks. The listeners run before the removal.
     */
    private void notifyActivityDestroyed(Activity activity) {
        Iterator<Map.Entry<Activity, List<ActivityDestroyListener>>> it = activityListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Activity, List<ActivityDestroyListener>> pair = it.next();
            if (pair.getKey() == activity) {
                List<ActivityDestroyListener> listeners = pair.getValue();
                for (ActivityDestroyListener listener : listeners) {
                    listener.onActivityDestroyed(activity);
                }
                it.remove();
            }
        }
    }

    private void updateVisibility() {
        boolean isVisible = startedCount > stoppedCount;
        if (visible != isVisible) {
            visible = isVisible;
            LogUtils.debug("application is in visible: " + isVisible);
            if (getVisibilityListener() != null) {
                getVisibilityListener().onVisibilityChanged(visible);
            }
        }
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Example: an instance of com.app.MainActivity whose hashCode is 255 gets the key
     * com.app.MainActivity followed by ff.
     */
    public static String keyOf(Object activity) {
        return activity.getClass().getName() + Integer.toHexString(activity.hashCode());
    }

    public static void init(Application application, VisibilityListener visibilityListener) {
        instance = new ActivityTracker(application, visibilityListener);
    }

    public static boolean isAnyActivityResumed() {
        return getInstance() != null && getInstance().isResumed();
    }

    public static boolean isAppInForeground(){
        return getInstance() != null && getInstance().isInForeground();
    }

    public void finishAllActivities() {
        finishActivitiesExcept(null);
    }

    // finishes every live activity whose class is not the given one
    public void finishActivitiesExcept(Class<? extends Activity> clazz) {
        // The keys are copied first because the loop removes entries from activityMap, which would
        // otherwise break iteration over its key set.
        String[] keys = activityMap.keySet().toArray(new String[0]);
        for (String key : keys) {
            Activity activity = activityMap.get(key);
            // Activities already finishing stay in the map until onActivityDestroyed removes them.
            // A null clazz matches no class, so every live activity is finished.
            if (activity != null && !activity.isFinishing() && activity.getClass() != clazz) {
                LogUtils.debug("finish alive activity : " + activity.getClass().getSimpleName());
                activity.finish();
                activityMap.remove(key);
            }
        }
    }

    /**
     * A live activity of the given class, or null when none is open.
     */
    public Activity findActivity(Class<? extends Activity> clazz) {
        // HashMap order is unspecified, so when several instances of the class are open, any one
        // of them may be returned.
        for (Activity activity : activityMap.values()) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public interface ActivityDestroyListener {
        void onActivityDestroyed(Activity activity);
    }


    /**
     * Returns the tracker's own map, so changes made by callers change what the tracker holds.
     */
    public HashMap<String, Activity> getActivityMap() {
        return activityMap;
    }

    public VisibilityListener getVisibilityListener() {
        return visibilityListener;
    }

    /**
     * Null when no key is set or the current activity was destroyed, until another activity is
     * created, started or resumed.
     */
    public Activity getCurrentActivity() {
        return activityMap.get(currentActivityKey);
    }

    public boolean isActivityMapEmpty() {
        if (activityMap == null || activityMap.size() == 0) {
            return true;
        }
        return false;
    }

    public boolean isResumed() {
        return resumedCount > pausedCount;
    }

    public boolean isInForeground() {
        return visible;
    }


    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private ActivityTracker(Application application, VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;

        // Only lifecycle events that happen after this registration are seen; activities created
        // earlier never enter activityMap.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivityKey = keyOf(activity);
        activityMap.put(keyOf(activity), activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityMap.remove(keyOf(activity));
        // The current key is cleared only if the destroyed activity was the current one; otherwise
        // it is kept.
        if (keyOf(activity).equals(currentActivityKey)) {
            currentActivityKey = null;
        }
        notifyActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
        currentActivityKey = keyOf(activity);
        currentActivityName = activity.getClass().getSimpleName();
        LogUtils.debug("Current activity name is " + currentActivityName);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivityKey = keyOf(activity);
        ++startedCount;
        updateVisibility();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        updateVisibility();
    }
}
