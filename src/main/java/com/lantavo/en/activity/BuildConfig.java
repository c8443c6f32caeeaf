package com.lantavo.en.activity;

/**
 * Build constants of the en program. The manifest declares no version, so the version matches
 * what the package manager reports for the app (app.util.AppUtils).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lantavo.en.activity";
    public static final int VERSION_CODE = 0;
    public static final String VERSION_NAME = "";
}
