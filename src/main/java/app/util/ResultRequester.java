package app.util;

import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result and hands the result to a callback instead of the caller's
 * onActivityResult. A headless fragment added to the activity receives the result.
 */
public final class ResultRequester {

    private static final String FRAGMENT_TAG = "app.util.ResultRequester";

    private final ResultFragment fragment;

    private ResultRequester(ResultFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultRequester from(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return new ResultRequester(fragment);
    }

    /**
     * The callback gets requestCode, the result code and the returned data once. A null callback
     * starts the activity and ignores its result. A second launch with the same requestCode
     * replaces the first callback.
     */
    public void launch(Intent intent, int requestCode, @Nullable ActivityResultCallback callback) {
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    /**
     * Kept by the activity's fragment manager; callbacks do not survive the activity being
     * recreated.
     */
    public static class ResultFragment extends Fragment {
        final SparseArray<ActivityResultCallback> callbacks = new SparseArray<>();

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
