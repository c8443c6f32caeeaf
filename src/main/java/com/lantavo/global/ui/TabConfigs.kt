/*
 * Builds the tab list anew on each call, always in the order home, membership, account. Each label
 * is fetched from LanguageManager at call time, so it follows the language active then. Each
 * TabItem bundles a selector drawable, the label, a tag string, the fragment class to show and a
 * content-description key.
 */
package com.lantavo.global.ui

import androidx.annotation.DrawableRes
import app.fragment.HomeFragment
import app.fragment.MembershipFragment
import app.fragment.ProfileFragment
import com.lantavo.en.activity.R
import language.LanguageManager

/**
 * 页面Tab配置
 */
object TabConfigs {

    fun getTabs(): List<TabItem> {
        val tabs =mutableListOf<TabItem>()
        val h=LanguageManager.getString("home")
        tabs.add(
            TabItem(
                R.drawable.selector_home, h,
                "601",
                HomeFragment::class.java,
                "ac_home"
            )
        )
        val m=LanguageManager.getString("membership")
        tabs.add(
            TabItem(
                R.drawable.selector_membership, m,
                "602",
                MembershipFragment::class.java,
                "ac_my_membership"
            )
        )
        val a=LanguageManager.getString("account")
        tabs.add(
            TabItem(
                R.drawable.selector_account, a,
                "603",
                ProfileFragment::class.java,
                "ac_my_account"
            )
        )
        return tabs

    }

    /**
     * Plain value holder with no behavior; callers read its fields directly.
     */
    class TabItem(
        @DrawableRes val resId: Int,
        val tabName: String,
        val tag: String,
        val tabClass:Class<*>,
        val contentDescriptionKey:String
        ) {

    }
}
