/*
 * Prompts the user to continue to password creation. bindViews picks the prompt and button text
 * from LoginUtils' current user: no user, or one without a bound card, gets one pair of strings,
 * and a card-bound user gets another. Confirm calls CreatePasswordActivity.openForPasswordChange
 * and finishes this screen.
 */
package com.lantavo.global.activity.common

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import language.LanguageManager
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import com.lantavo.en.activity.R
import com.lantavo.global.activity.pass.CreatePasswordActivity
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.utils.LoginUtils

class LantavoUpdateActivity : AutoRefreshFragmentActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_lantavo_update

    override fun hasTitleBar(): Boolean = false

    override fun bindViews() {
        val tvPrompt = findViewById<TextView>(R.id.tv_prompt)
        val btnConfirm = findAndBind(R.id.btn_confirm, true) as Button
        // Back goes to LoginUtils.launchLogin rather than to the previous screen, and this
        // callback does not finish the activity.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LoginUtils.launchLogin(this@LantavoUpdateActivity)
            }
        })
        val currentUser: UserInfo? = LoginUtils.getCurrentUser()
        var text: String?
        if (currentUser == null || !currentUser.isBindCardFlag) {
            tvPrompt.text = LanguageManager.getString("lantavo_update_prompt")
            text = LanguageManager.getString("reset_password")
        } else {
            tvPrompt.text = LanguageManager.getString("lantavo_update_prompt2")
            text = LanguageManager.getString("get_started")
        }
        btnConfirm.text = text
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.btn_confirm -> {
                CreatePasswordActivity.openForPasswordChange(this)
                finish()
            }
        }
    }

    companion object {

        fun start(context: FragmentActivity) {
            // No extras are added, since bindViews reads only the current user.
            ActivityNavigator.startClass(context, LantavoUpdateActivity::class.java)
        }
    }
}
