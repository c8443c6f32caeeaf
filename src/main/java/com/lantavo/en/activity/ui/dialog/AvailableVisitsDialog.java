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
 * Tells the user how many visits are left on the membership; with none left it says so. One OK
 * button closes it.
 */
public class AvailableVisitsDialog extends DialogFragment {

    private static final String ARG_AVAILABLE = "available";

    public static AvailableVisitsDialog newInstance(int available) {
        AvailableVisitsDialog dialog = new AvailableVisitsDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_AVAILABLE, available);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int available = requireArguments().getInt(ARG_AVAILABLE);
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        if (available > 0) {
            titleView.setText(LanguageManager.getString("remaining_visits"));
            contentView.setText(String.valueOf(available));
        } else {
            titleView.setText(LanguageManager.getString("no_visits_available_title"));
            contentView.setText(LanguageManager.getString("no_visits_available_prompt"));
        }
        Button okButton = view.findViewById(R.id.btn_positive);
        okButton.setText(LanguageManager.getString("ok"));
        okButton.setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
        return view;
    }
}
