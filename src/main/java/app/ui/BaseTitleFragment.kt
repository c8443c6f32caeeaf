/*
 * Base fragment with a title bar that routes title-bar styling and theme events through
 * AppStyleHelper. initView styles the title once the view exists, and bus events are forwarded to
 * AppStyleHelper after the base handling. onDestroyView empties viewCache so it keeps no Views
 * from a destroyed hierarchy.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.ui.fragment.BaseViewFragment
import com.lantavo.en.activity.R
import com.lantavo.global.ui.AppStyleHelper
import com.lantavo.global.ui.titlebar.TitleBarProvider
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent

abstract class BaseTitleFragment : BaseViewFragment(), TitleBarProvider {
    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    override fun isTitleBarEnabled() = true

    override fun initImmersion() {
        immersionBar.statusBarDarkFont(true, this.titleAlpha).init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super, once the view is gone; subclasses can override clearViewCache to
        // release more.
        clearViewCache()
    }

    open fun clearViewCache(){
        viewCache.clear()
    }

    override fun initView() {
        // 先初始化视图
        super.initView()
        val v = mRootView
        var set = false
        // When hasTitleBar is false and mRootView exists, initTitleLayoutIfNeeded handles styling
        // and applyStyleToFragment is skipped; otherwise applyStyleToFragment runs. titleView is
        // set in both cases.
        if (!hasTitleBar() && v != null) {
            AppStyleHelper.initTitleLayoutIfNeeded(v, this)
            set = true
        }
        titleView = findView(R.id.tv_title) as TextView
        if (!set) {
            AppStyleHelper.applyStyleToFragment(this)
        }
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        AppStyleHelper.onEvent(this, event)
    }


    override fun bindConstraintLayout(constraintTitle: ConstraintLayout?) {
        constraintTitle?.let {
            onTitleLayoutCreated(it)
        }
    }

    override fun inflateTitleBar(inflater: LayoutInflater, linearLayout: LinearLayout) {
        AppStyleHelper.initializeTitleBar(inflater, linearLayout, this)
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Same choice as the activity: 736 unless hasTitleBar returns true.
     */
    override fun getStyle() = if (hasTitleBar()) 733 else 736

    override fun createLoadMaster(context: Context): LoadMaster {
        // Uses the context passed in, unlike the activity's version, which ignores it.
        return AppStyleHelper.initLoadMaster(context, this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    open fun getRootView(): View {
        return mRootView
    }
}
