/*
 * Shows a dialog for choosing a year and a month, no earlier than the current month. The
 * constructor shows the dialog at once, so onCreate inflates the layout at 85% of the screen
 * width, labels the buttons from LanguageManager and then sets up both pickers. After that,
 * onValueChange keeps selectedYear and selectedMonth as strings, with the month always two digits.
 * Picking the current year narrows the month picker to the current month and later; any other year
 * reopens all twelve months.
 */
package com.lantavo.intlapp.dpviews.dialogs.date;

import language.LanguageManager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lantavo.intlapp.dpviews.IdRes2;
import com.lantavo.intlapp.dpviews.LayoutRes2;
import com.lantavo.intlapp.dpviews.StyleRes2;

import java.util.Calendar;

import app.util.PixelUtils;

import logging.Logger2;

/**
 * 带有年/月的日期选择
 */
public class DialogYearMonthOkCancel extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.Formatter,
        NumberPicker.OnValueChangeListener {

    public Button cancelButton;
    public Button okButton;
    TextColorNumberPicker yearPicker;
    TextColorNumberPicker monthPicker;
    /**
     * Placeholder values; initDefaultValues overwrites both with the current year and month when
     * the pickers are set up.
     */
    private String selectedYear = "1999";
    private String selectedMonth = "01";
    private TextView titleText;
    private TextView contentText;
    private TextView monthTitleText;
    private TextView yearTitleText;
    /**
     * Read once at construction, so "current" means the moment the dialog was built.
     */
    private Calendar calendar = Calendar.getInstance();

    public DialogYearMonthOkCancel(Context context) {
        super(context, StyleRes2.MyDialog3);
        // Showing the dialog runs onCreate, so the pickers exist as soon as the constructor
        // returns. A failure is logged only when it carries a message.
        try {
            this.show();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger2.error(e.getMessage());
            }
        }
    }

    /**
     * 选择年份时根据当前日期确定当前年可选的月份范围(动态修改)
     */
    private void updateMonthRange(int value) {
        // Example: in March, Calendar.MONTH is 2, so currentMonth is 3. The picker value is set to
        // 3, the minimum is raised to 3, and the value read back gives selectedMonth "03".
        if (value == calendar.get(Calendar.YEAR)) {
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            monthPicker.setValue(currentMonth);
            monthPicker.setMinValue(currentMonth);
            int shownMonth = monthPicker.getValue();
            selectedMonth = shownMonth < 10 ? "0" + shownMonth : String.valueOf(shownMonth);
        } else {
            // Only later years can be chosen, because the year minimum is the current year; the
            // value and selectedMonth are left as they are.
            monthPicker.setMinValue(1);
        }

    }

    /**
     * 初始化两个选择器
     */
    private void initPickers() {
        yearPicker = (TextColorNumberPicker) this.findViewById(IdRes2.year);
        // Each picker passes itself as the target of its own divider styling.
        yearPicker.setNumberPickerDividerColor(yearPicker);
        monthPicker = (TextColorNumberPicker) this.findViewById(IdRes2.month);
        monthPicker.setNumberPickerDividerColor(monthPicker);

        // 设置滚动item无法编辑
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 设置滚动监听
        yearPicker.setOnScrollListener(this);
        // 格式化显示的内容
        yearPicker.setFormatter(this);
        yearPicker.setOnValueChangedListener(this);
        yearPicker.setMaxValue(3000);
        monthPicker.setOnScrollListener(this);
        monthPicker.setFormatter(this);
        monthPicker.setOnValueChangedListener(this);
        // The full month range is set first; initDefaultValues then raises the minimum to the
        // current month.
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);

        initDefaultValues();
    }

    private void initDefaultValues() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence +1.
        int month = calendar.get(Calendar.MONTH) + 1;

        // Past years cannot be picked, and the picker's value is raised to this new minimum, so it
        // starts on the current year.
        yearPicker.setMinValue(year);
        monthPicker.setValue(month);
        monthPicker.setMinValue(month);

        selectedYear = String.valueOf(year);
        // Zero-pads single digits, for example 7 → "07", while 11 stays "11".
        selectedMonth = month < 10 ? "0" + month : String.valueOf(month);
    }

    /**
     * Formatter interface implementation
     */
    @Override
    public String format(int value) {
        // Shows plain numbers with no padding; padding applies only to the stored selectedMonth
        // string.
        return String.valueOf(value);
    }

    /**
     * OnScrollListener interface implementation
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_year_month_ok_cancel);
        // 按照屏幕宽度设置Dialog大小
        getWindow().setLayout((int) (PixelUtils.getScreenWidth(getContext()) * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 查找出相应的View以供后续操作
        cancelButton = (Button) findViewById(IdRes2.dialog_cancelbtn);
        // Button labels are looked up by key, so they follow the language LanguageManager is set
        // to.
        cancelButton.setText(LanguageManager.getString("Download_AlertCancel"));
        okButton = (Button) findViewById(IdRes2.dialog_okbtn);
        okButton.setText(LanguageManager.getString("Download_AlertOK"));
        titleText = (TextView) findViewById(IdRes2.tv_dialog_title);
        contentText = (TextView) findViewById(IdRes2.tv_dialog_content);
        monthTitleText = (TextView) findViewById(IdRes2.tv_month_title);
        yearTitleText = (TextView) findViewById(IdRes2.tv_year_title);
        // 按钮的点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有可用的回调，点击确定时抛出空指针
                throw null;
            }
        });

        // Runs last because the pickers are looked up from the layout set by setContentView.
        initPickers();
    }

    /**
     * OnValueChangeListener interface implementation
     */
    @Override
    public void onValueChange(NumberPicker view, int oldValue, int newValue) {
        // Both pickers share this listener, so the view id tells which value changed.
        if (view.getId() == IdRes2.year) {
            selectedYear = String.valueOf(newValue);
            updateMonthRange(newValue);
        } else if (view.getId() == IdRes2.month) {
            // Same two-digit rule as initDefaultValues: 9 → "09", 10 → "10".
            selectedMonth = newValue > 9 ? String.valueOf(newValue) : "0"
                    + String.valueOf(newValue);
        }
    }

}
