package com.lantavo.en.activity.ui.dialog;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * A message without a title and a single OK button. The confirm listener decides what the button
 * does (it dismisses the dialog itself); without one the button just closes the dialog.
 */
public class MessageDialogFragment extends DialogCommon {

    private String message;

    private View.OnClickListener onConfirmClickListener;

    public MessageDialogFragment() {
        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    protected void onDialogViewCreated(@Nullable Window dialogWindow, @NonNull View bindView, @Nullable TextView titleView, @Nullable TextView contentView, @Nullable Button negativeButton, @Nullable Button positiveButton, @Nullable ConstraintLayout rootLayout) {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setText(message);
        }
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
        if (rootLayout != null && rootLayout.findViewById(R.id.view_line_2) != null) {
            rootLayout.findViewById(R.id.view_line_2).setVisibility(View.GONE);
        }
        if (positiveButton != null) {
            positiveButton.setText(LanguageUtils.getString("Gobal_alert_OK"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(view);
            } else {
                dismiss();
            }
            return;
        }
        super.onClick(view);
    }
}
