/*
 * Lets a signed-in user turn offline access on or off, with the change gated by a biometric check.
 * bindViews sets the switch from OfflineAccessStore. A tap inverts the switch at once and then
 * runs AppBiometricManager.authenticate. Only onConfirmed flips the stored flag and syncs the
 * switch to it.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import airport.nearby.OfflineAccessStore
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton

class OfflineAccessActivity : AutoRefreshFragmentActivity() {

    private var switchButton: SwitchButton? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_offline_access
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun bindViews() {
        setTitle("offline_access")

        switchButton = findAndBind(R.id.btn_enable, true) as SwitchButton?
        switchButton?.isChecked = OfflineAccessStore.isOfflineAccessAllowed
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_enable -> {
                // This inversion happens before authentication. If the user cancels, onCancelled
                // does nothing further, so neither the store nor the switch is touched again.
                switchButton?.let { it.isChecked = !it.isChecked }
                AppBiometricManager.authenticate(this, object : AppBiometricManager.VerifyResultCallback {
                    override fun onConfirmed() {
                        toggleOfflineAccess()
                    }

                    override fun onCancelled() {
                    }

                })
            }
        }
    }

    private fun toggleOfflineAccess() {
        // Reads the stored flag rather than the switch, so the switch is set from the store. For
        // example, a stored false is saved as true and the switch ends up checked.
        val allowed = OfflineAccessStore.isOfflineAccessAllowed
        OfflineAccessStore.setOfflineAccessAllowed(!allowed)
        switchButton?.isChecked = !allowed
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OfflineAccessActivity::class.java))
        }
    }

}
