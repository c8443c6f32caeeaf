package com.lantavo.en.activity.ui.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantavo.intlapp.dpviews.picker.options.DpOptionsPickerBuilder;

import java.util.Calendar;
import java.util.List;

/**
 * Builds the pickers of the sign-up and profile forms: one-column option pickers, and a date
 * picker limited to a range.
 */
public class PickerBuilder {

    private final Context context;
    private final Calendar min;
    private final Calendar max;
    private final Calendar selected;
    private final OnTimeSelectListener listener;

    private PickerBuilder(Context context, Calendar min, Calendar max, Calendar selected, OnTimeSelectListener listener) {
        this.context = context;
        this.min = min;
        this.max = max;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * An option picker over the items, starting on the first; itemClickListener hears of every row
     * the wheel stops on, listener of the confirmed one.
     */
    public static <T> OptionsPickerView<T> createOptionsPicker(Activity activity, OnOptionsSelectListener listener,
                                                               DpOptionsPickerBuilder.OnItemClickListener itemClickListener,
                                                               List<T> items) {
        return new DpOptionsPickerBuilder(activity, listener)
                .setOnItemClickListener(itemClickListener)
                .build(items, 0);
    }

    /**
     * A date picker from min to max that opens on selected; the listener gets the confirmed date.
     */
    public static PickerBuilder newBuilder(Context context, Calendar min, Calendar max, Calendar selected,
                                           OnTimeSelectListener listener) {
        return new PickerBuilder(context, min, max, selected, listener);
    }

    public DatePickerDialog build() {
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            listener.onTimeSelect(picked.getTime(), view);
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        return dialog;
    }
}
