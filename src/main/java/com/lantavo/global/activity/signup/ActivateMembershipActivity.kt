/*
 * Lets the user enter a membership number and activation code, checks the pair with the server,
 * and then continues either the signup flow or the add-membership flow. The process_type extra
 * picks the title, prompt, step bar and login link in bindViews, and it also picks where a
 * successful check leads. Text watchers on both fields keep the continue button in step with their
 * contents and clear the focused field's error. A click on continue validates locally, posts the
 * pair, and shows some server errors on the matching field. Event bus messages close the screen
 * when the process or signup finishes.
 */
package com.lantavo.global.activity.signup

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.KeyboardUtils
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import language.LanguageManager
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.LoginActivity
import com.lantavo.global.activity.common.PrivacyActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.CheckDpIdActiveCodeEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.SignupInfoEntity
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.example.dpnetword.entity.BaseResponseEntity

/**
 * 激活会员身份页。
 *
 * 根据 process_type 分流：
 * - 注册流程（1）：显示步骤条、登录入口
 * - 添加会员身份（4）：隐藏步骤条和登录入口，标题改为"添加会员身份"
 *
 * 提交后：
 * - 注册流程：拼装 SignupInfoEntity，跳详情页
 * - 添加会员身份：跳隐私协议页
 */
class ActivateMembershipActivity : AutoRefreshFragmentActivity(), TextWatcher {

    /**
     * Set in bindViews; afterTextChanged and submitActivation dereference these with !!, so
     * neither may run before bindViews.
     */
    private var membershipNumberLayout: EditTextLayout? = null
    private var activationCodeLayout: EditTextLayout? = null
    private var continueButton: View? = null
    private var submitted = false

    /**
     * Read from the intent on every access and defaults to 1, so a missing extra means the signup
     * flow.
     */
    private val processType: Int
        get() = intent.getIntExtra("process_type", 1)

    override fun getLayoutResId() = R.layout.activity_activate_membership

    override fun hasTitleBar() = true

    override fun bindViews() {
        val loginView = findViewById<TextView>(R.id.tv_login)
        // Any value other than 1 gets the add-membership layout, but after a successful check only
        // 1 and 4 lead to another screen.
        if (processType == 1) {
            // 注册流：显示步骤条和登录入口
            setTitle("signup_membership_title")
            val h = FormUiHelper
            // Opening the login screen also finishes this one, so back does not return here.
            h.setClickableText(
                loginView,
                LanguageManager.getString("dev_already_have_account"),
                LanguageManager.getString("login")
            ) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            h.showStep(1, this)
        } else {
            // 添加会员身份：隐藏步骤条和登录入口，文案改为"添加"
            setTitle("add_membership_title")
            findViewById<TextView>(R.id.tv_membership_prompt).text =
                LanguageManager.getString("add_membership_prompt")
            loginView.visibility = View.GONE
            FormUiHelper.hideStepView(this)
        }

        // onClick below reacts to this button's id and starts the submission.
        continueButton = findAndBind(R.id.btn_continue, true)
        membershipNumberLayout = findViewById(R.id.et_membership_number)
        activationCodeLayout = findViewById(R.id.et_activation_code)

        membershipNumberLayout?.addTextChangedListener(this)
        activationCodeLayout?.addTextChangedListener(this)
        FormUiHelper.attachGroupingWatcher(membershipNumberLayout?.getEditText())
    }

    override fun usesEventBus() = true

    override fun afterTextChanged(s: Editable?) {
        // The number is read with spaces removed, the same way submitActivation reads it, so input
        // like "1234 5678 9012 3456" counts as 16 characters.
        val dpId = membershipNumberLayout!!.getTrimText().replace(" ", "")
        val activationCode = activationCodeLayout!!.getTrimText()
        // Both fields must be non-empty after trimming; the 16-character check is left to
        // submission.
        continueButton?.isEnabled = dpId.isNotEmpty() && activationCode.isNotEmpty()
        // Only the first focused field in this order has its error cleared, so an error on the
        // other field stays visible.
        when {
            membershipNumberLayout?.hasFocus() == true -> membershipNumberLayout?.clearError()
            activationCodeLayout?.hasFocus() == true -> activationCodeLayout?.clearError()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun createDialog(): Dialog = AppProgressDialog.getInstanceWithoutMessage(this)

    override fun getStyle() = 731

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_continue) {
            submitActivation()
        }
    }

