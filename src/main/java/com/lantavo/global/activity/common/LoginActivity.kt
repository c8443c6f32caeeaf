/*
 * Runs the email and password sign-in screen. bindViews wires the views, prefills the email from
 * the "email" extra and registers the activity as text watcher on both fields, so the login button
 * is enabled only while both hold text. onResume restores a remembered account when no email was
 * passed and the field is blank. Submitting calls LoginUtils.loginWithStandard: failures are
 * routed by error code to dialogs, field errors or a generic error display, while successes save
 * or clear the remembered email before moving on to password update, a login handler or the main
 * screen. A connectivity listener and onResume both refresh the offline view, and onNewIntent
 * swaps the intent and refills the fields.
 */
package com.lantavo.global.activity.common

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.ui.AutoRefreshFragmentActivity
import app.dialogs.BottomDialogFragment
import app.util.ActivityNavigator
import app.util.SpannableUtils
import app.util.ThreadUtils
import app.support.AppConnectivityManager
import airport.nearby.FormUiHelper
import language.LanguageManager
import com.lantavo.intlapp.dpviews.utils.DensityUtils

import com.lantavo.en.activity.R
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.activity.pass.ForgotPasswordActivity
import com.lantavo.global.activity.signup.ActivateMembershipActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.ui.OfflineView
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity

class LoginActivity : AutoRefreshFragmentActivity(), TextWatcher {
    /**
     * Gives the base activity a progress dialog that carries no message text.
     */
    override fun createDialog(): Dialog = AppProgressDialog.getInstanceWithoutMessage(this)

    /**
     * These lateinit views are assigned in bindViews, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etPass: EditTextLayout
    private lateinit var etEmail: EditTextLayout
    private lateinit var btnLogin: Button
    private lateinit var btnBiometricLogin: Button
    /**
     * The selected state of this view is the remember-me flag, which onSuccess reads to decide
     * whether to store the email.
     */
    private lateinit var tvRemember: TextView

    /**
     * Created in setupNetworkListener; it stays null until bindViews has run.
     */
    private var networkManager: AppConnectivityManager? = null
    /**
     * Looked up on first use in showOfflineView and then reused.
     */
    private var offlineView: OfflineView? = null

    private fun openForgotPassword() {
        ActivityNavigator.startClass(this, ForgotPasswordActivity::class.java)
    }

    override fun getLayoutResId() = R.layout.activity_login_global

