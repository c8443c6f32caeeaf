package com.lantavo.intlapp.dpviews;

/**
 * Set-up shared by the loading views. Every LoadMaster calls init when it builds its loading view;
 * only the first call does the work.
 */
public final class LoadingManager {

    private static final LoadingManager INSTANCE = new LoadingManager();

    private boolean initialized;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
