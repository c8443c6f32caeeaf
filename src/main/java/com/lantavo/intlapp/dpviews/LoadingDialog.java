package com.lantavo.intlapp.dpviews;

import android.content.Context;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Progress dialog that screens show while a page or request loads. show(message) uses it for a
 * short tip instead: the text alone, closing by itself like a toast.
 */
public class LoadingDialog extends MyProgressDialog {

    /**
     * How long a tip stays when no timeout is set.
     */
    private static final long TIP_MILLIS = 2000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutAction = this::dismiss;
    private long timeoutMillis;
    private String loadingMessage = "";
    private String tip;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * @param message shown under the spinner; null or empty shows none
     */
    public LoadingDialog(@NonNull Context context, String message) {
        super(context, message);
    }

    /**
     * A dialog with no message.
     */
    public LoadingDialog(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A dialog with no message.
     */
    public static LoadingDialog create(@NonNull Context context) {
        return new LoadingDialog(context, null);
    }

    /**
     * The dialog closes by itself this long after it shows; 0 or less keeps it until dismissed
     * (a tip then closes after TIP_MILLIS).
     */
    public void setTimeout(long millis) {
        timeoutMillis = millis;
    }

    @NonNull
    @Override
    protected View createContentView(@NonNull String message, @NonNull LayoutInflater inflater) {
        Context context = inflater.getContext();
        loadingMessage = message;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        applyContent();
        return layout;
    }

    private void applyContent() {
        if (progressBar == null) {
            return;
        }
        String text = tip != null ? tip : loadingMessage;
        progressBar.setVisibility(tip != null ? View.GONE : View.VISIBLE);
        messageView.setText(text);
        messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        display(null);
    }

    /**
     * Shows the message as a tip, replacing what the dialog showed before.
     */
    public void show(String message) {
        display(message == null ? "" : message);
    }

    private void display(String tip) {
        this.tip = tip;
        applyContent();
        super.show();
        handler.removeCallbacks(timeoutAction);
        long millis = timeoutMillis > 0 ? timeoutMillis : tip != null ? TIP_MILLIS : 0;
        if (millis > 0) {
            handler.postDelayed(timeoutAction, millis);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutAction);
        super.dismiss();
    }
}
