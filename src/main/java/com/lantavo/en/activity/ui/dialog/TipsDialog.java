package com.lantavo.en.activity.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.R;

/**
 * A picture, a message and one button that closes it.
 */
public class TipsDialog extends DialogFragment {

    private static final String ARG_IMAGE = "image";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    public static TipsDialog newInstance() {
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public TipsDialog setImage(@DrawableRes int image) {
        requireArguments().putInt(ARG_IMAGE, image);
        return this;
    }

    public TipsDialog setMessage(String message) {
        requireArguments().putString(ARG_MESSAGE, message);
        return this;
    }

    public TipsDialog setButtonText(String text) {
        requireArguments().putString(ARG_BUTTON, text);
        return this;
    }

    public TipsDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        Bundle args = requireArguments();
        ImageView image = view.findViewById(R.id.iv_tips);
        int imageRes = args.getInt(ARG_IMAGE);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_tips_message)).setText(args.getString(ARG_MESSAGE));
        Button button = view.findViewById(R.id.btn_tips);
        button.setText(args.getString(ARG_BUTTON));
        button.setOnClickListener(v -> dismiss());
        return view;
    }
}
