package com.lantavo.intlapp.dpviews.picker.view;

import android.app.Dialog;

/**
 * A picker shown as a dialog; it can be shown again after it was closed.
 */
public class OptionsPickerView {

    private final Dialog dialog;

    public OptionsPickerView(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