    override fun bindViews() {
        etPass = findViewById(R.id.et_pass)
        // Every id passed to findAndBind in this method has a matching branch in onClick.
        btnLogin = findAndBind(R.id.btn_login, true)
        findAndBind<View>(R.id.btn_register, true)
        findAndBind<View>(R.id.tv_explore, true)
        btnBiometricLogin = findAndBind(R.id.btn_biometric_login, true)

        etEmail = findViewById(R.id.et_email)
        tvRemember = findAndBind(R.id.tv_remember, true)
        val tvForgotPass = findAndBind<TextView>(R.id.tv_forgot_pass, true)
        setupActivateLink()
        DensityUtils.adjustTextSize(tvForgotPass)

        // These strings equal the platform's emailAddress and password autofill hint constants, so
        // autofill services can fill the two inner edit texts.
        ViewCompat.setAutofillHints(etEmail.getEditText(), "emailAddress")
        ViewCompat.setAutofillHints(etPass.getEditText(), "password")

        // fillFields runs before the watchers are attached below, so prefilling the fields does
        // not pass through afterTextChanged.
        fillFields()

        etEmail.addTextChangedListener(this)
        etPass.addTextChangedListener(this)

        val fromSessionExpired = intent.getStringExtra("from") == "session_expired"

        // The biometric entry point is shown only when AppBiometricManager reports that biometric
        // login can be used.
        btnBiometricLogin.visibility =
            if (AppBiometricManager.canUseBiometricLogin()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        setupNetworkListener()
    }

    override fun isSecureWindow(): Boolean = true

    override fun onResume() {
        super.onResume()
        if (!hasEmailExtra()) {
            val email = etEmail.getTrimText()
            if (email.isNullOrEmpty()) {
                val account = LoginUtils.getSavedAccount()
                if (!account.isNullOrEmpty()) {
                    etEmail.setText(account)
                    etEmail.setSelection(etEmail.getTrimText().length)
                    tvRemember.isSelected = true
                }
                showOfflineView()
            }
        }
    }

    /**
     * TextUtils.isEmpty treats both a missing extra and an empty string as absent.
     */
    private fun hasEmailExtra() = !TextUtils.isEmpty(intent.getStringExtra("email"))

    private fun fillFields() {
        // Both fields are cleared first, so a repeated call from onNewIntent also wipes whatever
        // was typed before the extra is applied.
        etEmail.setText("")
        etPass.setText("")
        if (hasEmailExtra()) {
            etEmail.setText(intent.getStringExtra("email"))
        }
    }

    private fun setupActivateLink() {
        val tvActivate = findViewById<TextView>(R.id.tv_activate)
        // The activate-now part of the prompt becomes clickable and opens
        // ActivateMembershipActivity.
        FormUiHelper.setClickableText(
            tvActivate,
            LanguageManager.getString("dev_membership_not_activated"),
            LanguageManager.getString("activate_now")
        ) {
            startActivity(Intent(this@LoginActivity, ActivateMembershipActivity::class.java))
        }
    }

    private fun setupNetworkListener() {
        networkManager = AppConnectivityManager()
        networkManager?.register(this, object : AppConnectivityManager.NetworkListener {
            // The listener may fire off the main thread, so the view update is posted with
            // ThreadUtils.runOnMainThread. The isAvailable value is not passed on, and
            // showOrDismiss makes its own decision.
            override fun onChange(isAvailable: Boolean) = ThreadUtils.runOnMainThread { showOfflineView() }
        })
    }

    private fun showOfflineView() {
        if (offlineView == null) {
            offlineView = findViewById(R.id.offline_view)
        }
        offlineView?.showOrDismiss(this, true)
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Fires for edits in either field. It clears error marks left by a failed login and enables
     * login only when both raw texts are non-empty. For example, email "a" with an empty password
     * leaves the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        etEmail.clearError()
        etPass.clearError()
        btnLogin.isEnabled = etEmail.getEditText().editableText.isNotEmpty() &&
            etPass.getEditText().editableText.isNotEmpty()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_forgot_pass -> openForgotPassword()
            R.id.btn_register -> ActivateMembershipActivity.startForSignup(this)
            R.id.tv_explore -> exitToMain()
            R.id.btn_login -> submitLogin()
            R.id.btn_biometric_login -> {
                BiometricLoginActivity.start(this, true)
            }

            // Toggling the selected state is the only storage for the remember choice until a
            // login succeeds.
            R.id.tv_remember -> tvRemember.isSelected = !tvRemember.isSelected
        }
    }

