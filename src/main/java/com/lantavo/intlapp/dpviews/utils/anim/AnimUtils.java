package com.lantavo.intlapp.dpviews.utils.anim;

import com.lantavo.en.activity.R;

/**
 * Ready-made window animations for screens.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * For screens with a back arrow: the screen slides in from the right over the current one and
     * slides back out to the right when it closes.
     */
    public static ActivityAnim getBackAnim() {
        return new ActivityAnim(R.anim.translate_right_in, 0, 0, R.anim.dpviews_slide_out_right);
    }
}
