package com.lantavo.en.activity.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.intlapp.dpviews.utils.DensityUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import app.util.QrCodeGenerator;
import app.util.ThreadUtils;

/**
 * The QR code of the card in use (the saved card), large enough for the staff to scan, with the
 * prompt to present it and an OK button that closes the dialog. Without a saved card or QR code
 * only the prompt shows.
 */
public class ConfirmDialog extends DialogFragment {

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    public static ConfirmDialog create() {
        return newInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int padding = DensityUtils.dp2px(inflater.getContext(), 20);
        int qrSize = DensityUtils.dp2px(inflater.getContext(), 220);

        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        ImageView qrView = new ImageView(inflater.getContext());
        layout.addView(qrView, new LinearLayout.LayoutParams(qrSize, qrSize));

        TextView promptView = new TextView(inflater.getContext());
        promptView.setGravity(Gravity.CENTER);
        promptView.setPadding(0, padding / 2, 0, padding / 2);
        promptView.setText(LanguageUtils.getString("present_qr_prompt"));
        layout.addView(promptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button okButton = new Button(inflater.getContext());
        okButton.setText(LanguageUtils.getString("Gobal_alert_OK"));
        okButton.setOnClickListener(v -> dismiss());
        layout.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        DragonCardEntity card = CardEntityHelper.getCard();
        String qrCode = card == null ? null : card.getQrcode();
        if (TextUtils.isEmpty(qrCode)) {
            qrView.setVisibility(View.GONE);
        } else {
            // Drawn off the UI thread; the bitmap is set once the view still shows.
            ThreadUtils.submitTask(() -> {
                Bitmap bitmap = QrCodeGenerator.generateQrCode(qrCode, qrSize, qrSize);
                qrView.post(() -> qrView.setImageBitmap(bitmap));
            });
        }
        return layout;
    }
}
