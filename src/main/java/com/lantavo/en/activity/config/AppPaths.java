package com.lantavo.en.activity.config;

import java.io.File;

import app.util.App;

/**
 * Folders of the app's private files.
 */
public class AppPaths {

    /**
     * Downloaded and bundled language packs.
     */
    public static final String LANGUAGE_DIR = root() + "language";

    /**
     * Downloaded offline packs (zip and extracted folder); ends with a separator.
     */
    public static final String OFFLINE_DIR = root() + "offline" + File.separator;

    /**
     * Cached answers of requests (country list...); no trailing separator.
     */
    public static final String CACHE_DIR = root() + "cache";

    private AppPaths() {
    }

    private static String root() {
        return App.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static void createDirs() {
        for (String path : new String[]{LANGUAGE_DIR, OFFLINE_DIR}) {
            File dir = new File(path);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
        }
    }
}
