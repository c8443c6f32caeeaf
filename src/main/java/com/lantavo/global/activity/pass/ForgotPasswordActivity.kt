/*
 * Lets the user pick how to receive a password-reset code, by SMS or email, then hands off to
 * VerificationMobileEmailActivity. It also closes itself when the shared process-finish event
 * arrives.
 */
package com.lantavo.global.activity.pass

import android.view.View
import android.widget.TextView
import airport.nearby.AirportSearchUtils
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.en.activity.R

class ForgotPasswordActivity : AutoRefreshFragmentActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_forgot_pass

    override fun hasTitleBar(): Boolean = true

    override fun bindViews() {
        setTitle("reset_password")

        findViewById<TextView>(R.id.btn_sms).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_email).setOnClickListener(this)
    }

    override fun usesEventBus(): Boolean = true

    override fun getStyle(): Int = 732

    /**
     * The SMS button passes 1 and the email button passes 2. The verification screen is started
     * without waiting for a result.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            R.id.btn_sms -> VerificationMobileEmailActivity.startWithoutResult(
                this,
                1
            )

            R.id.btn_email -> VerificationMobileEmailActivity.startWithoutResult(
                this,
                2
            )
        }
    }

    /**
     * Lets AirportSearchUtils finish this screen when the flow-wide finish event arrives.
     */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AirportSearchUtils.finishOnProcessFinish(this, event)
    }
}
