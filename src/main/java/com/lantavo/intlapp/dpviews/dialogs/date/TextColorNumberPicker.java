/*
 * A NumberPicker that styles its text field and can hide its selection divider. Each addView
 * variant passes the new child to applyTextStyle, which gives any EditText a 16sp size, a fixed
 * color and the app typeface. setNumberPickerDividerColor uses reflection to set NumberPicker's
 * private divider drawable to transparent and its height to 3.
 */
package com.lantavo.intlapp.dpviews.dialogs.date;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.lantavo.intlapp.dpviews.ColorRes2;

import java.lang.reflect.Field;

import logging.Logger2;

import font.FontUtils;

public class TextColorNumberPicker extends NumberPicker {

    public TextColorNumberPicker(Context context) {
        super(context);
    }

    public TextColorNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only EditText children are changed; other children keep their own styling.
     */
    public void applyTextStyle(View view) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            // setTextSize(float) is in scaled pixels.
            et.setTextSize(16);
            et.setTextColor(Color.parseColor("#0099ff"));
            et.setTypeface(FontUtils.getTypeface());
        }
    }

    /**
     * All three addView overrides funnel into applyTextStyle, so children are styled no matter
     * which variant adds them.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextStyle(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextStyle(child);
    }

    /**
     * 设置分隔线的颜色值和高度
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Looks up fields declared on NumberPicker itself, not on this subclass; if a field is not
        // found, its loop finishes without changing anything.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // The argument may be any NumberPicker, but the transparent color is read from this
            // view's resources.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(ColorRes2.transparent)));
                } catch (IllegalArgumentException e) {
                    Logger2.error(e.getMessage());
                } catch (Resources.NotFoundException e) {
                    Logger2.error(e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger2.error(e.getMessage());
                }
                break;
            }
        }
        // 设置分割线的高度为3px
        for (Field pf : pickerFields) {
            // A second pass sets the divider height to 3; any failure is logged and the divider
            // keeps its height.
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, 3);
                } catch (Exception e) {
                    Logger2.error(e.getMessage());
                }
                break;
            }
        }
    }

}
