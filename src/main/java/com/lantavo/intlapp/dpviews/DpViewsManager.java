package com.lantavo.intlapp.dpviews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.language.LocaleHelper;

/**
 * Keeps the library's views in step with the app language: each time an activity starts, every
 * SkinSupportable view in it is told the current text direction.
 */
public class DpViewsManager {

    private static final DpViewsManager INSTANCE = new DpViewsManager();

    private boolean registered;

    private DpViewsManager() {
    }

    public static DpViewsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the same manager again has no effect.
     */
    public synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                applySkin(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    private static void applySkin(Activity activity) {
        if (activity.getWindow() == null) {
            return;
        }
        boolean rtl = LocaleHelper.isRtlLocale(activity);
        applySkin(activity.getWindow().getDecorView(), activity, rtl);
    }

    private static void applySkin(View view, Activity activity, boolean rtl) {
        if (view instanceof SkinSupportable) {
            ((SkinSupportable) view).applySkin(activity, rtl);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), activity, rtl);
            }
        }
    }
}
