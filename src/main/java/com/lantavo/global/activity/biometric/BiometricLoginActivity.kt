/*
 * Lets the user sign in with a stored biometric credential, or switch to email login or the main
 * screen. bindViews binds the three buttons for clicks and, when the intent carries autoLogin
 * true, opens the biometric prompt at once. A successful scan leads to loginWithBiometric, which
 * sends the userId and token saved in AppBiometricManager through LoginUtils. With no saved info
 * it goes to LoginActivity instead. Error codes from the prompt and from the server pick which
 * dialog appears, and most of those dialogs route to LoginActivity.
 */
package com.lantavo.global.activity.biometric

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import androidx.biometric.BiometricPrompt
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.LoginActivity
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager
import app.util.ActivityNavigator
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent

/**
 * 适用于：
 * 1.自动登录
 * 2.重新登陆
 */
class BiometricLoginActivity : AutoRefreshFragmentActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_biometric_login

    override fun hasTitleBar(): Boolean = false

    override fun bindViews() {
        // Each view bound here is dispatched by its id in onClick.
        findAndBind<View>(R.id.btn_biometric_login, true)
        findAndBind<View>(R.id.tv_explore, true)
        findAndBind<View>(R.id.btn_use_email, true)
        val flag = intent.getStringExtra("from") == "session_expired"
        // autoLogin defaults to false, so any launch that doesn't set it waits for a tap on the
        // biometric button.
        val autoLogin = intent.getBooleanExtra("autoLogin", false)
        if (autoLogin) {
            authenticateBiometric()
        }
    }

    override fun usesEventBus(): Boolean = true

    override fun createDialog(): Dialog = AppProgressDialog.getInstanceWithoutMessage(this)

    /**
     * Back never simply closes this screen; it takes the same exitToMain path as the explore link.
     */
    override fun onBackPressed() {
        exitToMain()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_biometric_login -> authenticateBiometric()
            R.id.btn_use_email -> goToLogin()
            R.id.tv_explore -> exitToMain()
        }
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
    }

    /**
     * Every override calls super before its own step, so the base handling in
     * AppBiometricManager.AuthenticationCallback still runs.
     */
    private fun authenticateBiometric() {
        AppBiometricManager.authenticateStrong(this, object : AppBiometricManager.AuthenticationCallback(this) {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                loginWithBiometric()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Only code 139 gets extra handling here; any other error code gets just the
                // superclass call above.
                when (errorCode) {
                    // biometric details have changed
                    139 -> {
                        // The flag is set before the dialog appears, and this dialog's listener
                        // opens LoginActivity and finishes on any action, unlike the 30022 dialog,
                        // which checks the action.
                        AppBiometricManager.setRequireShowDialog(true)
                        MessageDialog.newInstance(
                            LanguageManager.getString("biometric_details_update"),
                            LanguageManager.getString("biometric_details_changed_prompt")
                        ).setActionListener { _, _ ->
                            startActivity(Intent(this@BiometricLoginActivity, LoginActivity::class.java))
                            finish()
                        }.show(supportFragmentManager, MessageDialog::class.simpleName)
                    }
                }
            }

            override fun onKeyChanged() {
            }
        })
    }

    /**
     * Runs only after a successful scan and picks between the server login and falling back to
     * email login.
     */
    private fun loginWithBiometric() {
        if (AppBiometricManager.hasPrivateInfo()) {
            val privateInfo = AppBiometricManager.getPrivateInfo()
            // Both reads are null-safe, so a null private info passes null userId and token to
            // LoginUtils rather than throwing.
            val userId = privateInfo?.userId
            val token = privateInfo?.token
            LoginUtils.loginWithBiometric(userId, token, HttpCallBack.Builder.of(this), object : LoginUtils.LoginCallback {
                override fun onFailure(errorEntity: ErrorEntity?, result: BaseResponseEntity<UserInfo>?) {
                    // biometric details need refreshing
                    if (errorEntity?.errCode == "30022") {
                        MessageDialog.newInstance(
                            LanguageManager.getString("refresh_biometric_details"),
                            LanguageManager.getString("refresh_biometric_details_prompt")
                        ).setActionListener { _, action ->
                            if (action == 407) {
                                // Only action 407 reaches here; the saved token is removed before
                                // opening LoginActivity, and other actions leave the token and
                                // this screen as they are.
                                AppBiometricManager.removePrivateToken()
                                ActivityNavigator.startClass(this@BiometricLoginActivity, LoginActivity::class.java)
                                finish()
                            }
                        }.show(supportFragmentManager, MessageDialog::class.simpleName)
                    } else {
                        // Every other failure, including a null errorEntity (its errCode then
                        // reads as null), is shown through FormUiHelper.
                        FormUiHelper.showError(this@BiometricLoginActivity, errorEntity, null)
                    }
                }

                override fun onSuccess(userInfo: UserInfo) {
                    // start never sets product_type, so this is null unless another caller adds
                    // it.
                    val productType = intent.getStringExtra("product_type")
                    val handled = LoginUtils.handleLoginRequest(this@BiometricLoginActivity, userInfo, productType)
                    if (!handled) {
                        // MainActivity.startAfterLogin is the fallback only when
                        // handleLoginRequest returns false; this method does not call finish on
                        // this path.
                        MainActivity.startAfterLogin(this@BiometricLoginActivity, true, 3)
                    }
                }
            })
        } else {
            // Without saved private info there is nothing to send, so email login is used.
            goToLogin()
        }
    }

    private fun exitToMain() {
        when (intent.getStringExtra("from")) {
            "logout",
            "user_logout",
            "session_expired" -> {
            }
        }
        // Every value of from, including null, ends in this same call, and this method does not
        // finish the screen.
        MainActivity.start(this, true)
    }

    private fun goToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing after starting LoginActivity takes this screen off the back stack, so backing
        // out of login doesn't return here.
        finish()
    }

    companion object {

        fun start(context: Context, autoLogin: Boolean) {
            val intent = Intent(context, BiometricLoginActivity::class.java)
            // Only autoLogin is put in the intent, so launches through here carry no from or
            // product_type extra.
            intent.putExtra("autoLogin", autoLogin)
            context.startActivity(intent)
        }
    }
}
