/*
 * Shows account settings with links to change password, offline access and account deletion, plus
 * a biometric login switch that is shown only when AppBiometricManager reports the device as
 * capable. Taps arrive in onClick; a tap on the switch flips it at once and then runs
 * toggleBiometricLogin. That method sends the user to system enrollment, turns the feature off, or
 * runs a strong biometric prompt followed by a token request. The switch is then set again from
 * AppBiometricManager.isBiometricLoginAllow() on resume or when the async callbacks finish, or
 * forced off on failure, so the stored flag and not the widget decides what it shows.
 */
package com.lantavo.global.activity.profile

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.pass.ChangePasswordActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.ui.MySnackbar
import com.lantavo.intlapp.dpviews.switchbutton.SwitchButton
import com.lantavo.intlapp.utils.biometric.BiometricUtils
import language.LanguageManager

class SettingsActivity : AutoRefreshFragmentActivity() {

    /**
     * Null until bindViews runs; every use goes through ?. so calls made before binding do
     * nothing.
     */
    private var biometricSwitch: SwitchButton? = null

    override fun getLayoutResId(): Int = R.layout.activity_settings_global

    override fun hasTitleBar(): Boolean = true

    override fun bindViews() {
        setTitle("settings")
        findAndBind<View>(R.id.tv_change_password, true)
        biometricSwitch = findAndBind(R.id.btn_biometric, true)
        val groupBiometric = findViewById<Group>(R.id.group_biometric)
        findAndBind<View>(R.id.tv_offline_access, true)
        findAndBind<View>(R.id.tv_delete_account, true)

        groupBiometric.isVisible =
            AppBiometricManager.isDeviceBiometricEnabled() // 生物识别设备可用
    }

    override fun isLoginRequired(): Boolean = true

    override fun getStyle(): Int = 732

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_change_password -> {
                ChangePasswordActivity.start(this)
            }
            R.id.btn_biometric -> {
                // Flips the widget before the async work starts; toggleBiometricLogin later
                // overwrites this with the stored flag or with false, so this flip is provisional.
                biometricSwitch?.let { switch ->
                    switch.isChecked = !switch.isChecked
                }
                toggleBiometricLogin()
            }
            R.id.tv_offline_access -> {
                OfflineAccessActivity.start(this)
            }
            R.id.tv_delete_account -> {
                DeleteAccountActivity.start(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored flag every time the screen comes back, which also corrects the
        // switch after a visit to system enrollment settings, where it was left in its flipped
        // state.
        syncBiometricSwitch(true)
    }

    /**
     * isImmediately chooses setCheckedImmediately, used on resume, over setChecked, used after
     * user-triggered changes; both take their value from the stored flag.
     */
    private fun syncBiometricSwitch(isImmediately: Boolean) {
        if (isImmediately) {
            biometricSwitch?.setCheckedImmediately(AppBiometricManager.isBiometricLoginAllow())
        } else {
            biometricSwitch?.setChecked(AppBiometricManager.isBiometricLoginAllow())
        }
    }

    private fun toggleBiometricLogin() {
        // When enrollment is needed, stored biometric data is cleared and system settings are
        // opened; the switch keeps its flipped state until onResume syncs it.
        if (BiometricUtils.needsBiometricEnrollment(this)) {

            AppBiometricManager.removePrivateInfo()
            openBiometricEnrollment(this)
            return
        }
        // Turning off: the stored data is removed first, so the sync that follows reads the state
        // after removal.
        if (AppBiometricManager.isBiometricLoginAllow()) {
            AppBiometricManager.removePrivateInfo()
            syncBiometricSwitch(false)
            AppBiometricManager.recordEvent(this, "55")
            MySnackbar.showSuccess(this, LanguageManager.getString("touch_id_disabled"))
        } else {
            // Turning on takes two async steps, a strong biometric prompt and then a token
            // request; the switch follows the stored flag only after both succeed and is set to
            // false if either fails.
            AppBiometricManager.authenticateStrong(
                this,
                object : AppBiometricManager.AuthenticationCallback(this) {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        AppBiometricManager.retrieveBiometricToken(
                            this@SettingsActivity,
                            object : AppBiometricManager.TokenCallback() {
                                override fun onFailure(e: Exception) {
                                    showErrorAndReset(this@SettingsActivity, e)
                                    biometricSwitch?.setChecked(false)
                                }

                                override fun onSuccess(token: String) {
                                    super.onSuccess(token)
                                    syncBiometricSwitch(false)
                                    MySnackbar.showSuccess(
                                        this@SettingsActivity,
                                        LanguageManager.getString("touch_id_enabled")
                                    )
                                }
                            })
                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        biometricSwitch?.setChecked(false)
                    }
                })
        }
    }

    /**
     * Android P and above go to biometric enrollment; older versions open the general security
     * settings screen instead.
     */
    private fun openBiometricEnrollment(act: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openBiometricEnrollSettings(act)
        } else {
            openSecuritySettings(act)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun openSecuritySettings(act: Activity) {
        act.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun openBiometricEnrollSettings(act: Activity) {
        // Settings.ACTION_BIOMETRIC_ENROLL exists only from Android R, so on P and Q starting it
        // can throw. The catch then uses ACTION_FINGERPRINT_ENROLL there, while on R and above it
        // retries the same action without the authenticator extra. An exception from this second
        // start is not caught.
        try {
            val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
            enrollIntent.putExtra(
                Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                BiometricManager.Authenticators.BIOMETRIC_STRONG
            )
            act.startActivity(enrollIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent(Settings.ACTION_BIOMETRIC_ENROLL)
            } else {
                Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            }
            act.startActivity(intent)
        }
    }

}
