package com.lantavo.global.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.lantavo.en.activity.R
import com.lantavo.global.ui.TabConfigs
import com.lantavo.intlapp.utils.event.EventBusHelper
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent

import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import language.LanguageManager

/**
 * 主界面. Its tabs are numbered from 1 in the order of TabConfigs (1 home "601", 2 membership
 * "602", 3 account "603"); the tab tag is "60" followed by that number.
 */
class MainActivity : AutoRefreshFragmentActivity() {

    /** Number of the selected tab, 1 to TAB_COUNT. */
    private var currentTab = TAB_HOME

    private val tabs = TabConfigs.getTabs()

    private var tabBar: LinearLayout? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_main_global
    }

    override fun bindViews() {
        tabBar = findViewById(R.id.ll_tabs)
        tabs.forEachIndexed { index, item ->
            val tabView = LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false) as TextView
            tabView.text = item.tabName
            tabView.contentDescription = LanguageManager.getString(item.contentDescriptionKey)
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, item.resId, 0, 0)
            tabView.setOnClickListener { selectTab(index + 1) }
            tabBar?.addView(tabView)
        }
        selectTab(intent.getIntExtra(EXTRA_TAB_INDEX, TAB_HOME))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        selectTab(intent.getIntExtra(EXTRA_TAB_INDEX, currentTab))
    }

    /** "msg_switch_tab" selects the tab whose tag it carries (e.g. "602" once a membership is added). */
    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        if (event?.message == "msg_switch_tab") {
            selectTab(tabs.indexOfFirst { it.tag == event.data } + 1)
        }
    }

    /**
     * Numbers outside 1..TAB_COUNT fall back to the nearest tab. The tab's page is created on its
     * first selection and kept (hidden) afterwards. The tab's tag is posted, so the tab's page
     * reloads its data (the membership page listens for "602").
     */
    private fun selectTab(tab: Int) {
        currentTab = tab.coerceIn(TAB_HOME, TAB_COUNT)
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { index, item ->
            val selected = index + 1 == currentTab
            val page = supportFragmentManager.findFragmentByTag(item.tag)
            when {
                page == null && selected ->
                    transaction.add(R.id.fl_tab_content, item.tabClass.newInstance() as Fragment, item.tag)
                page == null -> Unit
                selected -> transaction.show(page)
                else -> transaction.hide(page)
            }
            tabBar?.getChildAt(index)?.isSelected = selected
        }
        transaction.commitNowAllowingStateLoss()
        EventBusHelper.post(getTabTag(currentTab))
    }

    companion object {
        private const val EXTRA_TAB_INDEX = "tab_index"
        private const val EXTRA_ACTION = "action"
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
            startWith(context, isSingleTask, EXTRA_TAB_INDEX, tab)
        }

        /**
         * Opens the main screen on the home tab after a sign-in, with the home tab's launch action
         * (3: ask for offline access, then show the membership notice).
         */
        @JvmStatic
        fun startAfterLogin(context: Context, isSingleTask: Boolean, action: Int) {
            startWith(context, isSingleTask, EXTRA_ACTION, action)
        }

        private fun startWith(context: Context, isSingleTask: Boolean, extra: String, value: Int) {
            val bundle = Bundle()
            bundle.putInt(extra, value)
            ActivityNavigator.startClassWithOptions(context, MainActivity::class.java, bundle, isSingleTask)
        }
    }
}
