package com.lantavo.en.activity.boot;

import android.content.Context;
import android.text.TextUtils;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.intlapp.utils.event.EventBusHelper;

import storage.KeyValueStore;

/**
 * Loads the boot-up switches (which products and entries the app shows for the user's agent)
 * and tells the screens through an event when they changed.
 */
public class BootUpLoader {

    private static final String KEY_BOOT_UP = "en_boot_up";

    private BootUpLoader() {
    }

    /**
     * The stored switches of the agent (null for no agent: a guest's); an agent not loaded for has
     * none (null).
     */
    public static String getBootUpData(String agentCode) {
        String stored = KeyValueStore.getString(key(agentCode));
        return TextUtils.isEmpty(stored) ? null : stored;
    }

    /** Each agent's switches are kept apart, under the agent of the card saved when they loaded. */
    private static String key(String agentCode) {
        return TextUtils.isEmpty(agentCode) ? KEY_BOOT_UP : KEY_BOOT_UP + "_" + agentCode;
    }

    /**
     * @param showLoading whether a progress dialog shows while loading
     * @param eventKey    posted when the switches differ from the stored ones
     */
    public static void load(Context context, boolean showLoading, final String eventKey) {
        final String key = key(AgentUtils.getAgentInfo());
        HttpClient.execute(new ApiRequest(ApiUrls.BASE_URL + "en/boot_up"), new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String body) {
                String stored = KeyValueStore.getString(key);
                if (!TextUtils.equals(stored, body)) {
                    KeyValueStore.put(key, body);
                    if (!TextUtils.isEmpty(eventKey)) {
                        EventBusHelper.post(eventKey);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // the stored switches stay in force
            }

            @Override
            public void onNetworkError(String message) {
                // the stored switches stay in force
            }
        });
    }
}
