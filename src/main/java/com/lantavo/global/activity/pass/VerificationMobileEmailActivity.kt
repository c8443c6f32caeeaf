/*
 * Collects a mobile number with area code, or an email address, for a password reset, then
 * requests a verification code and opens a code-entry screen. The "verification_type" intent extra
 * drives everything: 2 means email and any other value is handled as mobile, which decides the
 * prompt, input type, length limit, button enabling and validation. Text changes on either field
 * update the button and clear errors, and a click validates and sends the code request. On success
 * a ForgotPassEntity goes to VerificationCodeActivity. When that screen returns a result, the type
 * extra is overwritten and the form is cleared and rebuilt, so this screen can switch between
 * mobile and email.
 */
package com.lantavo.global.activity.pass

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
import androidx.fragment.app.FragmentActivity
import app.ui.AutoRefreshFragmentActivity
import app.dialogs.CountryCodeDialog
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import app.util.ActivityNavigator
import app.util.EmailUtils
import language.LanguageManager
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.VerificationCodeActivity
import com.lantavo.global.net.entity.CountryPhoneEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ForgotPassEntity
import com.lantavo.global.net.entity.RandomCodeEntity
import com.lantavo.global.ui.EditTextLayout
import com.example.dpnetword.entity.BaseResponseEntity

class VerificationMobileEmailActivity : AutoRefreshFragmentActivity(), TextWatcher {
    private lateinit var groupAreaCode: Group
    private lateinit var etAreaCode: EditTextLayout
    private lateinit var etInput: EditTextLayout
    private lateinit var tvError: TextView
    private lateinit var btnPositive: Button

    /**
     * Read from the intent on every access, so it is null when the screen was opened through
     * startWithoutResult.
     */
    private val forgotResult: ForgotPassEntity?
        get() = intent.getParcelableExtra("forgot_result")

    /**
     * A missing extra defaults to 1, so only an explicit 2 selects email.
     */
    private fun isEmailType(): Boolean {
        return intent.getIntExtra(
            "verification_type", 1
        ) == 2
    }

    /**
     * Update hint/input type based on current verification type.
     */
    private fun refreshInputUi() {
        // The prompt view is looked up nullably, so a layout without it is simply skipped.
        findViewById<TextView?>(R.id.tv_forgot_prompt)?.apply {
            text = LanguageManager.getString(
                if (isEmailType()) "reset_password_enter_email" else "reset_password_enter_mobile"
            )
        }
        groupAreaCode.visibility = if (isEmailType()) View.GONE else View.VISIBLE
        etInput.getEditText().inputType = if (isEmailType())
            InputType.TYPE_CLASS_TEXT
        else
            InputType.TYPE_CLASS_NUMBER
        // Any existing LengthFilter is removed before the new one is added, so repeated calls
        // after a type switch never stack limits. For example, switching to email replaces the 20
        // limit with 100 instead of keeping both, where the smaller limit would still apply.
        val newFilters = etInput.getEditText().filters.filter {
            it !is InputFilter.LengthFilter
        }.toMutableList()
        newFilters.add(InputFilter.LengthFilter(if (isEmailType()) 100 else 20))
        etInput.getEditText().filters = newFilters.toTypedArray()
        etInput.setHint(LanguageManager.getString(
            if (isEmailType()) "email_address" else "mobile_number"
        ))
    }

    /**
     * Only the "+"-prefixed telabbr ends up in the field, because setCountryCode writes just its
     * first argument.
     */
    private fun onCountrySelected(activity: VerificationMobileEmailActivity, entity: CountryPhoneEntity) {
        activity.setCountryCode(
            "+" + entity.telabbr, entity.regionalFlag, entity.ios2,
        )
    }

    private fun setCountryCode(areaCode: String, areaResId: String, countryId: String) {
        etAreaCode.setText(areaCode)
    }

    /**
     * Shows an error only on failure and never clears it here; clearing happens in
     * afterTextChanged.
     */
    private fun validateEmail(): Boolean {
        val isValid = EmailUtils.isEmailValid(etInput.getTrimText())
        if (!isValid) {
            updateErrorState(true, LanguageManager.getString("please_enter_a_valid_email_address"))
        }
        return isValid
    }

    /**
     * No format check is made for mobile; both fields being non-empty is enough.
     */
    private fun isMobileFilled(): Boolean {
        val phone = etInput.getTrimText()
        val code = etAreaCode.getTrimText()
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
    }

    private fun requestRandomCode() {
        val type = intent.getIntExtra("verification_type", 1)
        // Maps the same extra isEmailType reads to the request's type string: "22" for email, "12"
        // otherwise.
        val verifyType = if (type == 2) "22" else "12"
        val prefix = etAreaCode.getTrimText()
        val input = etInput.getTrimText()
        AirportSearchUtils.sendVerificationCode(
            null, verifyType, prefix, input,
            object : AirportSearchUtils.RandomCodeCallback(this@VerificationMobileEmailActivity) {
                override fun shouldHandleError(
                    err: ErrorEntity?,
                    result: BaseResponseEntity<RandomCodeEntity>?
                ): Boolean {
                    // For these four codes the server message is shown inline, the base handling
                    // still runs, and false is returned. Any other error, including a null err,
                    // returns the base result.
                    when (err?.getErrCode()) {
                        "30019", "30020", "30034", "30035" -> {
                            updateErrorState(true, err?.getErrMsg())
                            super.shouldHandleError(err, result)
                            return false
                        }
                    }
                    return super.shouldHandleError(err, result)
                }

                override fun onSuccess(result: BaseResponseEntity<RandomCodeEntity>?) {
                   startVerificationCode()
                }
            }
        )
    }

