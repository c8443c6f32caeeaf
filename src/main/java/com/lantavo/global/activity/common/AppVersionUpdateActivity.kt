/*
 * Shows a blocking prompt to update the app. The confirm button opens the Play Store listing for
 * this package and then calls exitApp. The back callback also calls exitApp, so the user can't
 * step back into the app from here.
 */
package com.lantavo.global.activity.common

import android.view.View
import androidx.activity.OnBackPressedCallback
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import com.lantavo.en.activity.R

/**
 * @description 新版本更新提示页
 */
class AppVersionUpdateActivity : AutoRefreshFragmentActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_app_version_update

    override fun hasTitleBar(): Boolean = false

    override fun bindViews() {
        findAndBind<View>(R.id.btn_confirm, true)
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exitApp()
            }
        })
    }

    override fun onClick(v: View) {
        // The base onClick runs first; only btn_confirm is handled after it.
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.btn_confirm -> {
                ActivityNavigator.openInPlayStore(this, packageName)
                exitApp()
            }
        }
    }

    companion object {

    }
}