    /**
     * Both helpers get every event, so either the process-finished or the signup-finished message
     * can close this screen.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
        AirportSearchUtils.finishOnSignupFinish(this, event)
    }

    /**
     * 提交激活：调 checkDpidAndActiveCode 校验，成功后按流程跳转。
     */
    private fun submitActivation() {
        KeyboardUtils.hideKeyboard(this)
        val dpId = membershipNumberLayout!!.getTrimText().replace(" ", "")
        val activationCode = activationCodeLayout!!.getTrimText()

        submitted = true
        // setErrorWithFocus is used as a guard here: a true result marks the field and stops
        // submission before any request. For example, 15 digits fail, while 16 or more pass, since
        // only the lower bound is checked.
        if (membershipNumberLayout!!.setErrorWithFocus(
                dpId.length < 16,
                LanguageManager.getString("please_enter_16_digits"),
                true
            )
        ) {
            return
        }
        // Checked only after the number passes, so at most one field shows an error per attempt.
        if (activationCodeLayout!!.setErrorWithFocus(
                activationCode.isEmpty(),
                LanguageManager.getString("please_enter_activation_code"),
                true
            )
        ) {
            return
        }

        // checkDpidAndActiveCode
        val params = RequestParams(
            "https://api.loungeapp.example/globalapp/common/user/checkDpidAndActiveCode"
        )
        // The number is sent without spaces, as read above.
        params.putJson("dpid", dpId)
        params.putJson("activationCode", activationCode)
        HttpUtils.postJson(
            params,
            object : GlobalHttpCallback<BaseResponseEntity<CheckDpIdActiveCodeEntity>>(this) {
                override fun onSuccess(result: BaseResponseEntity<CheckDpIdActiveCodeEntity>?) {
                    // The result may be null; the entity is still built, with dpId from the input
                    // and the server fields left null.
                    val r = result?.result
                    // 拼装 SignupInfoEntity
                    val s = SignupInfoEntity().apply {
                        this.dpId = dpId
                        this.userId = r?.id
                        this.firstName = r?.firstName
                        this.lastName = r?.lastName
                        this.mobilePrefix = r?.mobileNoPrefix
                        this.mobileNo = r?.mobileNo
                        this.email = r?.email
                        this.agentId = r?.agentId
                        // A fixed value sent with every entity built here, whatever the flow.
                        this.sendType = "11"
                        this.uuid = r?.uuid
                    }
                    // process_type is read again when the response arrives, so it must still match
                    // the value used in bindViews.
                    when (processType) {
                        1 ->
                            SignupDetailsActivity.start(this@ActivateMembershipActivity, s)
                        // 添加会员身份：跳到隐私协议页，带上会员卡号和激活码
                        4 -> PrivacyActivity.startWithActivation(
                            this@ActivateMembershipActivity,
                            dpId,
                            activationCode,
                            r?.agentId
                        )
                    }
                }

                // 会员卡号/激活码相关错误显示在对应输入框上，此时返回 false
                override fun shouldHandleError(
                    e: ErrorEntity?,
                    result: BaseResponseEntity<CheckDpIdActiveCodeEntity>?
                ): Boolean {
                    // For the four listed codes the message goes on the matching field and super
                    // still runs, but its result is replaced by false. Any other code, including a
                    // null error, is left wholly to super.
                    return when (e?.errCode) {
                        "30015", "30021" -> { // 显示在会员卡号输入框
                            membershipNumberLayout?.setErrorWithFocus(
                                true,
                                e.errMsg,
                                true
                            )
                            super.shouldHandleError(e, result); false
                        }
                        "30016", "30039" -> { // 显示在激活码输入框
                            activationCodeLayout?.setErrorWithFocus(
                                true,
                                e.errMsg,
                                true
                            )
                            super.shouldHandleError(e, result); false
                        }
                        else -> super.shouldHandleError(e, result)
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Opens this screen with process_type 1, the signup layout with step bar and login link.
         */
        fun startForSignup(activity: FragmentActivity) {
            val extras = Bundle().apply {
                putInt("process_type", 1)
            }
            ActivityNavigator.startClassWithExtras(
                activity, ActivateMembershipActivity::class.java, extras
            )
        }

        /**
         * 添加会员身份流程（无步骤条/无登录入口/标题改为添加会员身份）。
         */
        fun startFromPrivacy(activity: FragmentActivity) {
            // Opens this screen with process_type 4, so success leads to the privacy screen with
            // the entered credentials.
            val extras = Bundle().apply {
                putInt("process_type", 4)
            }
            ActivityNavigator.startClassWithExtras(
                activity, ActivateMembershipActivity::class.java, extras
            )
        }
    }
}
