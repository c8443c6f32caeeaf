// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (library not served).
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms the picker; the indexes are those of the three columns.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
