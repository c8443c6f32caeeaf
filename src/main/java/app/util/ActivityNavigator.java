/*
 * Starts activities, view intents and Play Store pages from any Context, and closes an activity
 * with a result. The plain start paths (openUrl, startIntent, startClass and their variants) all
 * pass through addLaunchFlags. That method adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity, adds task-clearing flags on request, and copies the bundle_issue and bundle_receive
 * string extras from the caller's own intent. The for-result variants skip that step and hand the
 * intent to ResultRequester instead. finishWithResult forwards the caller's
 * ActivityResultRequestCode extra into the result bundle.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

public class ActivityNavigator {

    /**
     * Null gives false. An Activity counts as alive until it is finishing or destroyed, and any
     * other Context, such as the Application, always counts as alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (null == context) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        } else {
            return true;
        }
    }

    public static void openUrl(Context activity, String url) {
        openUrlWithPackage(activity, url, null);
    }

    public static void openUrlWithPackage(Context activity, String url, String packageName) {
        // A null or empty url does nothing. Any exception from building or starting the intent,
        // such as ActivityNotFoundException when no installed app handles it, is printed and
        // swallowed, so the caller never learns that the launch failed.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                if (!TextUtils.isEmpty(packageName)) {
                    i.setPackage(packageName);
                }
                if (!TextUtils.isEmpty(url)) {
                    i.setData(Uri.parse(url));
                }
                prepareIntent(activity, i);
                activity.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void openInPlayStore(Context activity, String packageName) {

        // For packageName com.example.app the id query parameter becomes com.example.app. Pinning
        // the Play Store package makes the launch fail, silently, on devices without that app.
        String urlPlayStore = String.format("https://play.google.com/store/apps/details?id=%s", packageName);
        openUrlWithPackage(activity, urlPlayStore, "com.android.vending");
    }

    private static void putExtraIfNotEmpty(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    public static void finishWithResult(FragmentActivity activity, int result, Bundle bd) {
        Intent i = new Intent();
        // The request code is copied only when a bundle is supplied; with a null bundle the result
        // intent carries no extras at all.
        if (bd != null && activity.getIntent().hasExtra("ActivityResultRequestCode")) {
            bd.putInt("ActivityResultRequestCode", activity.getIntent().getIntExtra("ActivityResultRequestCode", -1));
        }
        if (bd != null) {
            i.putExtras(bd);
        }
        activity.setResult(result, i);
        activity.finish();
    }

    public static void finishWithOkResult(FragmentActivity activity, Bundle bd) {
        finishWithResult(activity, Activity.RESULT_OK, bd);
    }

    public static void startIntent(Context activity, Intent intent) {
        startIntentWithFlags(activity, intent, false);
    }

    /**
     * With isSingleTask the target opens as the root of a fresh task, and the activities already
     * in that task are cleared.
     */
    public static void startIntentWithFlags(Context activity, Intent intent, boolean isSingleTask) {
        addLaunchFlags(activity, intent, isSingleTask);
        activity.startActivity(intent);
    }

    public static void startClass(Context activity, Class cls) {
        startClassWithExtras(activity, cls, null);
    }

    public static void startClassWithExtras(Context activity, Class cls, Bundle bd) {
        startClassWithOptions(activity, cls, bd, false);
    }

    public static void startClassWithOptions(Context activity, Class cls, Bundle bd, boolean isSingleTask) {
        Intent i = new Intent(activity, cls);
        addLaunchFlags(activity, i, isSingleTask);
        if (null != bd) {
            i.putExtras(bd);
        }
        activity.startActivity(i);
    }

    public static void startClassForResult(FragmentActivity activity, Class cls, int requestCode, ResultRequester.ActivityResultCallback callback) {
        Intent i = new Intent(activity, cls);
        ResultRequester.from(activity).launch(i, requestCode, callback);
    }

    public static void startClassForResultWithExtras(FragmentActivity activity, Class cls, Bundle bd, int requestCode, ResultRequester.ActivityResultCallback callback) {
        Intent i = new Intent(activity, cls);
        // Unlike startClassWithOptions, bd is used here without a null check, and neither
        // for-result path applies addLaunchFlags.
        i.putExtras(bd);
        ResultRequester.from(activity).launch(i, requestCode, callback);
    }

    public static void prepareIntent(Context context, Intent i) {
        addLaunchFlags(context, i, false);
    }

    public static void addLaunchFlags(Context context, Intent i, boolean isSingleTask) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as a Service or the Application.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isSingleTask) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Only AppCompatActivity callers forward the two extras, and empty or missing values are
        // skipped. The extras therefore travel down a chain of screens only while each step is
        // launched through this method.
        if (context instanceof AppCompatActivity) {
            Activity activity = (AppCompatActivity) context;
            putExtraIfNotEmpty(i, "bundle_issue", activity.getIntent().getStringExtra("bundle_issue"));
            putExtraIfNotEmpty(i, "bundle_receive", activity.getIntent().getStringExtra("bundle_receive"));
        }
    }

}
