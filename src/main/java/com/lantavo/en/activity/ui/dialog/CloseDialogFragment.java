package com.lantavo.en.activity.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.dialogs.close.CloseDialogConfig;

import language.LanguageManager;

/**
 * Message dialog with a single close button, set up from a CloseDialogConfig. The button closes
 * the dialog, then runs the close listener if one is set.
 */
public class CloseDialogFragment extends DialogFragment {

    private static final String ARG_CONFIG = "config";

    private View.OnClickListener closeListener;

    public static CloseDialogFragment newInstance(CloseDialogConfig config) {
        CloseDialogFragment dialog = new CloseDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        dialog.setArguments(args);
        dialog.setCancelable(config.isCancellable());
        dialog.setStyle(config.getStyle(), 0);
        return dialog;
    }

    public CloseDialogFragment setOnCloseClickListener(View.OnClickListener listener) {
        this.closeListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        CloseDialogConfig config = (CloseDialogConfig) requireArguments().getSerializable(ARG_CONFIG);
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(config.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(config.getTitle());
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(config.getContent());
        view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
        Button closeButton = view.findViewById(R.id.btn_positive);
        closeButton.setText(TextUtils.isEmpty(config.getButton()) ? LanguageManager.getString("close") : config.getButton());
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        return view;
    }
}
