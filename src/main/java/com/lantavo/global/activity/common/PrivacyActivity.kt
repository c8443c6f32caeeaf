/*
 * Shows the privacy terms page and, once the user taps agree, continues one of two flows chosen by
 * the "process_type" extra set by the companion starters. Type 1 is the signup flow: it shows step
 * 4 of the step view and hands the signup info on to the password screen. Type 4 is the membership
 * activation flow: it hides the step view and posts the dpid and activation code to the membership
 * endpoint. On success, the result dialog's action refreshes membership data, switches the main
 * tab and closes every activity except MainActivity. Event-bus messages can close the page at any
 * point.
 */
package com.lantavo.global.activity.common

import android.os.Bundle
import android.view.View
import airport.nearby.AirportSearchUtils
import airport.nearby.FormUiHelper
import app.dialogs.CommonDialogFragment
import app.http.HttpUtils
import app.http.RequestParams
import app.support.OfflinePacketManager
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.ActivityTracker
import androidx.fragment.app.FragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.activity.pass.CreatePasswordActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.SignupInfoEntity
import com.lantavo.global.ui.dialog.MessageDialog
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import dialog.AppDialog
import language.LanguageManager
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper

class PrivacyActivity : AutoRefreshFragmentActivity() {
    /**
     * Sends the request only when the "dpid" extra is present and non-empty, so an empty dpid
     * makes the agree button do nothing. The activation code is sent as it is, even when it is
     * null.
     */
    private fun addMembership() {
        val dpid = intent.getStringExtra("dpid")
        val activationCode = intent.getStringExtra("activationCode")
        if (dpid != null && dpid.isNotEmpty()) {
            val params = RequestParams("https://api.example/app/membership/addMembership")
            params.putJson("dpid", dpid)
            params.putJson("activationCode", activationCode)
            val config = HttpCallBack.Builder.of(this).setRequestType(4098)
            HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<Boolean>>(config) {
                override fun onSuccess(result: BaseResponseEntity<Boolean>?) {
                    // The success dialog is shown only when the body's result is exactly true. A
                    // null response or a false or null result falls through to a plain message
                    // dialog that shows the server's msg.
                    val dialog: AppDialog = if (result?.result == true) {
                        CommonDialogFragment.newInstance(
                            R.drawable.icon_states_success,
                            LanguageManager.getString("add_membership_success_title"),
                            LanguageManager.getString("add_membership_success_prompt"),
                            false,
                            LanguageManager.getString("view_membership"),
                            null
                        )
                            .setActionListener { _, _ -> returnToMain() }
                    } else {
                        MessageDialog.newInstance(result?.msg, null)
                    }

                    // Both dialog kinds are shown under the same tag.
                    dialog.show(supportFragmentManager, CommonDialogFragment::class.simpleName)
                }
            })
        }
    }

    /**
     * Reached only from the success dialog's action. It posts a membership refresh event,
     * refetches the packet info and posts a tab-switch event with "602", then closes everything
     * above MainActivity.
     */
    private fun returnToMain() {
        EventBusHelper.post("msg_refresh_membership")
        OfflinePacketManager.fetchPacketInfo(applicationContext)
        EventBusHelper.post("msg_switch_tab", "602")
        ActivityTracker.getInstance().finishActivitiesExcept(MainActivity::class.java)
    }

    /**
     * Read from the intent each time it is used. When the extra is missing it falls back to 1, so
     * a bare launch acts as the signup flow.
     */
    private val processType: Int
        get() = intent.getIntExtra("process_type", 1)

    override fun getLayoutResId(): Int {
        return R.layout.activity_privacy
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun bindViews() {
        setTitle("privacy_terms_title")
        findAndBind<View>(R.id.btn_agree, true)

        // The agent id comes from the parcelled signup info in the signup flow and from the plain
        // "agentId" extra otherwise. It may be null in either case, and it is still passed on to
        // the privacy links.
        val agentId = if (processType == 1) {
            FormUiHelper.setStepProgress(4, this, true)
            intent?.getParcelableExtra<SignupInfoEntity?>("signup_info")?.agentId
        } else {
            FormUiHelper.hideStepView(this)
            intent?.getStringExtra("agentId")
        }
        FormUiHelper.setPrivacyLinks(findViewById(R.id.tv_privacy), this, agentId)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 731
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.btn_agree) {
            // Only types 1 and 4 react to the agree button, and any other value leaves the click
            // unhandled.
            when (processType) {
                1 -> CreatePasswordActivity.openForSignup(
                    this, intent.getParcelableExtra("signup_info")
                )

                4 -> addMembership()
            }
        }
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // Hands every event to both AirportSearchUtils finish helpers before doing its own check.
        AirportSearchUtils.finishOnProcessFinish(this, event)
        AirportSearchUtils.finishOnSignupFinish(this, event)
        // 会话超时或验证码过期时关闭页面
        val type = event?.message
        if (type == "msg_session_timeout" || type == "msg_code_expired") {
            finish()
        }
    }

    companion object PrivacyStarter {
        /**
         * Puts the signup info and process type 1 into the extras, so bindViews and onClick take
         * the signup branch.
         */
        fun startWithSignupInfo(context: FragmentActivity, signupInfoEntity: SignupInfoEntity?) {
            val bundle = Bundle()
            bundle.putParcelable("signup_info", signupInfoEntity)
            bundle.putInt("process_type", 1)
            ActivityNavigator.startClassWithExtras(context, PrivacyActivity::class.java, bundle)
        }

        /**
         * Puts process type 4 and the activation extras under the same keys that addMembership and
         * bindViews read.
         */
        fun startWithActivation(
            context: FragmentActivity, dpid: String?, activationCode: String?, agentId: String?
        ) {
            val bundle = Bundle()
            bundle.putInt("process_type", 4)
            bundle.putString("dpid", dpid)
            bundle.putString("activationCode", activationCode)
            bundle.putString("agentId", agentId)

            ActivityNavigator.startClassWithExtras(context, PrivacyActivity::class.java, bundle)
        }
    }
}