    /**
     * 提交登录
     */
    private fun submitLogin() {
        // 获取表单数据
        val email = etEmail.getTrimText()
        // The email is trimmed but the password is read as typed, so surrounding spaces remain
        // part of it.
        val pass = etPass.getCharSequence()
        // A whitespace-only email passes the button check in afterTextChanged but trims to empty
        // here, so the method returns without any request.
        if (email.isNullOrEmpty() || pass.isNullOrEmpty()) return

        LoginUtils.loginWithStandard(
            email, pass, HttpCallBack.Builder.of(this),
            object : LoginUtils.LoginCallback {
                override fun onFailure(
                    error: ErrorEntity?,
                    entity: BaseResponseEntity<UserInfo>?,
                ) {
                    // 登录失败
                    when (error?.errCode) {
                        "30002" -> {
                            // The message is left empty here and filled in onViewCreated with a
                            // clickable span built from two language strings.
                            MessageDialog.newInstanceWithButtons(
                                LanguageManager.getString("login_incorrect_3_title"), "", true,
                                LanguageManager.getString("reset_password"),
                                LanguageManager.getString("try_again")
                            )
                                .setViewCreateListener(object : BottomDialogFragment.OnViewCreateListener {
                                    override fun onViewCreated(rootView: View, tvTitle: TextView?, tvMsg: TextView?, btnPositive: Button?, btnNegative: Button?) =
                                    SpannableUtils.setClickableText(
                                        tvMsg,
                                        LanguageManager.getString("dev_login_incorrect_3_prompt"),
                                        ResetPasswordHint(LanguageManager.getString("dev_login_incorrect_3_reset"))
                                    )
                                })
                                .setActionListener { _, which ->
                                    if (which == 407) {
                                        openForgotPassword()
                                    }
                                }
                                .show(supportFragmentManager, MessageDialog::class.simpleName)
                            return
                        }

                        "30003" -> {
                            val dialog = MessageDialog.newInstanceWithButtons(
                                LanguageManager.getString("login_incorrect_5_title"),
                                "",
                                false,
                                null,
                                null
                            )
                            dialog.setMsgType(2)
                            // As in the 30002 case, the empty message is replaced once the view
                            // exists, here with a text part built by LockoutMinutesHint.
                            dialog.setViewCreateListener(object : BottomDialogFragment.OnViewCreateListener {
                                override fun onViewCreated(rootView: View, tvTitle: TextView?, tvMsg: TextView?, btnPositive: Button?, btnNegative: Button?) =
                                SpannableUtils.setClickableText(
                                    tvMsg,
                                    LanguageManager.getString("dev_login_incorrect_5_prompt"),
                                    LockoutMinutesHint(LanguageManager.getString("dev_login_incorrect_5_minutes"))
                                )
                            })
                            dialog.show(supportFragmentManager, MessageDialog::class.simpleName)
                            return
                        }

                        "30001", "30004" -> {
                            // Both fields get an empty error message, so the text comes only from
                            // the snackbar. The next edit clears the marks through
                            // afterTextChanged.
                            etPass.setError(true, "")
                            etEmail.setError(true, "")
                            // error is non-null here because its errCode matched, which allows the
                            // direct errMsg access.
                            MySnackbar.showWarning(this@LoginActivity, error.errMsg)
                            return
                        }

                        else -> {
                            // Also receives a null error whenever the callback supplies none.
                            FormUiHelper.showError(this@LoginActivity, error, null)
                            return
                        }
                    }
                }

                override fun onSuccess(entity: UserInfo) {
                    // 登录成功
                    LoginUtils.saveLoginAccount(
                        if (tvRemember.isSelected) {
                            email
                        } else "",
                    )

                    // The password-update flag takes priority over every other post-login route.
                    if (entity.isUpdatePwdFlag) {
                        LantavoUpdateActivity.start(this@LoginActivity)
                    } else {
                        if (LoginUtils.handleLoginRequest(
                                this@LoginActivity,
                                entity, intent.getStringExtra("product_type")
                            )
                        ) {
                            // 返回 true 时不关闭当前页面
                            return
                        } else {
                            // Falls back to the main screen with launch action 3.
                            MainActivity.startAfterLogin(this@LoginActivity, true, 3)
                        }
                    }
                    // Reached after starting the update screen or the main screen, but not when
                    // handleLoginRequest returned true.
                    finish()
                }
            })
    }

    override fun onDestroy() {
        // Clears the typed password from the field's buffer before the activity is torn down.
        etPass.getEditText().editableText.clear()
        super.onDestroy()
    }

    /**
     * super is not called, so the default back handling is replaced by exitToMain.
     */
    override fun onBackPressed() {
        exitToMain()
    }

    /**
     * The back press and the explore link both lead here.
     */
    private fun exitToMain() {
        when (intent.getStringExtra("from")) {
            "logout",
            "user_logout",
            "session_expired" -> Unit
        }

        MainActivity.start(this, true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first so that fillFields, and later reads of "product_type" and
        // "from", see the new extras instead of the launch intent's.
        setIntent(intent)
        fillFields()
    }

    companion object
}
