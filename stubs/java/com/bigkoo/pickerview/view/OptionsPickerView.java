// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (library not served): one wheel column in a bottom dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with a cancel button, a submit button and one wheel. Items are shown
 * by their toString(). Submit hands the wheel's row to the select listener and closes the dialog.
 */
public class OptionsPickerView<T> {

    private final OnOptionsSelectListener selectListener;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             final OnOptionsSelectChangeListener changeListener,
                             String submitText, String cancelText) {
        this.selectListener = selectListener;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        TextView cancel = new TextView(context);
        cancel.setText(cancelText != null ? cancelText : context.getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(context);
        submit.setText(submitText != null ? submitText : context.getString(android.R.string.ok));
        submit.setOnClickListener(v -> returnData(v));
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            this.selected = newVal;
            if (changeListener != null) {
                changeListener.onOptionsSelectChanged(newVal, 0, 0);
            }
        });
        container.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options1Items) {
        items = options1Items != null ? options1Items : new ArrayList<>();
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // the displayed values must never be shorter than the range
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        setSelectOptions(selected);
    }

    public void setSelectOptions(int option1) {
        selected = items.isEmpty() ? 0 : Math.max(0, Math.min(option1, items.size() - 1));
        wheel.setValue(selected);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    private void returnData(View v) {
        if (selectListener != null && !items.isEmpty()) {
            selectListener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
        dismiss();
    }
}
