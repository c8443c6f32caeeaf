/*
 * Shows an offline banner only while the user is not logged in and the device has no network, and
 * hides it otherwise. Each showOrDismiss call rebuilds the banner: if offline access is allowed
 * and a membership is cached, tapping the prompt or arrow asks for biometric confirmation and then
 * opens the offline membership screen; otherwise it shows the plain message, with a close icon
 * when needClose is set. dismissJob is shared by showOrDismiss and dismiss, and both cancel it, so
 * an older five-second timer cannot hide a newly shown banner.
 */
package com.lantavo.global.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.membership.MembershipOfflineActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.utils.LoginUtils
import com.lantavo.intlapp.utils.NetWorkUtils
import airport.nearby.MembershipRepository
import airport.nearby.OfflineAccessStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageManager

class OfflineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var promptView: TextView? = null
    private var actionView: ImageView? = null
    /**
     * Starts true and is not changed here; while false, showOrDismiss always hides the banner.
     */
    private var enabled = true

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout, so the findViewById calls below can
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_offline, this)
        promptView = findViewById(R.id.tv_prompt)
        actionView = findViewById(R.id.iv_action)
    }

    fun dismiss() {
        // Cancelling first stops a pending auto-hide timer from firing again later.
        dismissJob?.cancel()
        visibility = View.GONE
    }

    private var dismissJob: Job? = null

    fun showOrDismiss(activity: FragmentActivity, needClose: Boolean) {
        // Any earlier timer is cancelled before deciding, so only the timer started by this call
        // stays active.
        dismissJob?.cancel()
        // Any one of these three conditions hides the banner; it is shown only when all three are
        // false.
        if (!enabled || LoginUtils.isLogin() || NetWorkUtils.isNetworkConnected(context?.applicationContext)) {
            dismiss()
        } else {
            // Click on member information
            if (OfflineAccessStore.isOfflineAccessAllowed && MembershipRepository.membership != null) {
                // Both the prompt and the arrow use this one listener, so either tap starts the
                // same biometric flow.
                val onClickListener = OnClickListener { onActionClick(activity, it) }
                promptView?.text =
                    "%s %s".format(
                        LanguageManager.getString("offline_message"),
                        LanguageManager.getString("view_your_membership")
                    )
                actionView?.visibility = View.VISIBLE
                actionView?.setImageResource(R.drawable.icon_arrow_right_black)
                promptView?.setOnClickListener(onClickListener)
                actionView?.setOnClickListener(onClickListener)
            } else {
                promptView?.text = LanguageManager.getString("offline_message")
                // Removes any membership listener left from an earlier call, so the plain message
                // does nothing when tapped.
                promptView?.setOnClickListener(null)
                if (needClose) {
                    actionView?.visibility = View.VISIBLE
                    actionView?.setImageResource(R.drawable.icon_close_black)
                    actionView?.setOnClickListener { onCloseClick(this, it) }
                } else {
                    actionView?.visibility = View.GONE
                }
            }

            // With needClose false, for example, the banner stays visible until the next
            // showOrDismiss or dismiss call.
            if (needClose) {
                // Hide automatically after five seconds
                dismissJob = GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        delay(5000)
                    }
                    dismiss()
                }
            }

            // Set last, after the text, icon and listeners are ready.
            visibility = View.VISIBLE
        }
    }

    private fun onActionClick(activity: FragmentActivity, v: View) {
        // The membership screen opens only from OfflineBiometricCallback.onConfirmed; a cancelled
        // check leaves the banner unchanged.
        AppBiometricManager.authenticate(activity, OfflineBiometricCallback(activity))
    }

    private fun onCloseClick(v: OfflineView, clicked: View) {
        v.dismiss()
    }

    private class OfflineBiometricCallback(private val activity: FragmentActivity) :
        AppBiometricManager.VerifyResultCallback {
        override fun onConfirmed() {
            MembershipOfflineActivity.start(activity)
        }

        override fun onCancelled() {
        }
    }
}
