package com.lantavo.en.activity.manager;

import android.content.Context;
import android.content.Intent;

import app.util.ActivityNavigator;

/**
 * Opens the help and support screen.
 */
public class HelpLauncher {

    /**
     * Named, not referenced, so the help screen joins the build on its own.
     */
    private static final String SUPPORT_SCREEN = "com.lantavo.en.activity.activity.user.SupportActivity";

    private HelpLauncher() {
    }

    public static void open(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, SUPPORT_SCREEN);
        ActivityNavigator.startIntent(context, intent);
    }

    public static void launch(Context context) {
        open(context);
    }
}
