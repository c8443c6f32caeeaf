package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.content.Intent;

import com.lantavo.en.activity.net.entity.WebNativeActionEntity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantavo.intlapp.utils.LogUtils;

/**
 * Opens an app screen that a web page asks for: {"nativeClass": "&lt;activity class&gt;",
 * "nativeParams": {"targetView": ...}}. The screen gets the message as its "native_action" extra.
 */
public class NativeActionUtils {

    private static final String EXTRA_NATIVE_ACTION = "native_action";

    private NativeActionUtils() {
    }

    /**
     * The parameters of the native action the screen was started with; null without one.
     */
    public static WebNativeActionEntity.NativeParamsBean getNativeParams(Intent intent) {
        String data = intent == null ? null : intent.getStringExtra(EXTRA_NATIVE_ACTION);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            WebNativeActionEntity action = JSON.parseObject(data, WebNativeActionEntity.class);
            return action == null ? null : action.getNativeParams();
        } catch (Exception e) {
            LogUtils.warn("native action unreadable: %s", e);
            return null;
        }
    }

    /**
     * Returns true when the message named a screen of this app and that screen was started with
     * the message as extra; false for any other message, which the caller handles itself.
     */
    public static boolean handleAction(Activity activity, String data) {
        if (activity == null || TextUtils.isEmpty(data)) {
            return false;
        }
        String nativeClass;
        try {
            JSONObject action = JSON.parseObject(data);
            nativeClass = action == null ? null : action.getString("nativeClass");
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(nativeClass)) {
            return false;
        }
        Class<?> target;
        try {
            target = Class.forName(nativeClass);
        } catch (ClassNotFoundException e) {
            LogUtils.warn("no screen for native action %s", nativeClass);
            return false;
        }
        if (!Activity.class.isAssignableFrom(target)) {
            return false;
        }
        Intent intent = new Intent(activity, target);
        intent.putExtra(EXTRA_NATIVE_ACTION, data);
        activity.startActivity(intent);
        return true;
    }
}
