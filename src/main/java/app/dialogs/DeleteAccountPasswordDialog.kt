/*
 * Asks for the account password and sends a delete-account request with the password encrypted
 * under a public key. The positive button is enabled only while the field holds text. Clicking it
 * fetches the key through KeyManager, encrypts the password with PasswordEncryptor and posts it.
 * Success notifies resultListener and closes the dialog, while errors with code 30001 are shown on
 * the password field.
 */
package app.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.lantavo.en.activity.R
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.ui.EditTextLayout
import com.example.dpnetword.entity.BaseResponseEntity
import app.crypto.KeyManager
import app.crypto.PasswordEncryptor
import app.http.HttpUtils
import app.http.RequestParams

class DeleteAccountPasswordDialog : BottomDialogFragment(),
    View.OnClickListener {
    private var btnPositive: Button? = null
    private var btnNegative: Button? = null
    private lateinit var etPwd: EditTextLayout
    /**
     * Readable from outside but set only through setOnResultListener, which returns the dialog so
     * calls can be chained.
     */
    var resultListener: OnPasswordResultListener? = null
        private set

    fun setOnResultListener(listener: OnPasswordResultListener): DeleteAccountPasswordDialog {
        resultListener = listener
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delete_account_password
    }

    override fun initViews() {
        btnPositive = findView(R.id.btn_positive)
        btnNegative = findView(R.id.btn_negative)
        etPwd = findView(R.id.et_pwd)
        btnPositive?.setOnClickListener(this)
        btnNegative?.setOnClickListener(this)
        btnPositive?.let {
            // When the dialog opens, the button state depends on the trimmed text; after each edit
            // it depends on the raw editable text.
            it.isEnabled = etPwd.getTrimText().isNotEmpty()
        }
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Any error shown by a failed attempt is cleared as soon as the user edits the
                // password.
                etPwd.clearError()
                btnPositive?.let {
                    it.isEnabled = etPwd.getEditText().editableText.isNotEmpty()
                }
            }

        })
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_positive -> {
                deleteAccount(etPwd.getText())
                // Code 407 is reported whatever the outcome of the deletion, and the dialog stays
                // open here; it closes only from onSuccess.
                actionListener?.onAction(this, 407)
            }

            R.id.btn_negative -> {
                dismiss()

                // Cancel closes the dialog before reporting 406, and no request is sent.
                actionListener?.onAction(this, 406)
            }
        }
    }

    private fun deleteAccount(password: CharSequence) {
        KeyManager.requestPublicKey(activity!!, object : KeyManager.PublicKeyCallback {
            override fun onPublicKey(publicKey: String) {
                val params =
                    RequestParams("https://api.example/globalapp/login/deleteUser")
                params.putJson("password", PasswordEncryptor.encrypt(password, publicKey))
                HttpUtils.postJson(
                    params,
                    object : GlobalHttpCallback<BaseResponseEntity<*>?>(activity, true) {
                        override fun onSuccess(result: BaseResponseEntity<*>?) {
                            resultListener?.onPasswordResult(true)
                            dismiss()
                        }

                        override fun shouldHandleError(
                            errorEntity: ErrorEntity?,
                            result: BaseResponseEntity<*>?
                        ): Boolean {
                            // For code 30001 the message goes onto the password field and the
                            // method returns false; for any other code it returns whatever the
                            // parent returns. The parent check runs in both cases because it is
                            // evaluated before !handle.
                            var handle = errorEntity?.errCode == "30001"

                            if (handle) {
                                etPwd.setError(true, errorEntity?.errMsg)
                            }

                            // 在父类处理前先做子类逻辑处理
                            handle = (super.shouldHandleError(errorEntity, result) && !handle)

                            return handle
                        }
                    })
            }
        })

    }

    fun interface OnPasswordResultListener {
        fun onPasswordResult(isSuccess: Boolean)
    }

    companion object {
        @JvmStatic
        fun newInstance(): DeleteAccountPasswordDialog {
            val args = Bundle()

            val fragment = DeleteAccountPasswordDialog()
            fragment.setArguments(args)
            return fragment
        }
    }
}
