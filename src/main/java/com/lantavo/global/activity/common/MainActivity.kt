package com.lantavo.global.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lantavo.en.activity.R
import com.lantavo.intlapp.utils.event.EventBusHelper

import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator

/**
 * 主界面. Its tabs are numbered from 1 in the order of TabConfigs (1 home "601", 2 membership
 * "602", 3 account "603"); the tab tag is "60" followed by that number.
 */
class MainActivity : AutoRefreshFragmentActivity() {

    /** Number of the selected tab, 1 to TAB_COUNT. */
    private var currentTab = TAB_HOME

    override fun getLayoutResId(): Int {
        return R.layout.activity_main_global
    }

    override fun bindViews() {
        selectTab(intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        selectTab(intent.getIntExtra(EXTRA_TAB_INDEX, currentTab))
    }

    /**
     * Numbers outside 1..TAB_COUNT fall back to the nearest tab. The tab's tag is posted, so the
     * tab's page reloads its data (the membership page listens for "602").
     */
    private fun selectTab(tab: Int) {
        currentTab = tab.coerceIn(TAB_HOME, TAB_COUNT)
        EventBusHelper.post(getTabTag(currentTab))
    }

    companion object {
        private const val EXTRA_TAB_INDEX = "tab_index"
        private const val TAB_HOME = 1
        private const val TAB_COUNT = 3

        private fun getTabTag(tab: Int) = "60$tab"

        /**
         * Opens the main screen on the given tab (1 home, 2 membership, 3 account). With
         * isSingleTask the task is cleared first, so back leaves the app from here.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, isSingleTask: Boolean, tab: Int = TAB_HOME) {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TAB_INDEX, tab)
            ActivityNavigator.startClassWithOptions(context, MainActivity::class.java, bundle, isSingleTask)
        }
    }
}
