package app.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts an activity for a result and hands the result to a callback instead of the caller's
 * onActivityResult, and asks for permissions the same way. A headless fragment added to the
 * activity receives the results.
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

    /**
     * Asks for the permissions not granted yet. The listener then gets the granted ones (those
     * held already included) and the denied ones; a list may be empty. With all of them held
     * already, no dialog is shown and the listener is told at once.
     */
    public void request(String[] permissions, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (PermissionUtils.hasPermission(fragment.requireContext(), permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted(granted);
            listener.onDenied(new ArrayList<>());
            return;
        }
        int requestCode = fragment.nextPermissionRequest++ & 0xff;
        fragment.permissionRequests.put(requestCode, new PendingPermissions(granted, listener));
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public interface PermissionListener {
        void onDenied(List<String> permissions);

        void onGranted(List<String> permissions);
    }

    static final class PendingPermissions {
        final List<String> granted;
        final PermissionListener listener;

        PendingPermissions(List<String> granted, PermissionListener listener) {
            this.granted = granted;
            this.listener = listener;
        }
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
        final SparseArray<PendingPermissions> permissionRequests = new SparseArray<>();
        int nextPermissionRequest;
        /** The last result received, kept until reset(); a thread waiting on this fragment is woken when it arrives. */
        public int requestCode;
        public Intent data;

        public void reset() {
            requestCode = 0;
            data = null;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PendingPermissions pending = permissionRequests.get(requestCode);
            permissionRequests.remove(requestCode);
            if (pending == null) {
                return;
            }
            List<String> granted = new ArrayList<>(pending.granted);
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            pending.listener.onGranted(granted);
            pending.listener.onDenied(denied);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            synchronized (this) {
                this.requestCode = requestCode;
                this.data = data;
                notifyAll();
            }
            ActivityResultCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
