/*
 * Collects a new password and sends it, encrypted with a public key fetched on each submit, to one
 * of three endpoints chosen by the "process_type" intent extra: 1 for registration, 2 for a
 * forgotten-password reset and 3 for an existing user setting a new password. The companion's open
 * functions are the entry points, and each writes that extra plus any parcelable the flow reads
 * later. Next only proceeds once the input view validates. Registration then goes through
 * SignupRegisterCallback and an optional biometric step before the success dialog appears. The
 * other two flows end directly in navigation or a dialog.
 */
package com.lantavo.global.activity.pass

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import app.crypto.KeyManager
import app.crypto.PasswordEncryptor
import app.dialogs.CommonDialogFragment
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.activity.profile.AddPaymentCardActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ForgotPassEntity
import com.lantavo.global.net.entity.PrivateInfo
import com.lantavo.global.net.entity.SignupEntity
import com.lantavo.global.net.entity.SignupInfoEntity
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.ui.SensitiveInputView
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils

/**
 * Implements the input view's state listener so the Next button's enabled state follows the
 * password field.
 */
class CreatePasswordActivity : AutoRefreshFragmentActivity(),
    SensitiveInputView.OnStateChangedListener {

    private var sensitiveInputView: SensitiveInputView? = null
    private var nextButton: Button? = null
    /**
     * Set only in process type 3, from the current user's isBindCardFlag, and may become null if
     * there is no user. It is read again after a successful reset to choose where to go next.
     */
    private var bindCardFlag: Boolean? = false

    // 1: sign up, 2: forgotten password, 3: existing user sets a new password
    private val processType: Int
        get() = intent.getIntExtra("process_type", 1)

    override fun getLayoutResId(): Int = R.layout.activity_create_password

    override fun hasTitleBar(): Boolean = true

    /**
     * Process type 3 hides the back button and reroutes the system back press to the login screen,
     * so this step cannot be left backwards. It shows a two-step progress only when the user must
     * also bind a card. Type 1 shows step progress 5, and any other type hides the step view.
     */
    override fun bindViews() {
        setTitle("create_password_title")
        nextButton = findAndBind(R.id.btn_next, true) as Button
        when (processType) {
            3 -> {
                backButton?.visibility = View.GONE
                val user = LoginUtils.getCurrentUser()
                bindCardFlag = user?.isBindCardFlag
                if (bindCardFlag == true) {
                    setTitle("create_a_password")
                    nextButton?.text = LanguageManager.getString("save_and_continue")
                    FormUiHelper.updateProgress(1, 2, this, true)
                } else {
                    nextButton?.text = LanguageManager.getString("continue")
                    FormUiHelper.hideStepView(this)
                }
                onBackPressedDispatcher.addCallback(object :
                    OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        LoginUtils.launchLogin(this@CreatePasswordActivity)
                    }
                })
            }
            1 -> {
                nextButton?.text = LanguageManager.getString("continue")
                FormUiHelper.setStepProgress(5, this, true)
            }
            else -> {
                FormUiHelper.hideStepView(this)
            }
        }

        sensitiveInputView = findViewById(R.id.view_sensitive)
        sensitiveInputView?.onStateChangedListener = this
    }

    override fun usesEventBus(): Boolean = true

    /**
     * State 3 disables Next, and every other state enables it.
     */
    override fun onStateChanged(state: Int) {
        nextButton?.isEnabled = state != 3
    }

    override fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean = false

    override fun getStyle(): Int = 731

    /**
     * Back in registration posts "msg_finish_signup" instead of finishing, so closing depends on
     * the signup-finish handling in onEventMainThread. Other flows simply finish.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                if (processType == 1) {
                    EventBusHelper.post("msg_finish_signup")
                } else {
                    finish()
                }
            }

            R.id.btn_next -> {
                // Nothing is sent unless validateInput returns exactly true, so a null view also
                // blocks submission.
                if (sensitiveInputView?.validateInput() != true) {
                    return
                }
                // The key arrives asynchronously, and the flow is re-read inside the callback. A
                // process type outside 1 to 3 gets a key but sends nothing.
                KeyManager.requestPublicKey(
                    this,
                    object : KeyManager.PublicKeyCallback {
                        override fun onPublicKey(publicKey: String) {
                            when (processType) {
                                1 -> registerAccount(publicKey)
                                2 -> submitForgotPassword(publicKey)
                                3 -> submitPasswordReset(publicKey)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Finishes this screen on the generic process-finish and signup-finish events, and also on a
     * session timeout.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
        AirportSearchUtils.finishOnSignupFinish(this, event)
        if (event?.message == "msg_session_timeout") {
            finish()
        }
    }

    /**
     * Only the encrypted password is posted, because the server identifies the user from the
     * current session. Success with bindCardFlag true opens AddPaymentCardActivity and finishes
     * this screen. Otherwise, including when the flag is null, MainActivity is started after login
     * with code 3 and this activity stays in the stack.
     */
    private fun submitPasswordReset(publicKey: String) {
        val params =
            RequestParams("https://api.example/globalapp/login/resetPwdByOldUser")

        val password = sensitiveInputView?.getPassCharSequence()
        params.putJson(
            "password",
            PasswordEncryptor.encrypt(password, publicKey)
        )

        HttpUtils.postJson(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<*>>(this) {
                override fun onSuccess(result: BaseResponseEntity<*>?) {
                    if (bindCardFlag == true) {
                        AddPaymentCardActivity.start(this@CreatePasswordActivity)
                        finish()
                    } else {
                        MainActivity.startAfterLogin(this@CreatePasswordActivity, true, 3)
                    }
                }

                override fun shouldHandleError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<*>?
                ): Boolean {
                    return super.shouldHandleError(entity, result)
                }
            }
        )
    }

    /**
     * Builds the request from the ForgotPassEntity passed to openForForgotReset, so a missing
     * extra sends null code, contact and type fields.
     */
    private fun submitForgotPassword(publicKey: String) {
        val params =
            RequestParams("https://api.example/globalapp/common/user/forgetPwd")

        val forgotResult = getForgotResult()
        val password = sensitiveInputView?.getPassCharSequence()
        params.putJson(
            "password",
            PasswordEncryptor.encrypt(password, publicKey)
        )
        params.putJson("code", forgotResult?.code)
        // sendType "22" sends only the email. Any other value, null included, sends mobile and
        // mobilePrefix instead.
        if (forgotResult?.sendType == "22") {
            params.putJson("email", forgotResult?.email)
        } else {
            params.putJson("mobile", forgotResult?.mobile)
            params.putJson("mobilePrefix", forgotResult?.mobilePrefix)
        }
        params.putJson("type", forgotResult?.sendType)
        // Both timeouts are 60000 ms, or 60 seconds.
        params.setConnectTimeout(60000L)
        params.setReadTimeout(60000L)
        HttpUtils.postJson(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<UserInfo>>(
                HttpCallBack.Builder.of(this)
                    .setRequestType(4098)
            ) {
                // Logs the user in only when the response carries a user. The reset-success dialog
                // is shown either way.
                override fun onSuccess(result: BaseResponseEntity<UserInfo>?) {
                    result?.result?.let { user ->
                        LoginUtils.completeLogin(user)
                    }
                    showPasswordResetSuccessDialog()
                }

                override fun shouldHandleError(
                    entity: ErrorEntity?,
                    result: BaseResponseEntity<UserInfo>?
                ): Boolean {
                    return super.shouldHandleError(entity, result)
                }
            })
    }

    /**
     * A nested rather than inner class, so it holds the activity explicitly and reaches its
     * private methods through the companion helpers.
     */
    private class SignupRegisterCallback(
        private val signupInfo: SignupInfoEntity?,
        private val activity: CreatePasswordActivity,
        builder: HttpCallBack.Builder
    ) : GlobalHttpCallback<BaseResponseEntity<SignupEntity>>(builder) {
        /**
         * Combines the server's userId and biometricToken with the email from the signup form into
         * a PrivateInfo. That object is then handed on to the biometric setup.
         */
        override fun onSuccess(result: BaseResponseEntity<SignupEntity>?) {
            val signupEntity = result?.result
            val privateInfo = PrivateInfo().apply {
                userId = signupEntity?.userId
                email = signupInfo?.email
                token = signupEntity?.biometricToken
            }

            onPrivateInfoReceived(activity, privateInfo)
        }

        override fun shouldHandleError(
            errorEntity: ErrorEntity?,
            result: BaseResponseEntity<SignupEntity>?
        ): Boolean {
            // Returns true only for errCode "app_error_code". For any other error, including a
            // null entity, it shows the signup-failed dialog and returns false.
            return if ("app_error_code" == errorEntity?.errCode) {
                true
            } else {
                onSignupFailed(activity)
                false
            }
        }
    }

    companion object {

        /**
         * Starts registration with the entered signup details, which registerAccount reads back
         * under "signup_info".
         */
        fun openForSignup(
            context: FragmentActivity,
            signupInfoEntity: SignupInfoEntity?
        ) {
            ActivityNavigator.startClassWithExtras(
                context,
                CreatePasswordActivity::class.java,
                Bundle().apply {
                    putParcelable("signup_info", signupInfoEntity)
                    putInt(
                        "process_type",
                        1
                    )
                }
            )
        }

        /**
         * Starts the forgotten-password flow, which submitForgotPassword reads back under
         * "forgot_result".
         */
        fun openForForgotReset(
            context: FragmentActivity,
            forgotResultEntity: ForgotPassEntity?
        ) {
            ActivityNavigator.startClassWithExtras(
                context,
                CreatePasswordActivity::class.java,
                Bundle().apply {
                    putParcelable("forgot_result", forgotResultEntity)
                    putInt(
                        "process_type",
                        2
                    )
                }
            )
        }

        /**
         * Starts the password-change flow. No parcelable is needed, since the request relies on
         * the logged-in user.
         */
        fun openForPasswordChange(context: FragmentActivity) {
            ActivityNavigator.startClassWithExtras(
                context,
                CreatePasswordActivity::class.java,
                Bundle().apply {
                    putInt(
                        "process_type",
                        3
                    )
                }
            )
        }

        private fun onSignupFailed(activity: CreatePasswordActivity) {
            activity.showSignupFailedDialog()
        }

        private fun onPrivateInfoReceived(
            activity: CreatePasswordActivity,
            info: PrivateInfo
        ) {
            activity.setupBiometricLogin(info)
        }

        private fun onBiometricFinished(activity: CreatePasswordActivity) {
            activity.showSignupSuccessDialog()
        }

        private fun onSignupFailedAction(
            dialog: DialogFragment,
            which: Int
        ) {
        }

        /**
         * Action 407 goes back to the login screen, and 406 opens MainActivity. Any other value is
         * ignored.
         */
        private fun handleSignupSuccessAction(
            activity: CreatePasswordActivity,
            dialog: DialogFragment,
            which: Int
        ) {
            when (which) {
                407 -> {
                    activity.logout()
                }
                406 -> {
                    activity.navigateToMainLogin()
                }
            }
        }

        /**
         * Uses the same mapping as the signup-success handler: 407 returns to login, 406 opens
         * MainActivity.
         */
        private fun handleResetSuccessAction(
            activity: CreatePasswordActivity,
            dialog: DialogFragment,
            which: Int
        ) {
            when (which) {
                407 -> {
                    activity.logout()
                }
                406 -> {
                    activity.navigateToMainLogin()
                }
            }
        }
    }

    /**
     * After showing the dialog, it turns off the welcome display through AirportSearchUtils.
     */
    private fun showSignupSuccessDialog() {
        val activity = this

        CommonDialogFragment.newInstance(
            R.drawable.icon_states_success,
            LanguageManager.getString("signup_success_title"),
            LanguageManager.getString("signup_success_prompt"),
            true,
            LanguageManager.getString("login"),
            LanguageManager.getString("cancel")
        )
            .setActionListener { dialog, which ->
                com.lantavo.global.activity.pass.CreatePasswordActivity.Companion.handleSignupSuccessAction(activity, dialog, which)
            }
            .show(
                supportFragmentManager,
                CommonDialogFragment::class.simpleName
            )
        AirportSearchUtils.setShowWelcome(false)
    }

    private fun showSignupFailedDialog() {
        CommonDialogFragment.newInstance(
            R.drawable.icon_states_failure,
            LanguageManager.getString("signup_failed_title"),
            LanguageManager.getString("signup_failed_prompt"),
            false,
            LanguageManager.getString("try_again")
        )
            .setActionListener { dialog, which ->
                onSignupFailedAction(dialog, which)
            }
            .show(
                supportFragmentManager,
                CommonDialogFragment::class.simpleName
            )
    }

    /**
     * 密码创建成功提示
     */
    private fun showPasswordResetSuccessDialog() {
        val activity = this
        CommonDialogFragment.newInstance(
            R.drawable.icon_states_success,
            LanguageManager.getString("password_reset_success_title"),
            LanguageManager.getString("password_reset_success_prompt"),
            true,
            LanguageManager.getString("login"),
            LanguageManager.getString("home")
        )
            .setActionListener { dialog, which ->
                handleResetSuccessAction(activity, dialog, which)
            }
            .show(
                supportFragmentManager,
                CommonDialogFragment::class.simpleName
            )
    }

    /**
     * With biometrics enabled, the info is saved only after a successful strong authentication. An
     * authentication error still shows the signup-success dialog, just without saving. Without
     * biometrics, the success dialog is shown directly.
     */
    private fun setupBiometricLogin(info: PrivateInfo) {
        if (AppBiometricManager.isDeviceBiometricEnabled()) {
            AppBiometricManager.authenticateStrong(
                this,
                object : AppBiometricManager.AuthenticationCallback(this) {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        AppBiometricManager.savePrivateInfo(info)
                        onBiometricFinished(this@CreatePasswordActivity)
                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        onBiometricFinished(this@CreatePasswordActivity)
                    }
                }
            )
        } else {
            LogUtils.d("设备不支持生物识别")
            showSignupSuccessDialog()
        }
    }

    private fun logout() {
        LoginUtils.launchLogin(this)
    }

    private fun navigateToMainLogin() {
        MainActivity.start(this, true)
    }

    private fun getForgotResult(): ForgotPassEntity? = intent.getParcelableExtra(
        "forgot_result"
    )

    /**
     * Sends all signup fields from the "signup_info" extra, and each may be null if the extra is
     * missing. It uses 60-second timeouts and request type 4098, and passes the form data to the
     * callback so its email can go into the stored PrivateInfo.
     */
    private fun registerAccount(publicKey: String) {
        val signupInfo =
            intent.getParcelableExtra<SignupInfoEntity>("signup_info")
        val params =
            RequestParams("https://api.example/globalapp/common/user/register")
                .apply {
                    setConnectTimeout(60000L)
                    setReadTimeout(60000L)
                }

        val password = sensitiveInputView?.getPassCharSequence()
        params.putJson(
            "password",
            PasswordEncryptor.encrypt(password, publicKey)
        )
        params.putJson("email", signupInfo?.email)
        params.putJson("mobile", signupInfo?.mobileNo)
        params.putJson("mobilePrefix", signupInfo?.mobilePrefix)
        params.putJson("userId", signupInfo?.userId)
        params.putJson("type", signupInfo?.sendType)
        params.putJson("code", signupInfo?.code)
        params.putJson("uuid", signupInfo?.uuid)

        HttpUtils.postJson(
            params,
            SignupRegisterCallback(
                signupInfo,
                this,
                HttpCallBack.Builder.of(this).setRequestType(4098)
            )
        )
    }
}
