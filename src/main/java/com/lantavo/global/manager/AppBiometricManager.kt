/*
 * Decides whether biometric login may be offered and runs the biometric prompts. The stored
 * "private_info" record (user id, email, token) in KeyValueStore, the device capability and the
 * generated-key flag together gate login. retrieveBiometricToken fetches a token from the server,
 * and TokenCallback.onSuccess stores it with the current user by default. authenticateStrong runs
 * a cipher-backed prompt whose AuthenticationCallback records first use on success and resets the
 * key flag when the key changes. authenticate is a separate confirmation step that can fall back
 * to the device credential screen.
 */
package com.lantavo.global.manager

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import airport.nearby.FormUiHelper
import app.constant.CommonStrings
import app.http.HttpUtils
import app.http.RequestParams
import storage.KeyValueStore
import app.util.DeviceIdProvider
import com.lantavo.intlapp.utils.LogUtils
import app.util.ResultRequester
import com.lantavo.global.GlobalApp
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.PrivateInfo
import com.lantavo.global.utils.LoginUtils
import com.lantavo.intlapp.utils.ToastUtils
import com.lantavo.intlapp.utils.biometric.BiometricUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

object AppBiometricManager {
    /**
     * True when the device has a secure lock screen, which the device credential fallback needs.
     */
    private fun isKeyguardSecure(activity: FragmentActivity): Boolean {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardSecure
    }

    @JvmStatic
    fun recordEvent(context: Context?, type: String) {
        // Intentionally empty: no event is recorded.
    }

