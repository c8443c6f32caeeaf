package com.lantavo.en.activity.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.R;

import language.LanguageManager;

/**
 * Reminder that documents on the user's cards have expired. Type 1 shows the tip with "confirm"
 * and "remind me later"; type 2 (after remind later) shows its own text with "confirm" only.
 * It closes only through its buttons' handlers.
 */
public class ExpiryReminderDialog extends DialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_CONTENT = "content";

    private int type;
    private String content;
    private TextView contentView;
    private Button remindLaterButton;
    private OnButtonClickListener listener;

    public static ExpiryReminderDialog newInstance(int type, String content) {
        ExpiryReminderDialog dialog = new ExpiryReminderDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_CONTENT, content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        type = args.getInt(ARG_TYPE, 1);
        content = args.getString(ARG_CONTENT);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        contentView = view.findViewById(R.id.tv_content);
        Button confirmButton = view.findViewById(R.id.btn_positive);
        remindLaterButton = view.findViewById(R.id.btn_negative);
        confirmButton.setText(LanguageManager.getString("confirm"));
        remindLaterButton.setText(LanguageManager.getString("remind_me_later"));
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        remindLaterButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemindLater();
            }
        });
        showContent();
        return view;
    }

    private void showContent() {
        if (contentView == null) {
            return;
        }
        contentView.setText(content);
        remindLaterButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public int getType() {
        return type;
    }

    /**
     * Switches the dialog to another type and text while it is shown.
     */
    public void updateContent(int type, String content) {
        this.type = type;
        this.content = content;
        Bundle args = requireArguments();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_CONTENT, content);
        showContent();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onRemindLater();
    }
}
