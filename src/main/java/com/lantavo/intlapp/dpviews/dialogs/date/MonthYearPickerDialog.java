package com.lantavo.intlapp.dpviews.dialogs.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lantavo.en.activity.R;

import java.util.Calendar;

/**
 * 月/年选择 (a card's expiry): years from the current one up to the maximum, and in the current
 * year only the months not yet over. Confirm hands the pair to the listener and closes.
 */
public class MonthYearPickerDialog extends DialogFragment {

    private String title;
    private String monthText;
    private String yearText;
    private String cancelText;
    private String confirmText;
    private int year = -1;
    private int month = -1;
    private int maxYear = 2100;
    private OnMonthYearSelectedListener listener;

    public static MonthYearPickerDialog newInstance() {
        return new MonthYearPickerDialog();
    }

    public MonthYearPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MonthYearPickerDialog setMonthText(String monthText) {
        this.monthText = monthText;
        return this;
    }

    public MonthYearPickerDialog setYearText(String yearText) {
        this.yearText = yearText;
        return this;
    }

    public MonthYearPickerDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MonthYearPickerDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * The year shown first; -1 (or one out of range) opens on the current year.
     */
    public MonthYearPickerDialog setYear(int year) {
        this.year = year;
        return this;
    }

    /**
     * The month shown first (1-12); -1 opens on the current month.
     */
    public MonthYearPickerDialog setMonth(int month) {
        this.month = month;
        return this;
    }

    public MonthYearPickerDialog setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public MonthYearPickerDialog setOnSelectedListener(OnMonthYearSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_month_year_picker, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_year_title)).setText(yearText);
        ((TextView) view.findViewById(R.id.tv_month_title)).setText(monthText);

        Calendar now = Calendar.getInstance();
        final int thisYear = now.get(Calendar.YEAR);
        final int thisMonth = now.get(Calendar.MONTH) + 1;
        final NumberPicker yearPicker = view.findViewById(R.id.year);
        final NumberPicker monthPicker = view.findViewById(R.id.month);
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setMinValue(thisYear);
        yearPicker.setMaxValue(Math.max(thisYear, maxYear));
        yearPicker.setValue(year >= thisYear && year <= maxYear ? year : thisYear);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(yearPicker.getValue() == thisYear ? thisMonth : 1);
        monthPicker.setValue(month >= 1 && month <= 12 ? month : thisMonth);
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) ->
                monthPicker.setMinValue(newValue == thisYear ? thisMonth : 1));

        Button cancel = view.findViewById(R.id.dialog_cancelbtn);
        cancel.setText(cancelText);
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = view.findViewById(R.id.dialog_okbtn);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelected(yearPicker.getValue(), monthPicker.getValue());
            }
            dismiss();
        });
        return view;
    }

    public interface OnMonthYearSelectedListener {
        void onSelected(int year, int month);
    }
}