    /**
     * The message always goes to the area code field, whose tag holds tvError since bindViews.
     * etInput only gets its error state, with no text.
     */
    private fun updateErrorState(show: Boolean, msg: String?) {
        if (show) {
            FormUiHelper.showFieldError(etAreaCode, true, msg,true)
            etInput.setError(true, null)
        } else {
            FormUiHelper.showFieldError(etAreaCode, false, null,true)
            etInput.clearError()
        }
    }

    private fun startVerificationCode() {
        // Reuses the carried entity or a new one. Only the fields for the current type are set, so
        // the other type's fields keep whatever the incoming entity held.
        val forgot = forgotResult ?: ForgotPassEntity()
        val type = if (isEmailType()) 2
        else 1
        forgot.apply {
            if (isEmailType()) {
                email = etInput.getTrimText()
            } else {
                mobile = etInput.getTrimText()
                mobilePrefix = etAreaCode.getTrimText()
            }
        }
        // On a verification result, the returned type is written into this activity's intent,
        // defaulting to 1. After that, isEmailType reflects it. The input is then emptied and
        // refreshInputUi rebuilds the prompt, filters and area code group for that type.
        VerificationCodeActivity.startForForgotPassword(this, type, forgot) { requestCode, resultCode, result ->
            if (VerificationCodeActivity.isVerificationResult(requestCode, resultCode, result)) {
                intent.putExtra("verification_type", result?.getIntExtra("verification_type",1))
                DensityUtils.setTextSilently(etInput.getEditText(), "", this)
                refreshInputUi()
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_verification_mobile_email

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun setupImmersionBar() {
        super.setupImmersionBar()
        getImmersionBar().statusBarDarkFont(false)
    }

    override fun bindViews() {
        setTitle("reset_password")
        groupAreaCode = findViewById<Group>(R.id.group_area_code)
        // The two views found with findAndBind, the area code field and the positive button, are
        // the ones onClick handles.
        etAreaCode = findAndBind<EditTextLayout>(R.id.et_area_code, true)
        etInput = findViewById<EditTextLayout>(R.id.et_mobile)
        tvError = findViewById<TextView>(R.id.tv_mobile_error)
        etAreaCode.setTag(tvError) // the area code field carries its error label as tag
        etAreaCode.addTextChangedListener(this)
        etInput.addTextChangedListener(this)
        btnPositive = findAndBind<Button>(R.id.btn_positive, true)
        // Stays disabled until afterTextChanged sees the required input.
        btnPositive.setEnabled(false)
        // Must run after the fields are assigned. refreshInputUi also depends on groupAreaCode and
        // etInput being set. The area code starts as "+44" until the user picks a country.
        setCountryCode("+44", "🇬🇧", "GB")
        refreshInputUi()
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun afterTextChanged(s: Editable?) {
        // In mobile mode both fields must be non-blank. For example, "+44" with an empty number
        // keeps the button disabled, while email mode ignores the area code.
        btnPositive.isEnabled = if (isEmailType()) {
            !etInput.getTrimText().isNullOrEmpty()
        } else {
            !etInput.getTrimText().isNullOrEmpty() && !etAreaCode.getTrimText().isNullOrEmpty()
        }
        // Errors are cleared only while one of the two fields has focus, so a change made without
        // focus leaves a shown error in place.
        if (etInput.hasFocus() || etAreaCode.hasFocus()) updateErrorState(false, null)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun getStyle(): Int {
        return 732
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        fun startWithoutResult(context: FragmentActivity, type: Int) {
            start(context, type, null)
        }

        /**
         * @param type 1 for mobile, 2 for email
         * @param result forgot-password data to carry over, may be null
         */
        fun start(context: FragmentActivity, type: Int, result: ForgotPassEntity?) {
            ActivityNavigator.startClassWithExtras(
                context,
                VerificationMobileEmailActivity::class.java,
                Bundle().apply {
                    putInt("process_type", 2)
                    putInt("verification_type", type)
                    putParcelable("forgot_result", result)
                })
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.et_area_code -> {
                CountryCodeDialog.newInstance(etAreaCode.getTrimText())
                    .setOnSelectListener { entity ->
                        onCountrySelected(this, entity)
                    }
                    .show(supportFragmentManager, CountryCodeDialog::class.simpleName)
            }


            // Email goes through format validation, while mobile only needs both fields filled.
            // The code request is sent only when the chosen check passes.
            R.id.btn_positive -> if (if (isEmailType()) validateEmail() else isMobileFilled()) {
                requestRandomCode()
            }
        }
    }

    /**
     * The screen finishes when either helper recognises a process or signup finish event, or on a
     * session-timeout message.
     */
    override fun onEventMainThread(eventMsg: BusEvent?) {
        super.onEventMainThread(eventMsg)
        AirportSearchUtils.finishOnProcessFinish(this, eventMsg)
        AirportSearchUtils.finishOnSignupFinish(this, eventMsg)
        if (eventMsg?.getMessage() == "msg_session_timeout") finish()
    }
}
