/*
 * Checks whether the device is rooted and, if it is, shows a localized message dialog on the
 * tracked current activity. Clicking through the dialog finishes every tracked activity and then
 * the activity that showed it.
 */
package airport.nearby

import android.app.Activity
import android.view.View
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityTracker
import app.util.RootUtils
import language.LanguageManager

object RootDeviceChecker {

    fun checkRootDevice(): Boolean {
        if (RootUtils.isDeviceRooted()) {
            val content = LanguageManager.getString("Security_is_root_device_dialog_tips")
            showRootDialog(content)
            // Returns true for a rooted device even when no dialog could be shown.
            return true
        }
        return false
    }

    private fun showRootDialog(content: String) {
        val activity = ActivityTracker.getInstance().currentActivity
        // Only an AutoRefreshFragmentActivity gets the dialog, because the call needs its
        // supportFragmentManager.
        if (activity is AutoRefreshFragmentActivity) {
            FormUiHelper
                .showMessageDialog(content, { v: View -> exitOnRootDialogClick(activity, v) }, activity.supportFragmentManager)
        }
    }

    private fun exitOnRootDialogClick(activity: Activity, v: View) {
        ActivityTracker.getInstance().finishAllActivities()
        activity.finish()
    }
}
