package ui.layout.async;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.LogUtils;

import app.util.ThreadUtils;

/**
 * Inflates a layout off the main thread and hands the view (not attached to the parent) to the
 * listener on the main thread. A layout that cannot be inflated there is inflated on the main
 * thread instead.
 */
public class AsyncInflater {

    private final LayoutInflater inflater;

    public AsyncInflater(@NonNull Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(@LayoutRes final int resId, @Nullable final ViewGroup parent,
                        @NonNull final OnInflateFinishedListener listener) {
        ThreadUtils.submitTask(() -> {
            View view = null;
            try {
                view = inflater.inflate(resId, parent, false);
            } catch (RuntimeException e) {
                LogUtils.warn("AsyncInflater", "inflating on the main thread: " + e);
            }
            final View inflated = view;
            ThreadUtils.runOnMainThread(() -> {
                View result = inflated != null ? inflated : inflater.inflate(resId, parent, false);
                listener.onInflateFinished(result, resId, parent);
            });
        });
    }

    public interface OnInflateFinishedListener {

        void onInflateFinished(@NonNull View view, @LayoutRes int resId, @Nullable ViewGroup parent);
    }
}
