// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener (library not served).
package com.bigkoo.pickerview.listener;

/**
 * Called each time the wheel stops on another row, before the user confirms.
 */
public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
