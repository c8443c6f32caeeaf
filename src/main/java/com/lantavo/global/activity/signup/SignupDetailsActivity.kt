/*
 * Shows step two of sign-up, where the user enters first name, last name, email and a phone number
 * made of an area code and a number. The fields are prefilled from the SignupInfoEntity passed
 * under the "signup_info" extra. Each text change runs updateContinueButton to enable or disable
 * the continue button. Continue posts the fields to the checkUserInfo endpoint, and on success a
 * confirmation dialog shows them. Its action 407 requests a verification code and then opens
 * VerificationCodeActivity with the entity updated. Server error codes are shown on the mobile or
 * email field, and event bus messages can close the screen.
 */
package com.lantavo.global.activity.signup

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dialogs.ConfirmMobileDialogFragment
import app.dialogs.ConfirmSignupInfoDialogFragment
import app.dialogs.CountryCodeDialog
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.EmailUtils
import app.util.KeyboardUtils
import app.util.PhoneNumberValidator
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import language.LanguageManager
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.VerificationCodeActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.CountryPhoneEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.RandomCodeEntity
import com.lantavo.global.net.entity.SignupInfoEntity
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.example.dpnetword.entity.BaseResponseEntity

class SignupDetailsActivity : AutoRefreshFragmentActivity(), TextWatcher {
    private lateinit var btnContinue: Button
    private lateinit var etFirstName: EditTextLayout
    private lateinit var etLastName: EditTextLayout
    private lateinit var etEmail: EditTextLayout
    private lateinit var etAreaCode: EditTextLayout
    private lateinit var etMobile: EditTextLayout
    private lateinit var tvMobileError: TextView
    private var phoneInputView: View? = null
    /**
     * Stays false until continue is first pressed and never resets after that. While true, every
     * updateContinueButton call also checks the email format and shows or clears the email error.
     */
    private var submitted = false
    
    override fun getLayoutResId(): Int = R.layout.activity_signup_details

    override fun hasTitleBar(): Boolean = true

    override fun bindViews() {
        setTitle("signup_details_title")
        FormUiHelper.showStep(2, this)
        btnContinue = findAndBind(R.id.btn_continue, true)
        etFirstName = findViewById(R.id.et_first_name)
        etLastName = findViewById(R.id.et_last_name)
        etEmail = findViewById(R.id.et_email)
        etAreaCode = findAndBind(R.id.et_area_code, true)
        etMobile = findViewById(R.id.et_mobile)
        // 初始化错误提示控件并设置为etMobile的tag
        tvMobileError = findViewById(R.id.tv_mobile_error)
        etMobile.setTag(tvMobileError)
        // 获取电话输入布局
        phoneInputView = findViewById(R.id.view_phone_input)
        // The entity is null when start was given null; then every field below receives null
        // through the safe calls.
        val entity = intent.getParcelableExtra<SignupInfoEntity>("signup_info")
        etFirstName.setText(entity?.firstName)
        etLastName.setText(entity?.lastName)
        etEmail.setText(entity?.email)
        etMobile.setText(entity?.mobileNo)
        etAreaCode.setText(entity?.mobilePrefix)
        val mobilePrefix = etAreaCode.getTrimText()
        // An empty prefix, either from the entity or because it was missing, falls back to "+44".
        // Otherwise the entity's own prefix is written again.
        if (mobilePrefix.isNullOrEmpty()) {
            setAreaCode("+44", "🇬🇧", "GB")
        }else{
            setAreaCode(entity?.mobilePrefix,null,null)
        }
        
        // The prefill above ran before any listener was attached, so the button state has to be
        // computed once by hand here.
        updateContinueButton()
        etFirstName.addTextChangedListener(this)
        etLastName.addTextChangedListener(this)
        etEmail.addTextChangedListener(this)
        etAreaCode.addTextChangedListener(this)
        etMobile.addTextChangedListener(this)
    }

    override fun usesEventBus(): Boolean {
        return true
    }
    override fun getExcludedViewIds() = ArrayList<Int>().apply {
        add(R.id.et_first_name)
        add(R.id.et_last_name)
    }

