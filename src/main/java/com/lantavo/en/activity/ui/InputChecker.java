package com.lantavo.en.activity.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lantavo.en.activity.utils.ValidationUtils;
import com.lantavo.intlapp.dpviews.SimpleTextWatcher;

/**
 * Watches a required input: the text is limited to the given length, and after every change an
 * empty field shows its tip view and marks its container (the error frame), a filled one hides
 * them. Subclasses override afterTextChanged to copy the text elsewhere, calling super.
 */
public class InputChecker extends SimpleTextWatcher {

    private final TextView editText;
    private final TextView tipView;
    private final View container;

    /**
     * No length limit (a picked value rather than typed text).
     */
    public InputChecker(TextView editText, TextView tipView, View container) {
        this(editText, tipView, container, 0);
    }

    public InputChecker(TextView editText, TextView tipView, View container, int maxLength) {
        this.editText = editText;
        this.tipView = tipView;
        this.container = container;
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Shows or hides the tip for the current text; true when it is filled.
     */
    public boolean isValid() {
        return ValidationUtils.validate(editText, tipView, container);
    }

    public TextView getEditText() {
        return editText;
    }

    public TextView getTipView() {
        return tipView;
    }

    public View getContainer() {
        return container;
    }

    @Override
    public void afterTextChanged(Editable s) {
        isValid();
    }
}
