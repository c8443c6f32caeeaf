package com.lantavo.intlapp.utils.language;

import android.content.Context;
import android.widget.TextView;

import java.io.File;

import app.util.AppUtils;
import language.LanguageManager;

/**
 * The en program's access to the app's texts by key. The texts themselves come from
 * LanguageManager; language tags are written with "_" here ("ru_RU"), as the en program names its
 * packs. A listener hears of a pack that gave no texts and of keys missing or empty in it.
 */
public final class LanguageUtils {

    private static final LanguageUtils INSTANCE = new LanguageUtils();

    private static Context appContext;

    private LanguageListener listener;

    private LanguageUtils() {
    }

    public static LanguageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * defaultLanguage (e.g. "ru_RU") is used on devices whose own language has no pack, when a
     * pack exists for it.
     */
    public static void init(Context context, String defaultLanguage) {
        appContext = context.getApplicationContext();
        LanguageManager.init(context);
        LanguageManager.setDefaultLanguage(defaultLanguage == null ? null : defaultLanguage.replace('_', '-'));
    }

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the selected language's pack now.
     */
    public static void load() {
        LanguageManager.reloadLanguage();
        LanguageListener l = INSTANCE.listener;
        if (l != null && !LanguageManager.hasTexts()) {
            l.onPackReadFailed(getLanguage());
        }
    }

    /**
     * Selects the language (e.g. "ru_RU"); load() then reads its pack.
     */
    public void setLanguage(String language) {
        LanguageManager.setLanguage(language.replace('_', '-'));
    }

    /**
     * Where the pack of the language is kept in the app's files (the place read before the
     * bundled packs).
     */
    public File getLocalPackFile(Context context, String language) {
        return new File(context.getFilesDir(), language.replace('_', '-') + ".json");
    }

    /**
     * The selected language, e.g. "en_US".
     */
    public static String getLanguage() {
        return LanguageManager.getSelectedLanguage().replace('-', '_');
    }

    /**
     * "" for a key the pack lacks or holds empty; the listener is told which of the two it was.
     */
    public static String getString(String key) {
        String text = LanguageManager.getString(key);
        LanguageListener l = INSTANCE.listener;
        if (text.isEmpty() && l != null && key != null && !key.isEmpty()) {
            String version = appContext == null ? "" : AppUtils.getVersionName(appContext);
            if (LanguageManager.findString(key) == null) {
                l.onKeyNotFound(getLanguage(), key, version);
            } else {
                l.onEmptyValue(getLanguage(), key, version);
            }
        }
        return text;
    }

    public static String translate(String key) {
        return getString(key);
    }

    public static String t(String key) {
        return getString(key);
    }

    /**
     * views[i] gets the text of keys[i]; null views are skipped.
     */
    public static void setTexts(TextView[] views, String[] keys) {
        int count = Math.min(views.length, keys.length);
        for (int i = 0; i < count; i++) {
            if (views[i] != null) {
                views[i].setText(getString(keys[i]));
            }
        }
    }

    /**
     * views[i] gets the hint of keys[i]; null views are skipped.
     */
    public static void setHints(TextView[] views, String[] keys) {
        int count = Math.min(views.length, keys.length);
        for (int i = 0; i < count; i++) {
            if (views[i] != null) {
                views[i].setHint(getString(keys[i]));
            }
        }
    }

    public interface LanguageListener {

        /**
         * language: the language whose pack gave no texts.
         */
        void onPackReadFailed(String language);

        void onEmptyValue(String language, String key, String versionName);

        void onKeyNotFound(String language, String key, String versionName);
    }
}
