package com.lantavo.en.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.net.entity.LaunchMsgEntity;

import storage.KeyValueStore;

/**
 * The message the server may show once at launch. A message the user asked not to be reminded
 * of (same title and content) is not shown again.
 */
public class LaunchMessageHelper {

    private static final String KEY_NOT_REMIND = "launch_msg_not_remind";

    private LaunchMsgEntity message;

    public interface Callback {

        /**
         * No message to show.
         */
        void onEmpty();

        void onMessage(LaunchMsgEntity entity);
    }

    public void request(Context context, String url, final Callback callback) {
        HttpClient.execute(new ApiRequest(url), new ResponseCallback<LaunchMsgEntity>(context, false) {
            @Override
            public void onSuccess(LaunchMsgEntity entity) {
                if (entity == null || (TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getContent()))
                        || fingerprint(entity).equals(KeyValueStore.getString(KEY_NOT_REMIND))) {
                    callback.onEmpty();
                    return;
                }
                message = entity;
                callback.onMessage(entity);
            }

            @Override
            public void onFailure(String note) {
                callback.onEmpty();
            }

            @Override
            public void onNetworkError(String note) {
                callback.onEmpty();
            }
        });
    }

    /**
     * Stops the message last shown from showing again.
     */
    public void markNotRemind() {
        if (message != null) {
            KeyValueStore.put(KEY_NOT_REMIND, fingerprint(message));
        }
    }

    public void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.startWebView(context, url);
        }
    }

    private static String fingerprint(LaunchMsgEntity entity) {
        return entity.getTitle() + "\n" + entity.getContent();
    }
}
