package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.en.activity.R;

/**
 * Banner with an icon, a one-line message and a close button. A tap on the banner itself goes to
 * its own click listener; the close button goes to the close listener.
 */
public class SnackView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final View closeView;

    public SnackView(@NonNull Context context) {
        this(context, null);
    }

    public SnackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_snack, this, true);
        iconView = findViewById(R.id.iv_snack_icon);
        textView = findViewById(R.id.tv_snack_text);
        closeView = findViewById(R.id.iv_snack_close);
    }

    public void setSnackIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
