/*
 * Shows the welcome screen with three choices: explore opens MainActivity, login opens biometric
 * or password login and closes this screen, and activate starts the membership activation flow.
 */
package com.lantavo.global.activity.common

import android.view.View

import com.lantavo.en.activity.R
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.activity.signup.ActivateMembershipActivity
import com.lantavo.global.manager.AppBiometricManager

import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator

class WelcomeActivity : AutoRefreshFragmentActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_welcome_global
    }

    override fun bindViews() {
        findAndBind<View>(R.id.tv_explore, true)
        findAndBind<View>(R.id.btn_login, true)
        findAndBind<View>(R.id.btn_activate, true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_explore -> {
                MainActivity.start(this, true)
            }
            R.id.btn_login -> {
                // The biometric screen is chosen only when AppBiometricManager allows biometric
                // login; otherwise LoginActivity opens.
                ActivityNavigator.startClass(
                    this,
                    if (AppBiometricManager.canUseBiometricLogin())
                        BiometricLoginActivity::class.java
                    else
                        LoginActivity::class.java
                )
                // Unlike explore and activate, login finishes this screen, so it is removed from
                // the back stack.
                finish()
            }
            R.id.btn_activate -> {
                // 引导激活页
                ActivateMembershipActivity.startForSignup(this)
            }
        }
    }
}
