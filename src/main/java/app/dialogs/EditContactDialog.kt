/*
 * A bottom dialog that lets the logged-in user change their e-mail address or mobile number, then
 * requests a verification code and opens the verification screen. The "type" argument from
 * newInstance picks the mode. initViews uses it to set the texts, input type, length limit and
 * area-code field, and to pre-fill the stored values. Every edit re-checks whether the confirm
 * button may be enabled and clears any shown error. On confirm, the entry is validated and
 * submitRequest is called; listed server errors are shown on the fields, and on success the dialog
 * starts the verification activity and dismisses itself.
 */
package app.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.VerificationCodeActivity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.RandomCodeEntity
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.entity.BaseResponseEntity

import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper

import app.util.EmailUtils

import language.LanguageManager

import com.lantavo.intlapp.utils.LogUtils

/**
 * 有邮箱/手机号 的弹窗
 */
class EditContactDialog : BottomDialogFragment(), View.OnClickListener, TextWatcher {

    private lateinit var groupAreaCode: Group
    private lateinit var etAreaCode: EditTextLayout
    private lateinit var etInput: EditTextLayout
    private lateinit var tvError: TextView
    private lateinit var btnPositive: Button
    /**
     * Snapshot of the current user taken in initViews; afterTextChanged compares the input against
     * it so the button only enables when the value differs from what is stored.
     */
    private var userInfo: UserInfo? = null

