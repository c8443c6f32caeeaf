package com.lantavo.en.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.intlapp.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.util.App;
import language.LanguageManager;
import storage.KeyValueStore;

/**
 * The download side of the language packs: fetches the pack of the current language named in
 * LANGUAGE_LIST and stores it where LanguageManager reads packs ("&lt;language&gt;.json" in the
 * app's files), then makes LanguageManager read it again.
 */
public class LanguagePackManager {

    private static final String KEY_SUPPORT_LANGS = "en_support_langs";

    private LanguagePackManager() {
    }

    public interface UpdateCallback {

        /**
         * @param updated whether a new pack was stored
         */
        void onFinished(boolean updated);
    }

    /**
     * Hears how a language switch by download (download with a Callback) ended.
     */
    public interface Callback {

        /**
         * The pack is stored and its language selected.
         */
        void onConfirm();

        /**
         * The pack could not be fetched or stored; the language in use stays.
         */
        void onCancel();
    }

    /**
     * Where the downloaded pack of the language is stored.
     */
    public static File getDownloadedPackFile(String language) {
        return new File(App.getContext().getFilesDir(), language.replace('_', '-') + ".json");
    }

    /**
     * Downloads the pack of the language from path, stores it and selects the language.
     *
     * @param showLoading whether a progress dialog shows while the pack loads
     */
    public static void download(final Context context, final String language, String path, boolean showLoading, final Callback callback) {
        HttpClient.execute(new ApiRequest(path), new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String pack) {
                if (!store(context, language, pack)) {
                    callback.onCancel();
                    return;
                }
                LanguageManager.setLanguage(language.replace('_', '-'));
                LanguageManager.reloadLanguage();
                callback.onConfirm();
            }

            @Override
            public void onFailure(String message) {
                callback.onCancel();
            }

            @Override
            public void onNetworkError(String message) {
                callback.onCancel();
            }
        });
    }

    /**
     * Keeps the languages the user's card supports (as the server sends them, e.g. "en-US,ru-RU")
     * and brings the pack of the current language up to date.
     */
    public static void applyLanguages(Context context, String supportLangs) {
        KeyValueStore.put(KEY_SUPPORT_LANGS, supportLangs);
        update(context, false, null);
    }

    /**
     * Looks the current language up in the language list and downloads its pack. Failures keep
     * the pack in use; a request that gets no answer stays silent.
     *
     * @param showLoading whether a progress dialog shows while the list loads
     */
    public static void update(final Context context, boolean showLoading, final UpdateCallback callback) {
        final String language = ApiUrls.getLanguage();
        HttpClient.execute(new ApiRequest(ApiUrls.LANGUAGE_LIST), new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String body) {
                String path = findPackPath(body, language);
                if (TextUtils.isEmpty(path)) {
                    LogUtils.warn("no language pack listed for %s", language);
                    finish(callback, false);
                    return;
                }
                download(context, language, path, callback);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.warn("language list: %s", message);
                finish(callback, false);
            }

            @Override
            public void onNetworkError(String message) {
                finish(callback, false);
            }
        });
    }

    private static String findPackPath(String body, String language) {
        JSONObject json = JSON.parseObject(body);
        JSONArray list = json == null ? null : json.getJSONArray("list");
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (item != null && language.equals(item.getString("param"))) {
                return item.getString("path");
            }
        }
        return null;
    }

    private static void download(final Context context, final String language, String path, final UpdateCallback callback) {
        HttpClient.execute(new ApiRequest(path), new ResponseCallback<String>(context, false) {
            @Override
            public void onSuccess(String pack) {
                boolean stored = store(context, language, pack);
                if (stored) {
                    LanguageManager.reloadLanguage();
                }
                finish(callback, stored);
            }

            @Override
            public void onFailure(String message) {
                finish(callback, false);
            }

            @Override
            public void onNetworkError(String message) {
                finish(callback, false);
            }
        });
    }

    /**
     * Only a readable JSON object replaces the stored pack.
     */
    private static boolean store(Context context, String language, String pack) {
        try {
            if (JSON.parseObject(pack) == null) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.e("language pack %s unreadable: %s", language, e);
            return false;
        }
        File file = getDownloadedPackFile(language);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pack.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e("language pack %s not stored: %s", language, e);
            return false;
        }
    }

    private static void finish(UpdateCallback callback, boolean updated) {
        if (callback != null) {
            callback.onFinished(updated);
        }
    }
}
