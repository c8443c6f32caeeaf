package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * 应用及设备信息
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    public static void init(Context context) {
        init(context, false);
    }

    /**
     * Records the application for App.getContext(). With debug on, the app and device info are
     * written to logcat once.
     */
    public static void init(Context context, boolean debug) {
        App.init(context);
        if (debug) {
            Log.d(TAG, "version: " + getVersionName(context) + "(" + getAppVersionCode(context) + "), device: "
                    + getDeviceName() + ", android: " + getSystemVersion());
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty string when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * -1 when the package info cannot be read.
     */
    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return -1;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    /**
     * Android release, for example "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Brand and model, for example "google Pixel 7".
     */
    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
