/*
 * Lets a logged-in user change the password by entering the current password plus a new one and
 * its confirmation. The confirm button is enabled only while the sensitive input's state is not 3
 * and the current-password field has text. Both the field's text watcher and the
 * SensitiveInputView listener drive this check through onStateChanged. On confirm, once
 * validateInput passes, a public key is requested, both passwords are encrypted with it and
 * posted. Codes 30001 and 30009 are shown on the matching fields, and on success a dialog appears
 * whose action finishes the activity.
 */
package com.lantavo.global.activity.pass

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import com.lantavo.en.activity.R
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.ui.SensitiveInputView
import com.lantavo.intlapp.dpviews.SimpleTextWatcher
import com.example.dpnetword.entity.BaseResponseEntity
import app.crypto.KeyManager
import app.crypto.PasswordEncryptor
import app.dialogs.CommonDialogFragment
import app.http.HttpUtils
import app.http.RequestParams
import language.LanguageManager
import app.ui.AutoRefreshFragmentActivity

class ChangePasswordActivity : AutoRefreshFragmentActivity(),
    SensitiveInputView.OnStateChangedListener {

    private var confirmButton: Button? = null
    private var sensitiveInput: SensitiveInputView? = null
    /**
     * lateinit: assigned in bindViews and read by the watcher, onStateChanged and updatePassword,
     * so none of these may run before it is set.
     */
    private lateinit var etCurrentPass: EditTextLayout

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChangePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_password
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun bindViews() {
        setTitle("change_password")
        // Clicks on this button are handled in onClick, which checks btn_positive.
        confirmButton = findAndBind(R.id.btn_positive, true) as Button?
        sensitiveInput = findViewById(R.id.view_sensitive)
        sensitiveInput?.etPass?.setHint(LanguageManager.getString("new_password"))
        sensitiveInput?.etConfirmPass?.setHint(LanguageManager.getString("confirm_password"))
        sensitiveInput?.onStateChangedListener = this
        etCurrentPass = findViewById(R.id.et_current_pass)

        //监听文本
        etCurrentPass.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val input = sensitiveInput
                // Editing the current password re-checks the button with the input's state. When
                // the view is missing it falls back to 3, which keeps the button disabled.
                onStateChanged(input?.state ?: 3)
                // Removes an earlier 30001 message from this field as soon as the user types.
                etCurrentPass.clearError()
            }
        })
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        return false
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_positive) {
            val input = sensitiveInput
            // A false result, or null when the view is missing, stops here without a request.
            if (input?.validateInput() == true) {
                fetchPublicKey()
            }
        }
    }

    /**
     * The update waits for the key callback; no request is sent unless onPublicKey is called.
     */
    private fun fetchPublicKey() {
        KeyManager.requestPublicKey(this, object : KeyManager.PublicKeyCallback {
            override fun onPublicKey(publicKey: String) {
                updatePassword(publicKey)
            }
        })
    }

    private fun updatePassword(publicKey: String) {
        val params = RequestParams("https://api.example/globalapp/login/updatePwd")
        val encryptor = PasswordEncryptor
        // Both passwords are encrypted with the same fetched key and read as CharSequence.
        params.putJson("oldPassword", encryptor.encrypt(etCurrentPass.getCharSequence(), publicKey))
        val input = sensitiveInput
        params.putJson("password", encryptor.encrypt(input?.getPassCharSequence(), publicKey))
        val callback: GlobalHttpCallback<BaseResponseEntity<*>> =
            object : GlobalHttpCallback<BaseResponseEntity<*>>(this@ChangePasswordActivity) {
                override fun shouldHandleError(
                    error: ErrorEntity?,
                    result: BaseResponseEntity<*>?
                ): Boolean {
                    // Example: errCode 30001 marks the current-password field and 30009 puts the
                    // message on the new-password view. Both make the method return false, while
                    // any other code returns whatever super decides.
                    val errCode: String? = error?.errCode
                    // errors shown on an input field are not handled any further
                    val shownOnField = if ("30001" == errCode) {
                        etCurrentPass.setError(true, error!!.errMsg)
                        true
                    } else if ("30009" == errCode) {
                        sensitiveInput?.showErrors(error!!.errMsg)
                        true
                    } else {
                        false
                    }
                    // super is still called for every error, even when the message was already
                    // shown on a field.
                    return super.shouldHandleError(error, result) && !shownOnField
                }

                override fun onSuccess(result: BaseResponseEntity<*>?) {
                    val dialog = CommonDialogFragment.newInstance(
                        R.drawable.icon_states_success,
                        LanguageManager.getString("password_changed_title"),
                        LanguageManager.getString("password_changed_prompt"),
                        false,
                        LanguageManager.getString("ok"),
                        null
                    )
                    // Any action on the success dialog finishes the activity.
                    dialog.setActionListener { _, _ -> finish() }
                        .show(
                            supportFragmentManager,
                            CommonDialogFragment::class.simpleName
                        )
                }
            }
        HttpUtils.postJson(params, callback)
    }

    /**
     * Example: any state other than 3 with the current password "abc" enables the button, while
     * state 3 or an empty current password disables it. A null button is skipped.
     */
    override fun onStateChanged(state: Int) {
        if (null != confirmButton) {
            confirmButton!!.isEnabled = state != 3
                    && !etCurrentPass.getEditText().editableText
                .isNullOrEmpty()
        }
    }
}
