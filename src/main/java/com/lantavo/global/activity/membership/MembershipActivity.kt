/*
 * Hosts a MembershipFragment built with "type_membership" in the layout_root container of a screen
 * that has no title bar. The companion start method launches it with an intent that carries no
 * extras.
 */
package com.lantavo.global.activity.membership

import android.content.Context
import android.content.Intent
import com.lantavo.en.activity.R
import app.fragment.MembershipFragment
import app.ui.AutoRefreshFragmentActivity
import app.util.FragmentLoader

class MembershipActivity : AutoRefreshFragmentActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_membership_global
    }

    override fun hasTitleBar(): Boolean {
        return false
    }

    override fun bindViews() {
        // This type string is the only difference from the offline screen, which builds the same
        // fragment with "type_offline".
        val fragment = MembershipFragment.newInstance("type_membership")
        FragmentLoader.loadFragment(supportFragmentManager, R.id.layout_root, fragment, false)
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, MembershipActivity::class.java)
            context.startActivity(intent)
        }
    }
}