    /**
     * One watcher serves all five fields. The mobile error is cleared only while the mobile field
     * has focus, so a new area code picked from the dialog leaves an existing mobile error in
     * place.
     */
    override fun afterTextChanged(s: Editable?) {
        if (etMobile.hasFocus()) {
            tvMobileError.setVisibility(View.GONE)
            etMobile.clearError()
        }
        updateContinueButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }
    override fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        return false
    }

    override fun createDialog(): Dialog = AppProgressDialog.getInstanceWithoutMessage(this)

    override fun getStyle(): Int = 731

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_continue -> {
                submitted = true
                // Setting submitted first makes this call also check the email format. The request
                // is sent only when all fields are filled and the email is valid.
                if (updateContinueButton()) {
                    // 调用服务进行检查
                    checkUserInfo()
                }
            }

            R.id.et_area_code -> {
                // The current prefix is passed in, and a selection replaces the area code through
                // onCountrySelected.
                CountryCodeDialog.newInstance(etAreaCode.getTrimText())
                    .setOnSelectListener { entity: CountryPhoneEntity ->
                        onCountrySelected(
                            entity
                        )
                    }
                    .show(supportFragmentManager, CountryCodeDialog::class.simpleName)
            }

            R.id.iv_back -> onBackPressed()
        }
    }

    /**
     * The button's enabled state depends only on non-empty fields, but the returned value can be
     * stricter. Example: with every field filled and email "abc", the button is enabled and true
     * is returned before submit; after submit, false is returned and the email error shows. The
     * area code needs more than one character, so "+" alone fails and "+4" passes.
     */
    private fun updateContinueButton(): Boolean {
        val isFirstNameFilled = etFirstName.getTrimText().isNotEmpty()
        val isLastNameFilled = etLastName.getTrimText().isNotEmpty()
        var isEmailFilled = etEmail.getTrimText().isNotEmpty()
        val isMobileFilled = etMobile.getTrimText().isNotEmpty()

        val mobilePrefix = etAreaCode.getTrimText()
        val isAreaCodeChosen = mobilePrefix.length > 1

        // 更新按钮状态
        btnContinue.setEnabled(
            isFirstNameFilled && isLastNameFilled &&
                    isEmailFilled && isAreaCodeChosen && isMobileFilled
        )
        
        // Email 仅在 submitted 后才执行检测及显示错误提示
        if (submitted) {
            if (isEmailFilled) {
                isEmailFilled = EmailUtils.isEmailValid(etEmail.getTrimText())
                // 提示错误消息
                etEmail.setError(!isEmailFilled, LanguageManager.getString("please_enter_a_valid_email_address"))
            } else {
                etEmail.clearError()
            }
        }
        return isFirstNameFilled && isLastNameFilled &&
                isEmailFilled && isAreaCodeChosen && isMobileFilled
    }


    private fun onCountrySelected(entity: CountryPhoneEntity) {
        // A telabbr of 44 gives "+44".
        val mobilePrefix =  "+" +"${entity.telabbr}"
        val regionalFlag = entity.regionalFlag
        val ios2 = entity.ios2
        setAreaCode(mobilePrefix, regionalFlag, ios2)
        isPhoneValid()
    }
    
    /**
     * The trimmed values read here are captured for the request and later for the dialog action.
     * The dialog's display text re-reads the fields when the response arrives.
     */
    private fun checkUserInfo() {
        val firstName= etFirstName.getTrimText()
        val lastName= etLastName.getTrimText()
        val email= etEmail.getTrimText()
        val mobilePrefix= etAreaCode.getTrimText()
        val mobileNo= etMobile.getTrimText()
        
        val param = RequestParams("https://api.travelapp.example/globalapp/common/user/checkUserInfo").apply {
            putJson("firstName", firstName)
            putJson("lastName", lastName)
            putJson("mobilePrefix", mobilePrefix)
            putJson("mobileNo", mobileNo)
            putJson("email", email)
        }
        val entity: SignupInfoEntity? =
            intent.getParcelableExtra("signup_info")

        // uuid is sent only when the intent entity carries one.
        entity?.uuid?.let { param.putJson("uuid", it) }

        HttpUtils.postJson(param, object : GlobalHttpCallback<BaseResponseEntity<Boolean?>>(this) {
            override fun onSuccess(result: BaseResponseEntity<Boolean?>?) {
                val fullName = String.format("%s %s", etFirstName.getTrimText(), etLastName.getTrimText())
                val emailText = etEmail.getTrimText()
                // Area code and number are joined with a space, for example "+44 123".
                val phone = String.format("%s %s", etAreaCode.getTrimText(), etMobile.getTrimText())
                
                ConfirmSignupInfoDialogFragment
                    .newInstance(fullName, emailText, phone)
                    .setActionListener { fragment, action ->
                        onActionResult(
                            this@SignupDetailsActivity,
                            entity,
                            firstName,
                            lastName,
                            email,
                            mobilePrefix,
                            mobileNo,
                            fragment,
                            action
                        )
                    }
                    .show(
                        supportFragmentManager,
                        ConfirmMobileDialogFragment::class.simpleName
                    )               
            }

            // This check runs without needing a logged-in user.
            override fun isLoginRequired(baseResponse: BaseResponseEntity<*>?) = false
            
            // Codes "30017" and "30019" mark the mobile field, and "30018" and "30020" mark the
            // email field. In those cases false is returned so the base class does not handle the
            // error again. Any other code returns the base class result unchanged.
            override fun shouldHandleError(error: ErrorEntity?, baseData: BaseResponseEntity<Boolean?>?): Boolean {
                var errMsgShown = false
                when (error?.errCode) {
                    "30017", "30019" -> {
                        etMobile.setError(true, error.errMsg)
                        errMsgShown = true
                    }
                    
                    "30018", "30020" ->{
                        etEmail.setError(true,  error.errMsg)
                        errMsgShown = true
                    }
                }
                return super.shouldHandleError(error, baseData) && !errMsgShown
            }
        })
    }


    private fun sendVerificationCode(
        signupInfo: SignupInfoEntity?, firstName: String, lastName: String, email: String, 
        mobilePrefix: String, mobileNo: String ) {
        // uuid comes from the entity, so it is null when the entity or its uuid is missing.
        AirportSearchUtils.sendVerificationCode(signupInfo?.uuid, "11", mobilePrefix, mobileNo, object : AirportSearchUtils.RandomCodeCallback(this) {
            override fun shouldHandleError(error: ErrorEntity?, baseData: BaseResponseEntity<RandomCodeEntity>?): Boolean {
                error?.errCode
                return super.shouldHandleError(error, baseData)
            }
            
            // The confirmed form values are copied into the entity before it is handed on. When
            // the entity is null, the next screen is started with null.
            override fun onSuccess(result: BaseResponseEntity<RandomCodeEntity>?) {
                if (signupInfo != null) {
                    signupInfo.firstName = firstName
                    signupInfo.lastName = lastName
                    signupInfo.email = email
                    signupInfo.mobilePrefix = mobilePrefix
                    signupInfo.mobileNo = mobileNo
                }
                VerificationCodeActivity.startForSignup(this@SignupDetailsActivity, signupInfo)
            }
        })
    }

    /**
     * This is delivered because usesEventBus returns true. The two AirportSearchUtils helpers may
     * finish the screen on their own events, and a "msg_session_timeout" message finishes it here.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
        AirportSearchUtils.finishOnSignupFinish(this, event)
        if (event?.getMessage() == "msg_session_timeout") {
            finish()
        }
    }
    
    private fun onActionResult(
        activity: SignupDetailsActivity,
        entity: SignupInfoEntity?,
        firstName: String,
        lastName: String,
        email: String,
        mobilePrefix: String,
        mobileNo: String,
        fragment: DialogFragment,
        action: Int
    ) {
        // 406 returns the user to the email field with the keyboard open. 407 goes on to request
        // the code. Any other action does nothing.
        when (action) {
            406 -> {
                KeyboardUtils.showKeyboard(activity.etEmail)
            }
            
            407 -> {
                sendVerificationCode(entity, firstName, lastName, email, mobilePrefix, mobileNo)
            }
        }
    }
    
    /**
     * Only the text is written; regionFlag and iso2 are accepted but not used.
     */
    private fun setAreaCode(
        areaCode: String?,
        regionFlag: String?,
        iso2: String?,
    ) {
        etAreaCode.setText(areaCode)
    }
    
    
    // 统一获取有效的电话区号和号码并校验合法性
    // Unified: get valid area code and phone and validate
    private fun isPhoneValid(): Boolean {
        // 获取电话号码和区号，做基础空判断
        // Get phone number and area code, basic empty check
        val phone = etMobile.getTrimText()
        val areaCode = etAreaCode.getTrimText()
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
            return false
        }
        // 统一进行电话合法性校验
        // Use unified logic to validate phone
        return PhoneNumberValidator.isValidPhoneNumber(
            phone,
            areaCode.replace("+", "")
        )
    }

    companion object {

        @JvmStatic
        fun start(context: FragmentActivity, entity: SignupInfoEntity?) {
            val extras = Bundle()
            extras.putParcelable("signup_info", entity)
            ActivityNavigator.startClassWithExtras(
                context,
                SignupDetailsActivity::class.java,
                extras
            )
        }
    }
}
