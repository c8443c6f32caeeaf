package com.lantavo.intlapp.dpviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Untitled progress dialog on a transparent window. Subclasses supply their own content through
 * createContentView; the default is a spinner with the message below it.
 */
public class MyProgressDialog extends Dialog {

    private final String message;

    public MyProgressDialog(@NonNull Context context) {
        this(context, "");
    }

    public MyProgressDialog(@NonNull Context context, String message) {
        super(context);
        this.message = message == null ? "" : message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(createContentView(message, LayoutInflater.from(getContext())));
    }

    /**
     * @param message shown under the indicator; empty shows none
     */
    @NonNull
    protected View createContentView(@NonNull String message, @NonNull LayoutInflater inflater) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
        }
        return layout;
    }

    /**
     * false keeps the dialog up against back presses and outside touches; it then closes only
     * through dismiss().
     */
    public void setTouchCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setDismissible(boolean dismissible) {
        setTouchCancelable(dismissible);
    }
}
