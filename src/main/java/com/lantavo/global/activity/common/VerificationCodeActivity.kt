/*
 * Runs the screen where the user types a verification code sent by email or SMS, for one of three
 * flows chosen by the process-type extra: signup, forgotten password, or changing the profile
 * contact. The companion's start functions pack the flow, the channel (mobile or email) and the
 * account data into intent extras. The computed properties re-read those extras on each access, so
 * switching channel only needs to rewrite the channel extra. bindViews wires the views and starts
 * a 60-second countdown, and a per-channel start time drives the resend text. resendCode and
 * verifyCode build their requests from the same extras, and a successful check opens the next
 * screen or posts the profile update.
 */
package com.lantavo.global.activity.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity

import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import app.dialogs.CommonDialogFragment
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.ResultRequester
import app.util.SpannableUtils
import com.lantavo.en.activity.R
import com.lantavo.global.activity.pass.CreatePasswordActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.CheckCodeResultEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.ForgotPassEntity
import com.lantavo.global.net.entity.RandomCodeEntity
import com.lantavo.global.net.entity.SignupInfoEntity
import com.lantavo.global.ui.CodeView
import com.lantavo.global.ui.MySnackbar
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

/**
 * 输入验证码界面. 三种进入方式:
 * 1. [startForSignup]          注册时          :  去 [PrivacyActivity]
 * 2. [startForForgotPassword]  忘记密码进来    :  去 [CreatePasswordActivity] 重置密码.
 * 5. [startForContactChange]   修改邮箱或手机  :  提交修改接口
 */
class VerificationCodeActivity : AutoRefreshFragmentActivity(), CodeView.OnCodeChangedListener {

