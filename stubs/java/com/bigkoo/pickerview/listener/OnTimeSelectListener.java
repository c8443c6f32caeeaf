// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (library not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the user confirms a date picker, with the picked date.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
