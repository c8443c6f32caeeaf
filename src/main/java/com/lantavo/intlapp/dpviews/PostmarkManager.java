package com.lantavo.intlapp.dpviews;

import android.content.Context;

/**
 * Set-up for the postmark (card status stamp) views, run once from Application.onCreate.
 */
public final class PostmarkManager {

    private static final PostmarkManager INSTANCE = new PostmarkManager();

    private Context appContext;

    private PostmarkManager() {
    }

    public static PostmarkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
