package com.lantavo.intlapp.dpviews.utils.anim;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Plays an activity's ActivityAnim when it opens and when it finishes.
 */
public final class ActivityAnimHelper {

    /**
     * Intent extra holding the ActivityAnim the started activity should use.
     */
    private static final String EXTRA_ACTIVITY_ANIM = "activity_anim";

    private ActivityAnimHelper() {
    }

    /**
     * Call from onCreate. A null anim keeps the system transition.
     */
    public static void startEnterAnim(Activity activity, ActivityAnim anim) {
        if (activity != null && anim != null) {
            activity.overridePendingTransition(anim.openEnter, anim.openExit);
        }
    }

    /**
     * Call right after finish(). A null anim keeps the system transition.
     */
    public static void startExitAnim(Activity activity, ActivityAnim anim) {
        if (activity != null && anim != null) {
            activity.overridePendingTransition(anim.closeEnter, anim.closeExit);
        }
    }

    /**
     * No animation in either direction.
     */
    public static ActivityAnim noAnim() {
        return new ActivityAnim(0, 0, 0, 0);
    }

    /**
     * Cross-fade in both directions.
     */
    public static ActivityAnim defaultAnim() {
        return new ActivityAnim(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The ActivityAnim the starter put in the activity's intent, or null.
     */
    public static ActivityAnim fromActivity(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        Serializable anim = intent.getSerializableExtra(EXTRA_ACTIVITY_ANIM);
        return anim instanceof ActivityAnim ? (ActivityAnim) anim : null;
    }
}