    /**
     * Each branch of the callback below ends in one verifyResult call. Single unrecognised
     * attempts are not overridden, so they produce no callback.
     */
    fun authenticate(
        context: FragmentActivity, verifyResult: VerifyResultCallback
    ) {
        val title = LanguageManager.getString("authentication")
        val desc = LanguageManager.getString("offline_access")
        BiometricUtils.authenticate(
            context,
            title,
            desc,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    // If the device has no biometric hardware and no secure lock screen,
                    // ERROR_HW_NOT_PRESENT leads to onConfirmed without any check.
                    // ERROR_NO_DEVICE_CREDENTIAL likewise confirms directly.
                    when (errorCode) {
                        BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> verifyResult.onConfirmed()
                        BiometricPrompt.ERROR_HW_NOT_PRESENT -> {
                            if (isKeyguardSecure(context)) {
                                startDeviceCredentialConfirm(
                                    context,
                                    verifyResult
                                )
                            } else {
                                verifyResult.onConfirmed()
                            }
                        }
                        else -> {
                            // Tapping the negative button, or an empty error text, cancels without
                            // a toast.
                            if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON && errString.toString().isNotEmpty()) {
                                ToastUtils.show(errString.toString())
                            }
                            verifyResult.onCancelled()
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    verifyResult.onConfirmed()
                }
            })
    }

    /**
     * Reached only after isKeyguardSecure returned true. KeyguardManager returns a null intent on
     * an unsecured device.
     */
    private fun startDeviceCredentialConfirm(
        activity: FragmentActivity,
        verifyResult: VerifyResultCallback
    ) {
        val keyguardManager =
            activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null)
        // 111: request code of the device credential confirmation
        ResultRequester.from(activity)
            .launch(intent, 111) { _, resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    verifyResult.onConfirmed()
                } else {
                    verifyResult.onCancelled()
                }
            }
    }

    @Keep
    @JvmStatic
    fun isDeviceBiometricEnabled(): Boolean {
        // Both the hardware check and the support check must pass.
        return (BiometricUtils.isFingerprintHardwareAvailable() && BiometricUtils.isBiometricSupported(
            GlobalApp.getInstance()
        ))
    }

    @Keep
    @JvmStatic
    fun isBiometricSecretKeyGenerated(): Boolean {
        return BiometricUtils.hasGeneratedKey()
    }

    /**
     * 判断是否可以使用生物识别登录
     */
    @Keep
    @JvmStatic
    fun canUseBiometricLogin(): Boolean {
        // Adds a non-empty token check on top of isBiometricLoginAllow.
        return (isBiometricLoginAllow()
                && !TextUtils.isEmpty(getPrivateInfo()?.token))
    }

    @Keep
    @JvmStatic
    fun isBiometricLoginAllow(): Boolean {
        // All three must hold, and hasPrivateInfo needs both userId and token to be non-empty.
        return (isDeviceBiometricEnabled()
                && isBiometricSecretKeyGenerated() && hasPrivateInfo())
    }

    @Keep
    @JvmStatic
    fun isBiometricOpenedBefore(): Boolean {
        return KeyValueStore.getBoolean("biometric_opened_before", false)
    }

    @Keep
    @JvmStatic
    fun setBiometricOpenedBefore(opened: Boolean) {
        KeyValueStore.putBoolean("biometric_opened_before", opened)
    }

    @Keep
    @JvmStatic
    fun requireShowDialog(): Boolean {
        // Defaults to true until a successful strong authentication sets it false.
        return KeyValueStore.getBoolean("require_show_dialog", true)
    }

    @Keep
    @JvmStatic
    fun setRequireShowDialog(require: Boolean) {
        KeyValueStore.putBoolean("require_show_dialog", require)
    }

    @Keep
    @JvmStatic
    fun requireGenerateNewSecretKey() {
        // Shared reset point, used on removal of private info, key change, token errors and a
        // disabled device.
        BiometricUtils.resetGeneratedKeyFlag()
    }

    @Keep
    @JvmStatic
    fun getPrivateInfo(): PrivateInfo? {
        return KeyValueStore.getAsObject("private_info", PrivateInfo::class.java)
    }

    @Keep
    @JvmStatic
    fun hasPrivateInfo(): Boolean {
        // Re-reads the stored object for each check. The null test comes first, so the later !!
        // calls see a non-null value.
        return (getPrivateInfo() != null && !TextUtils.isEmpty(getPrivateInfo()!!.userId)
                && !TextUtils.isEmpty(getPrivateInfo()!!.token))
    }

    @Keep
    @JvmStatic
    fun removePrivateInfo() {
        LogUtils.log("remove former private info: " + getPrivateInfo())
        // The record is removed before the key reset, so hasPrivateInfo is already false by then.
        KeyValueStore.remove("private_info")
        requireGenerateNewSecretKey()
    }

    @Keep
    @JvmStatic
    fun removePrivateToken() {
        LogUtils.log("remove former token")
        val privateInfo = getPrivateInfo()
        if (privateInfo != null) {
            // Keeps userId and email but blanks the token, which makes hasPrivateInfo and
            // canUseBiometricLogin false. Nothing happens when no record is stored.
            privateInfo.token = ""
            savePrivateInfo(privateInfo)
        }
    }

    @Keep
    @JvmStatic
    fun savePrivateInfo(privateInfo: PrivateInfo) {
        KeyValueStore.putObject("private_info", privateInfo)
    }

    /**
     * Save the private info of the current user
     *
     * @param token the biometric token
     */
    @Keep
    @JvmStatic
    fun savePrivateInfo(token: String) {
        // Builds a fresh record that replaces the stored one. With no logged-in user, userId is
        // null, so hasPrivateInfo stays false even though a token is saved.
        val privateInfo = PrivateInfo()

        privateInfo.userId = LoginUtils.getCurrentUser()?.id
        privateInfo.email = LoginUtils.getCurrentUser()?.email
        privateInfo.token = token
        savePrivateInfo(privateInfo)
    }

    @Keep
    @JvmStatic
    fun retrieveBiometricToken(
        context: Context,
        tokenCallback: TokenCallback?
    ) {
        // Convenience overload that builds the callback builder from a context.
        val bean = HttpCallBack.Builder.of(context)
        retrieveBiometricToken(bean, tokenCallback)
    }

    @Keep
    @JvmStatic
    fun retrieveBiometricToken(
        bean: HttpCallBack.Builder, tokenCallback: TokenCallback?
    ) {
        val params = RequestParams("https://api.example/globalapp/login/getBiometricToken")
        // Sets the request type on the caller's builder. A retry count of 0 makes a single
        // attempt.
        bean.setRequestType(4098)
        params.setRetryCount(0)
        HttpUtils.post(params, object : GlobalHttpCallback<BaseResponseEntity<String?>?>(bean) {
            override fun onSuccess(result: BaseResponseEntity<String?>?) {
                val token = result?.getResult()
                // A null result or a blank token is reported as a generic failure. Only a
                // non-empty token reaches onSuccess, so the !! there cannot throw.
                if (TextUtils.isEmpty(token)) {
                    tokenCallback?.onFailure(
                        Exception(CommonStrings.GENERIC_ERROR)
                    )
                } else {
                    recordEvent(getContext(), "54")
                    tokenCallback?.onSuccess(token!!)
                }
            }

            override fun shouldHandleError(errorEntity: ErrorEntity?, result: BaseResponseEntity<String?>?): Boolean {
                // errMsg may be null, which gives an exception with no message. showErrorAndReset
                // then shows the generic error instead.
                tokenCallback?.onFailure(Exception(errorEntity?.errMsg))
                return false
            }
        })
    }

    /**
     * Base for strong authentication callbacks. A subclass that overrides
     * onAuthenticationSucceeded or onKeyChanged without calling super loses the flag updates or
     * the key reset.
     */
    abstract class AuthenticationCallback(private val context: FragmentActivity) :
        BiometricUtils.CipherAuthCallback {
        override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
            // Lockout errors show the system's own text. Code 135 shows the generic error instead.
            if (BiometricPrompt.ERROR_LOCKOUT == errCode || BiometricPrompt.ERROR_LOCKOUT_PERMANENT == errCode) {
                FormUiHelper.showMessage(context, errString.toString())
            }

            if (135 == errCode) {
                FormUiHelper.showMessage(context, CommonStrings.GENERIC_ERROR)
            }

            // 139: biometric details changed, a new secret key is required
            if (139 == errCode) {
                onKeyChanged()
            }
        }

        /**
         * Left empty so that an unrecognised attempt keeps the prompt open without any message.
         */
        override fun onAuthenticationFailed() {
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            // 生物识别识别成功后，更新不需要显示弹框的状态，并记录改功能已经被打开过
            setRequireShowDialog(false)
            setBiometricOpenedBefore(true)
        }

        /**
         * Open so that subclasses can react to a changed key, for example by showing a prompt.
         */
        open fun onKeyChanged() {
            requireGenerateNewSecretKey()
        }
    }

    @Keep
    @JvmStatic
    fun authenticateStrong(
        context: FragmentActivity,
        authenticationCallbackImpl: AuthenticationCallback
    ) {
        // The cipher message depends on login state. A logged-in user uses the authorization
        // header, a logged-out user with allowed login uses the stored token, and anyone else uses
        // the device id.
        if (isDeviceBiometricEnabled()) {
            val title = LanguageManager.getString("biometric_login")
            val desc = LanguageManager.getString("biometric_login_prompt")
            val negativeText = LanguageManager.getString("cancel")
            val executor = ContextCompat.getMainExecutor(context)
            val message: String?
            if (LoginUtils.isLogin()) {
                message = LoginUtils.getAuthorizationHeader()
            } else if (isBiometricLoginAllow()) {
                val privateInfo = getPrivateInfo()
                // isBiometricLoginAllow already required a stored record, but the record is read
                // again here.
                message = privateInfo?.token
            } else {
                message = DeviceIdProvider.getDeviceId()
            }
            BiometricUtils.authenticateWithCipher(
                context,
                title,
                desc,
                negativeText,
                executor,
                message,
                authenticationCallbackImpl
            )
        } else {
            // With biometrics unavailable, the key flag is reset first. Inside
            // BiometricLoginActivity, the error is routed through the callback with code 139,
            // which runs onKeyChanged and resets the flag a second time.
            requireGenerateNewSecretKey()
            if (context is BiometricLoginActivity) {
                // 如果已经开始Biometric验证流程，则需要显示已经修改弹窗
                val message = LanguageManager.getString("biometric_details_changed_prompt")
                authenticationCallbackImpl.onAuthenticationError(
                    139,
                    message
                )
            } else {
                FormUiHelper.showMessage(context, CommonStrings.GENERIC_ERROR)
            }
        }
    }

    /**
     * Result of authenticate. Exactly one method is called per branch.
     */
    interface VerifyResultCallback {
        fun onConfirmed()
        fun onCancelled()
    }

    /**
     * Callers must handle failures. Success by default stores the token with the current user.
     */
    abstract class TokenCallback {
        abstract fun onFailure(e: Exception)

        open fun onSuccess(token: String) {
            savePrivateInfo(token)
        }

        /**
         * Shows the error message and resets the Biometric secret key status
         */
        fun showErrorAndReset(context: Context, e: Exception) {
            // Falls back to the generic error text when the exception has no message, then resets
            // the key flag.
            FormUiHelper.showMessage(
                context, if (TextUtils.isEmpty(e.message)
                    )
                    CommonStrings.GENERIC_ERROR
                else
                    e.message
            )
            requireGenerateNewSecretKey()
        }
    }
}