    // *** 类型: 1-->注册   2-->忘记密码   5-->修改邮箱/手机
    // 注册界面传递过来的注册信息
    private val signupInfo: SignupInfoEntity? get() = intent.getParcelableExtra(EXTRA_SIGNUP)
    // 上次开始倒计时的时间(毫秒), 邮箱/手机分别记录
    private var mobileStartTime = 0L
    /**
     * Both start times begin at zero, so a channel that has never been stamped computes a large
     * negative countdown and shows the plain resend text.
     */
    private var emailStartTime = 0L
    /**
     * Only one timer is kept: startCountDown cancels the old one before replacing it, and
     * onDestroy cancels it so no tick touches the views after the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Bound to the main looper; onDestroy clears all of its callbacks and messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    /** 开始倒计时. 多次清理上一次倒计时, 每次只显示一个 */
    private fun startCountDown() {
        // The start time is stored before the timer starts, because updateResendText recomputes
        // the seconds left from this stamp rather than from millisUntilFinished.
        recordSendTime()
        countDownTimer?.cancel()
        // 60,000 ms in total with a 1,000 ms interval, so the resend text is refreshed about once
        // a second and once more on finish.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                updateResendText()
                cancel()
            }
            override fun onTick(millisUntilFinished: Long) = updateResendText()
        }.start()
    }
    /**
     * Stamps only the channel that is currently selected, so switching back to the other channel
     * shows that channel's own remaining time.
     */
    private fun recordSendTime() {
        if (isEmailVerification) emailStartTime = System.currentTimeMillis()
        else mobileStartTime = System.currentTimeMillis()
    }
    /**
     * A missing extra counts as mobile. SwitchChannelSpan rewrites this extra in place, which
     * flips the value for all later reads.
     */
    private val isEmailVerification : Boolean
        get() = intent.getIntExtra(EXTRA_TYPE, VERIFICATION_MOBILE) == VERIFICATION_EMAIL
    /**
     * Bus events arrive here because usesEventBus returns true; both AirportSearchUtils calls
     * receive every event before the message string is matched.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
        AirportSearchUtils.finishOnSignupFinish(this, event)
        // A null event, or any other message, falls through with no action.
        when (event?.message) {
            // session失效时退出界面
            "msg_session_timeout" -> finish()
            "msg_code_expired"  ->
                // 验证码过期: 手机验证时退出界面, 否则重新发送
                if (intent.getIntExtra(EXTRA_TYPE, VERIFICATION_EMAIL) == VERIFICATION_MOBILE) finish()
                else resendCode()
        }
    }
    override fun getLayoutResId(): Int = R.layout.activity_signup_verification_code
    override fun hasTitleBar(): Boolean = true
    override fun getStyle(): Int = 731

    /**
     * Starts disabled and is enabled only while onCodeChanged reports a complete code.
     */
    private lateinit var btnContinue: Button
    /**
     * Order matters: the views must be assigned before updateResendText, resetCodeView and
     * showCodeError use them. recordSendTime runs first so the first resend text shows the full
     * countdown instead of a value computed from a zero start time.
     */
    override fun bindViews() {
        setTitle("verification_title")
        // 记录开始倒计时的时间
        recordSendTime()
        // 显示或者隐藏步骤进度条
        if (processType == PROCESS_TYPE_SIGNUP) FormUiHelper.showStep(3, this)
        else FormUiHelper.hideStepView(this)
        // onClick handles this button's id by calling verifyCode with the code view's text.
        btnContinue = findAndBind<Button>(R.id.btn_continue, true).apply {
            isEnabled = false
        }
        tvPrompt = findViewById(R.id.tv_prompt)
        tvCodeErr = findViewById(R.id.tv_code_err)
        tvAnotherAction = findViewById(R.id.tv_another_action)
        // The activity registers as the listener, so every edit updates the button state and the
        // error state.
        codeView = findViewById<CodeView>(R.id.code_view).apply {
            clear()
            setOnTextChangedListener(this@VerificationCodeActivity)
        }
        tvPrompt.text = promptText
        updateResendText()
        // The snackbar reports the code as sent as soon as the screen opens.
        showSentToast()
        resetCodeView()
        startCountDown()
    }

    /**
     * finish is true once the code view holds a full code. Any edit hides the error text and error
     * mode, and the continue button follows completeness.
     */
    override fun onCodeChanged(finish: Boolean, text: String?) {
        if (finish) codeView.hideKeyboard()
        showCodeError(false, null)
        btnContinue.isEnabled = finish
    }

    /** 验证码发送成功toast  */
    private fun showSentToast() {
        MySnackbar.showInfo(this, LanguageManager.getString("verification_code_sent"))
    }

    /** 清空验证码  */
    private fun resetCodeView() {
        codeView.clear()
        codeView.showKeyboardDelayed()
    }

    /** 更新 验证码发送成功, 倒计时 文本  */
    private fun updateResendText() {
        // The template carries three %@ markers, matching the three text parts passed to
        // setClickableText below. The profile flow joins it to the prompt with a space, the other
        // flows with a line break.
        var resendPrompt :String
        when (processType) {
            PROCESS_TYPE_PROFILE ->   {
                resendPrompt = String.format("%s %s", LanguageManager.getString("did_not_receive"), "%@ %@ %@")
            } else -> {
                resendPrompt = String.format("%s\n%s", LanguageManager.getString("did_not_receive"), "%@ %@ %@")
            }
        }
        // Seconds left come from wall-clock time with integer division. For example, a send 12,400
        // ms ago gives (60,000 − 12,400) / 1000 = 47. After 60 s the value is 0 or below and the
        // plain "resend" text is used.
        var leftCount = (60 * 1000 - (System.currentTimeMillis()
            - if (isEmailVerification) emailStartTime else mobileStartTime)) / 1000
        // 重新发送
        val defaultResend = if (leftCount < 1) LanguageManager.getString("resend")
        else LanguageManager.format(LanguageManager.getString("dev_resend_in"), leftCount.toString())
        // The span keeps leftCount from this moment; a new span is built on each tick, so clicks
        // start resending once the value reaches 0 or less.
        val resendValue = CountdownSpan(leftCount, this)
        // 修改邮箱/手机时 " or send to"隐藏
        val byPassword = if (processType == PROCESS_TYPE_PROFILE) "" else LanguageManager.getString("or_send_to")
        val byMail = if (processType == PROCESS_TYPE_PROFILE) ""
        else LanguageManager.getString(if (isEmailVerification) "sms" else "email2")
        SpannableUtils.setClickableText(tvAnotherAction, resendPrompt,
            ResendSpan(defaultResend, resendValue), // 倒计时结束后点击"resend"重新发送
            OrSendToSpan(byPassword),
            ChannelSpan(byMail, SwitchChannelSpan(this))
        )
    }

    /**
     * Called only after a send succeeds, so the countdown restarts from the new send time.
     */
    private fun resetVerification() {
        // 1. 倒数 60 秒
        startCountDown()
        // 2. toast 验证码已经发送
        showSentToast()
        // 3. 清空错误文本
        showCodeError(false, null)
        resetCodeView()
    }

    /**
     * Collects uuid, send type, prefix and account for the current flow and channel, then requests
     * a new code. Only the signup branch can supply a uuid, and email sends leave the prefix null.
     */
    private fun resendCode() {
        val uuid: String?
        val type: String
        var prefix: String? = null
        var account: String? = null
        when (processType) {
            // Type 12 or 22 depending on channel. If the entity is missing, account and prefix
            // stay null and the request is still sent.
            PROCESS_TYPE_FORGOT_PASSWORD -> forgotPassEntity.let { entity ->
                type = if (isEmailVerification) SEND_TYPE_FORGOT_EMAIL else SEND_TYPE_FORGOT_PHONE
                if (entity != null) {
                    if (isEmailVerification) account = entity.email
                    else {
                        account = entity.mobile
                        prefix = entity.mobilePrefix
                    }
                }
                uuid = null
            }
            // 修改的邮箱/手机, 从intent中获取
            PROCESS_TYPE_PROFILE -> {
                uuid = null
                if (isEmailVerification) {
                    type = SEND_TYPE_PROFILE_EMAIL
                    prefix = null
                    account = intent?.getStringExtra(EXTRA_EMAIL)
                } else {
                    type = SEND_TYPE_PROFILE_PHONE
                    prefix = intent?.getStringExtra(EXTRA_PHONE_PREFIX)
                    account = intent?.getStringExtra(EXTRA_PHONE)
                }
            }
            else -> {
                // Type 11 or 21; the uuid and account come from the signup entity when one is
                // present.
                signupInfo.let { entity ->
                    uuid = if (entity != null) entity.uuid else null
                    type = if (isEmailVerification) SEND_TYPE_SIGNUP_EMAIL else SEND_TYPE_SIGNUP_PHONE
                    if (entity != null) {
                        if (isEmailVerification) account = entity.email
                        else {
                            account = entity.mobileNo
                            prefix = entity.mobilePrefix
                        }
                    }
                    // 邮箱注册只需要传邮箱
                }
            }
        }
        // The callback's shouldHandleError only defers to the base class, so send errors get the
        // base handling.
        AirportSearchUtils.sendVerificationCode(uuid, type, prefix, account,
            object : AirportSearchUtils.RandomCodeCallback(this) {
                override fun onSuccess(it: BaseResponseEntity<RandomCodeEntity>?) {
                    resetVerification()
                }
                override fun shouldHandleError(error: ErrorEntity?, result: BaseResponseEntity<RandomCodeEntity>?): Boolean =
                    super.shouldHandleError(error, result)
            })
    }

    /** 变更验证码发送渠道. 邮箱/手机号 切换. 设置新倒计时, 显示新的prompt 邮箱/手机号展示  */
    private class SwitchChannelSpan(private val activity: VerificationCodeActivity) : ClickableSpan() {
        /**
         * The forgot-password flow does not switch here: it returns RESULT_OK with the flipped
         * channel, which isVerificationResult lets the caller detect. Other flows flip the channel
         * extra on this intent, refresh the prompt and resend text, and request a code on the new
         * channel.
         */
        override fun onClick(widget: View) {
            // 忘密时, 需要回传上个界面
            val processType: Int = activity.processType
            if (processType == PROCESS_TYPE_FORGOT_PASSWORD) {
                // Starting from the existing extras keeps the ForgotPassEntity and process type in
                // the result alongside the new type.
                val bundle = activity.getIntent()?.getExtras() ?: Bundle()
                bundle.putInt(EXTRA_TYPE, if (activity.isEmailVerification) VERIFICATION_MOBILE else VERIFICATION_EMAIL)
                ActivityNavigator.finishWithOkResult(activity, bundle)
            } else {
                activity.getIntent().putExtra(EXTRA_TYPE, if (activity.isEmailVerification) VERIFICATION_MOBILE else VERIFICATION_EMAIL)
                // promptText and updateResendText read the flipped extra, so they already show the
                // new channel.
                activity.tvPrompt.setText(activity.promptText)
                activity.updateResendText()
                activity.resendCode()
            }
        }

        /**
         * The channel switch link is always underlined, unlike the countdown link.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.setUnderlineText(true)
        }
    }

    /**
     * remaining is fixed when the span is built. A span built with 5 ignores clicks, while one
     * built with 0 or a negative value resends and is drawn underlined.
     */
    private class CountdownSpan(private val remaining: Long, private val activity: VerificationCodeActivity) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (remaining <= 0) activity.resendCode()
        } // resend
        override fun updateDrawState(ds: TextPaint) {
            // 倒计时结束前不显示下划线
            ds.setUnderlineText(remaining <= 0)
        }
    }

    /**
     * Maps the flow and channel to the same uuid, type, prefix and account values that resendCode
     * uses, then posts them with the typed code. Email checks send email; mobile checks send
     * mobile and mobilePrefix.
     */
    private fun verifyCode(code: String?) {
        var uuid: String?
        var prefix: String? = null
        var account: String? = null
        var type: String? = null
        val isEmail = isEmailVerification
        when (processType) {
            PROCESS_TYPE_SIGNUP ->  {
                signupInfo.let { info ->
                    uuid = if (info != null) info.uuid else null
                    prefix = if (info != null) info.mobilePrefix else null
                    account = if (isEmail) (if (info != null) info.email else null) else if (info != null) info.mobileNo else null
                    type = if (isEmail) SEND_TYPE_SIGNUP_EMAIL else SEND_TYPE_SIGNUP_PHONE
                }
            }
            PROCESS_TYPE_FORGOT_PASSWORD -> {
                uuid = null
                forgotPassEntity.let { entity ->
                    prefix = if (entity != null) entity.mobilePrefix else null
                    account = if (isEmail) (if (entity != null) entity.email else null) else if (entity != null) entity.mobile else null
                    type = if (isEmail) SEND_TYPE_FORGOT_EMAIL else SEND_TYPE_FORGOT_PHONE
                }
            }
            PROCESS_TYPE_PROFILE -> {
                uuid = null
                if (isEmail) {
                    account = intent.getStringExtra(EXTRA_EMAIL)
                    type = SEND_TYPE_PROFILE_EMAIL
                } else {
                    account = intent.getStringExtra(EXTRA_PHONE)
                    prefix = intent.getStringExtra(EXTRA_PHONE_PREFIX)
                    type = SEND_TYPE_PROFILE_PHONE
                }
            }
            else -> uuid = null
        }
        val params = RequestParams("https://api.example/globalapp/common/user/checkVerifyCode")
        params.putJson("verifyCode", code)
        params.putJson("uuid", uuid)
        params.putJson("type", type)
        if (isEmail) params.putJson("email", account)
        else {
            params.putJson("mobile", account)
            params.putJson("mobilePrefix", prefix)
        }
        // On success, the returned code and the send type are stored on the flow's entity and
        // passed to the next screen. The profile flow goes on to updateProfile instead.
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<CheckCodeResultEntity?>?>(this) {
            override fun onSuccess(result: BaseResponseEntity<CheckCodeResultEntity?>?) {
                when (processType) {
                    PROCESS_TYPE_SIGNUP -> {
                        // If signupInfo is null, the next screen is still opened with null.
                        signupInfo.let {
                            if (it != null) it.code = result?.result?.code
                            if (it != null) it.sendType = type
                            PrivacyActivity.startWithSignupInfo(this@VerificationCodeActivity, it)
                        }
                    }
                    PROCESS_TYPE_FORGOT_PASSWORD -> {
                        forgotPassEntity.let {
                            if (it != null) it.code = result?.result?.code
                            if (it != null) it.sendType = type
                            CreatePasswordActivity.openForForgotReset(this@VerificationCodeActivity, it)
                        }
                    }
                    PROCESS_TYPE_PROFILE -> updateProfile(result?.result?.code)
                }
            }
            // When errCode matches 30007, the message is shown inline under the code view and the
            // result is false. Otherwise the base result is returned. super.shouldHandleError is
            // called in both cases because it comes first in the && expression.
            override fun shouldHandleError(error: ErrorEntity?, result: BaseResponseEntity<CheckCodeResultEntity?>?): Boolean {
                // 验证码输入错误. 不弹窗, 显示文本提醒
                val errorCode = "30007"
                var handled = false
                if (errorCode == (error?.errCode)) {
                    showCodeError(true, error?.errMsg)
                    handled = true
                }
                return super.shouldHandleError(error, result) && !handled
            }
        })
    }

    /**
     * A missing extra defaults to the signup flow.
     */
    private val processType: Int
        get() = intent.getIntExtra(EXTRA_PROCESS_TYPE, PROCESS_TYPE_SIGNUP)

    private lateinit var codeView: CodeView
    private lateinit var tvPrompt: TextView
    private lateinit var tvAnotherAction: TextView
    private lateinit var tvCodeErr: TextView

    // 忘记密码界面传递过来的对象
    private val forgotPassEntity: ForgotPassEntity? get() = intent.getParcelableExtra(EXTRA_FORGOT_PASSWORD)
    /**
     * The key is chosen from the current channel, so it changes after a channel switch.
     */
    private val promptText: String get() {
        return LanguageManager.getString(if (isEmailVerification) "verification_email_prompt" else "verification_mobile_prompt")
    }
    /**
     * Sends the verified code with the new contact for the current channel. On success, the cached
     * user is updated only if one exists, then a success dialog is shown.
     */
    private fun updateProfile(code: String?) {
        val params = RequestParams("https://api.example/globalapp/login/updateUserInfo")
        params.putJson("code", code)
        // Both the email and phone extras are read, and the channel decides which of them are sent
        // and cached.
        val email = intent?.getStringExtra(EXTRA_EMAIL)
        val mobile = intent?.getStringExtra(EXTRA_PHONE)
        val mobilePrefix = intent?.getStringExtra(EXTRA_PHONE_PREFIX)
        if (isEmailVerification) {
            params.putJson("type", SEND_TYPE_PROFILE_EMAIL)
            params.putJson("email", email)
        } else {
            params.putJson("type", SEND_TYPE_PROFILE_PHONE)
            params.putJson("mobile", mobile)
            params.putJson("mobilePrefix", mobilePrefix)
        }
        HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<*>?>(this, true) {
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                // 更新本地用户缓存信息
                val userInfo = LoginUtils.getCurrentUser()
                if (userInfo != null) {
                    if (isEmailVerification) {
                        userInfo.email = email
                    } else {
                        userInfo.setMobileNo(mobile)
                        userInfo.setMobileNoPrefix(mobilePrefix)
                    }
                    LoginUtils.updateUser(userInfo)
                }
                CommonDialogFragment.newInstance(
                    R.drawable.icon_states_success,
                    LanguageManager.getString("update_profile_success_title"),
                    LanguageManager.getString("update_profile_success_prompt"),
                    false, LanguageManager.getString("done"), null
                ).setActionListener { _, _ ->
                    EventBusHelper.post("msg_update_profile")
                    finish()
                }.show(supportFragmentManager, CommonDialogFragment::class.simpleName)
            }
            override fun shouldHandleError(error: ErrorEntity?, result: BaseResponseEntity<*>?): Boolean {
                return super.shouldHandleError(error, result)
            }
        })
    }
    /**
     * The resend and channel parts use the primary color and are clickable; the connector part is
     * gray and has no click handler.
     */
    private class ResendSpan(text: String, clickSpan: CountdownSpan) : HighlightSpan(text, R.color.theme_color_primary, clickSpan)
    private class ChannelSpan(text: String, clickSpan: SwitchChannelSpan) : HighlightSpan(text, R.color.theme_color_primary, clickSpan)
    private class OrSendToSpan(text: String) : HighlightSpan(text, R.color.theme_color_primary_gray, null)
    open class HighlightSpan(
        highlightText: String,
        @ColorRes colorRes: Int,
        clickSpan: ClickableSpan?
    ) : SpannableUtils.TextPart(highlightText, colorRes, clickSpan, true, 0)
    /**
     * Passing false with null hides the text, clears it, and takes the code view out of error
     * mode.
     */
    private fun showCodeError(isError: Boolean, errorNote: String?) {
        tvCodeErr.visibility = if (isError) View.VISIBLE else View.GONE
        tvCodeErr.text = errorNote
        codeView.setErrorMode(isError)
    }
    override fun usesEventBus(): Boolean = true
    override fun onPageReady() {
        super.onPageReady()
    }
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btn_continue -> verifyCode(codeView.text)
            R.id.btn_back -> onBackPressed()
        }
    }
    /**
     * Stops the timer and handler work before the base teardown, so no callback runs on a
     * destroyed activity.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TYPE = "verification_type"
        private const val EXTRA_PROCESS_TYPE = "process_type"
        private const val EXTRA_FORGOT_PASSWORD = "forgot_result"
        private const val EXTRA_SIGNUP = "signup_info"
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_PHONE = "mobile"
        private const val EXTRA_PHONE_PREFIX = "mobilePrefix"

        private const val PROCESS_TYPE_SIGNUP = 1
        private const val PROCESS_TYPE_FORGOT_PASSWORD = 2
        private const val PROCESS_TYPE_PROFILE = 5

        /**
         * Shared by startForForgotPassword and isVerificationResult to recognise the
         * channel-switch result.
         */
        private const val REQUEST_CODE_FORGOT_PASSWORD = 123

        // 发送验证码类型: 1x-->手机号, 2x-->邮箱
        private const val SEND_TYPE_SIGNUP_PHONE = "11"
        /**
         * verifyCode stores the chosen type on the forwarded entity as sendType.
         */
        private const val SEND_TYPE_FORGOT_PHONE = "12"
        private const val SEND_TYPE_PROFILE_PHONE = "13"
        private const val SEND_TYPE_SIGNUP_EMAIL = "21"
        private const val SEND_TYPE_FORGOT_EMAIL = "22"
        private const val SEND_TYPE_PROFILE_EMAIL = "23"

        // 验证码方式 1-->手机号, 2-->邮箱
        private const val VERIFICATION_MOBILE = 1
        private const val VERIFICATION_EMAIL = 2

        /** 注册界面进来的验证码页面  */
        fun startForSignup(context: FragmentActivity, signupInfoEntity: SignupInfoEntity?) {
            // Signup always opens on the mobile channel; the user can switch through the channel
            // span.
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_SIGNUP, signupInfoEntity)
            bundle.putInt(EXTRA_TYPE, VERIFICATION_MOBILE)
            bundle.putInt(EXTRA_PROCESS_TYPE, PROCESS_TYPE_SIGNUP)
            ActivityNavigator.startClassWithExtras(context, VerificationCodeActivity::class.java, bundle)
        }

        /** 忘记密码进来的验证码页面. 切换发送渠道时, 结果回传上个界面.  */
        fun startForForgotPassword(
            context: FragmentActivity,
            type: Int,
            forgotPassEntity: ForgotPassEntity,
            requestCallBack: ResultRequester.ActivityResultCallback
        ) {
            // Started for a result so that a channel switch can come back through
            // isVerificationResult.
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            bundle.putParcelable(EXTRA_FORGOT_PASSWORD, forgotPassEntity)
            bundle.putInt(EXTRA_PROCESS_TYPE, PROCESS_TYPE_FORGOT_PASSWORD)
            ActivityNavigator.startClassForResultWithExtras(context, VerificationCodeActivity::class.java, bundle, REQUEST_CODE_FORGOT_PASSWORD, requestCallBack)
        }

        /** 修改邮箱或手机号进来, 需要重新验证  */
        fun startForContactChange(
            context: FragmentActivity,
            type: Int,
            prefix: String?,
            newContact: String?
        ) {
            // The same contact is stored under both the phone and email keys, and
            // isEmailVerification decides which one later reads use. The prefix is stored even for
            // email.
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            bundle.putInt(EXTRA_PROCESS_TYPE, PROCESS_TYPE_PROFILE)
            // 1. 邮箱 跳转, intent中email    2. 手机跳转, mobile
            bundle.putString(EXTRA_PHONE, newContact)
            bundle.putString(EXTRA_EMAIL, newContact)
            bundle.putString(EXTRA_PHONE_PREFIX, prefix)
            ActivityNavigator.startClassWithExtras(context, VerificationCodeActivity::class.java, bundle)
        }

        /** 忘记密码时切换发送渠道的回传结果 */
        @JvmStatic
        fun isVerificationResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // True only for this request code, RESULT_OK, and data that carries the channel extra,
            // which SwitchChannelSpan puts there.
            return requestCode == REQUEST_CODE_FORGOT_PASSWORD && resultCode == Activity.RESULT_OK &&
                    data != null && data.hasExtra(EXTRA_TYPE)
        }
    }
}
