package com.lantavo.en.activity.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lantavo.intlapp.utils.language.LanguageUtils;

import app.util.IntentUtils;

/**
 * Shows a support phone number and offers to call it.
 */
public class ContactDialog extends DialogFragment {

    private static final String KEY_PHONE = "phone";

    public static ContactDialog newInstance() {
        ContactDialog dialog = new ContactDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public ContactDialog setPhone(String phone) {
        requireArguments().putString(KEY_PHONE, phone);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String phone = requireArguments().getString(KEY_PHONE);
        return new AlertDialog.Builder(requireContext())
                .setMessage(phone)
                .setNegativeButton(LanguageUtils.getString("Cancel"), null)
                .setPositiveButton(LanguageUtils.getString("call_us"),
                        (dialog, which) -> IntentUtils.dialPhone(requireContext(), phone))
                .create();
    }
}