    // type 1 edits the e-mail address, type 2 the mobile number
    private val isEmailType: Boolean
        get() = arguments?.getInt("type", 1) == 1

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_profile
    }

    override fun initViews() {
        val tvTitle = findView<TextView>(R.id.tv_title)
        val tvPrompt = findView<TextView>(R.id.tv_prompt)
        groupAreaCode = findView(R.id.group_area_code)
        etAreaCode = findView(R.id.et_area_code)
        etInput = findView(R.id.et_mobile)
        tvError = findView(R.id.tv_mobile_error)
        // The error label is kept as the area-code field's tag; setErrorState hands only this
        // field to FormUiHelper, in both modes.
        etAreaCode.setTag(tvError)
        etAreaCode.setBackgroundResource(R.drawable.bg_edittext_border)
        etInput.setBackgroundResource(R.drawable.bg_edittext_border)
        btnPositive = findView(R.id.btn_positive)
        btnPositive.setOnClickListener(this)
        findView<View>(R.id.btn_negative).setOnClickListener(this)
        etAreaCode.setOnClickListener(this)

        userInfo = LoginUtils.getCurrentUser()
        // Drops any existing LengthFilter but keeps the other filters, so each mode's own limit
        // (100 for e-mail, 20 for mobile) is the only length rule.
        val filters = etInput.getEditText().filters
        val filterList = ArrayList<InputFilter>()
        filters.forEach { filter ->
            if (filter !is InputFilter.LengthFilter) {
                filterList.add(filter)
            }
        }
        // A missing argument counts as 1 (e-mail); a value other than 1 or 2 matches neither
        // branch and leaves the layout's defaults.
        arguments?.getInt("type", 1).also {
            when (it) {
                1 -> {
                    tvTitle.text = LanguageManager.getString("edit_email")
                    tvPrompt.text = LanguageManager.getString("edit_email_prompt")
                    groupAreaCode.visibility = View.GONE
                    etInput.getEditText()?.inputType = InputType.TYPE_CLASS_TEXT
                    filterList.add(InputFilter.LengthFilter(100))  // 然后添加你自己的LengthFilter

                    etInput.getEditText().filters = filterList.toTypedArray()
                    etInput.setText(userInfo?.email)
                    etInput.setHint(LanguageManager.getString("email"))
                }
                2 -> {
                    tvTitle.text = LanguageManager.getString("edit_mobile_number")
                    tvPrompt.text = LanguageManager.getString("edit_mobile_prompt")
                    groupAreaCode.visibility = View.VISIBLE
                    etInput.getEditText()?.inputType = InputType.TYPE_CLASS_NUMBER
                    filterList.add(InputFilter.LengthFilter(20))
                    etInput.getEditText().filters = filterList.toTypedArray()
                    etInput.setText(userInfo?.mobileNo)
                    etInput.setHint(LanguageManager.getString("mobile_number"))
                    // With no stored prefix, the area code starts as "+44".
                    if (TextUtils.isEmpty(userInfo?.mobileNoPrefix)) {
                        setCountry("+44", "🇬🇧", "GB")
                    } else {
                        etAreaCode.setText(userInfo?.mobileNoPrefix)
                    }
                }
            }
        }
        // Listeners are added after the pre-fill, so the setText calls above do not run
        // afterTextChanged and the button stays disabled until the user edits.
        etAreaCode.addTextChangedListener(this)
        etInput.addTextChangedListener(this)
        btnPositive.isEnabled = false
    }

    /**
     * The message always goes through the area-code field, even in e-mail mode; the input field
     * only gets error styling with no text.
     */
    private fun setErrorState(isError: Boolean, errorMsg: String?) {
        if (isError) {
            FormUiHelper.showFieldError(etAreaCode, true, errorMsg, true)
            etInput.setError(true, null)
        } else {
            FormUiHelper.showFieldError(etAreaCode, false, null, true) // 清除错误提示
            etInput.clearError()
        }
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun afterTextChanged(s: Editable?) {
        val btnEnabled = (etInput.getTrimText().isNotEmpty() &&
                if (isEmailType)
                     etInput.getTrimText() != userInfo?.email
                else (etInput.getTrimText() != userInfo?.mobileNo ||
                      etAreaCode.getTrimText() != userInfo?.mobileNoPrefix)
                )
        // Any edit clears a previous error.
        setErrorState(false, null)
        btnPositive.isEnabled = btnEnabled
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.et_area_code -> {
                // The picker gets the current code; a selection with telabbr "33" becomes "+33".
                CountryCodeDialog.newInstance(etAreaCode.getTrimText()).setOnSelectListener {
                    val sb = "+" + it.telabbr
                    setCountry(sb, it.regionalFlag, it.ios2)
                }.show(activity!!.supportFragmentManager, CountryCodeDialog::class.simpleName)
            }

            R.id.btn_positive -> {
                // The listener gets 407 on every press, before and whatever the outcome of
                // validation.
                getActionListener()?.onAction(this, 407)
                // E-mail mode checks the format; mobile mode only checks that both fields are
                // non-empty.
                if (if (isEmailType) validateEmail() else areInputsValid()) {
                    submitRequest()
                }
            }

            // Dismisses first, then reports 406 to the listener.
            R.id.btn_negative -> {
                dismiss()
                getActionListener()?.onAction(this, 406)
            }
        }
    }

    /**
     * Only the dial code reaches the field; the flag and ISO code are just logged.
     */
    private fun setCountry(countryCode: String, regionFlag: String, iso2: String) {
        LogUtils.e("dddddd$regionFlag" + "__$iso2")
        etAreaCode.setText(countryCode)

    }

    private fun areInputsValid(): Boolean {
        val contact: String = etInput.getTrimText()
        val areaCode: String = etAreaCode.getTrimText()
        return !(TextUtils.isEmpty(contact) || TextUtils.isEmpty(areaCode))
    }

    private fun validateEmail(): Boolean {
        val email = etInput.getTrimText()
        val isValid: Boolean = EmailUtils.isEmailValid(email)
        if (!isValid) {
            setErrorState(true, LanguageManager.getString("please_enter_a_valid_email_address"))
        }
        return isValid
    }

    private fun submitRequest() {
        // the area code is only sent when the mobile number is edited
        var mobile: String? = null
        val account = etInput.getTrimText()
        // The request number is "23" for e-mail and "13" for mobile.
        val requestNo = if (isEmailType) {
            "23"
        } else {
            mobile = etAreaCode.getTrimText()
            "13"
        }

        AirportSearchUtils.sendVerificationCode(null,
                requestNo,
                mobile,
                account, object : AirportSearchUtils.RandomCodeCallback(activity!!) {
            // The listed codes are shown inline and then withheld from the base handler, which
            // still decides for every other code.
            override fun shouldHandleError(errorEntity: ErrorEntity?, t: BaseResponseEntity<RandomCodeEntity>?): Boolean {
                var hasShow = false
                when (errorEntity?.errCode) {
                    "30017", "30018", "30019", "30020", "30038" -> {
                        setErrorState(true, errorEntity?.errMsg)
                        hasShow = true
                    }
                }
                return super.shouldHandleError(errorEntity, t) && !hasShow
            }

            override fun onSuccess(t: BaseResponseEntity<RandomCodeEntity>?) {
                // If the fragment is detached by the time the response arrives, nothing is started
                // or dismissed.
                val hostActivity = this@EditContactDialog.activity ?: return
                // This call's contact type is 2 for e-mail and 1 for mobile, the reverse of this
                // dialog's own type numbers.
                VerificationCodeActivity.startForContactChange(hostActivity, if (isEmailType) 2 else 1, mobile, account)
                this@EditContactDialog.dismiss()
            }

        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 实例化
         */
        fun newInstance(type: Int): EditContactDialog {
            // The bundle holds the type that isEmailType and initViews read: 1 for e-mail, 2 for
            // mobile.
            val args = Bundle()
            args.putInt("type", type)
            val fragment = EditContactDialog()
            fragment.setArguments(args)
            return fragment
        }
    }
}
