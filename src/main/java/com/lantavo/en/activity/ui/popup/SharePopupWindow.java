package com.lantavo.en.activity.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lantavo.en.activity.R;

/**
 * The options under a shared photo, shown from the bottom of the screen: report the photo, or
 * cancel. Either choice closes the popup; report then goes to the listener.
 */
public class SharePopupWindow extends PopupWindow {

    private OnActionListener onActionListener;

    public SharePopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View content = getContentView();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content.findViewById(R.id.share_popup_report).setOnClickListener(v -> {
            dismiss();
            if (onActionListener != null) {
                onActionListener.onAction();
            }
        });
        content.findViewById(R.id.share_popup_cancel).setOnClickListener(v -> dismiss());
        // A tap on the dimmed area above the options closes the popup too.
        content.setOnClickListener(v -> dismiss());
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onAction();
    }
}
