package com.lantavo.intlapp.dpviews.picker.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * Makes the app's picker views: the buttons read cancel and confirm from the language pack.
 */
public final class PickerViewFactory {

    private PickerViewFactory() {
    }

    public static OptionsPickerView create(final Dialog dialog) {
        dialog.setOnShowListener(d -> {
            if (dialog instanceof AlertDialog) {
                setText(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE), "confirm");
                setText(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE), "cancel");
            }
        });
        return new OptionsPickerView(dialog);
    }

    private static void setText(Button button, String key) {
        String text = LanguageUtils.getString(key);
        if (button != null && text != null && !text.isEmpty()) {
            button.setText(text);
        }
    }
}
