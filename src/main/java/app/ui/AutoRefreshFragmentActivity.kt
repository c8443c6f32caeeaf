/*
 * Base activity that sends screens behind a login check, applies the themed window background and
 * title-bar style, and keeps fragment bookkeeping for theme refreshes. onCreate creates the
 * lifecycle object and installs the view-replacing inflater factory. init then runs the login
 * check and, only if it passes, styles the window, registers FragmentLifecycleCallback and creates
 * the logout timer. The callback adds and removes BaseViewFragment instances in fragments.
 * setFragments fills refreshFragments, whose members get their views re-tinted on their next
 * resume and are then dropped. It also hides the keyboard on taps outside a focused EditText, runs
 * a double-press back exit in onKeyDown, and hands out one shared progress dialog.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.LayoutInflaterCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver

import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.activity.common.SplashActivity
import com.lantavo.global.activity.product.dining.DiningDetailsActivity
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity
import com.lantavo.global.ui.AppStyleHelper
import com.lantavo.global.ui.dialog.AppProgressDialog
import com.lantavo.global.ui.titlebar.TitleBarProvider
import com.lantavo.global.utils.LoginUtils
import com.lantavo.global.utils.LogoutCountDownTimer
import com.lantavo.global.utils.ThemeHelper
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnimHelper
import com.lantavo.intlapp.utils.ToastUtils
import com.example.dpnetword.DpLifecycle

import app.base.ui.BaseActivity
import app.http.DialogProvider
import app.tint.DrawableTinter
import app.ui.fragment.BaseViewFragment
import app.util.ActivityTracker
import app.util.KeyboardUtils
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import inflater.ViewReplacingFactory
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import activity.MainScreen
import net.melsatia.LifecycleCallHelper

import java.util.Collections

// 自动刷新的FragmentActivity
abstract class AutoRefreshFragmentActivity : BaseActivity(), DialogProvider, LifecycleCallHelper.LifecycleProvider, TitleBarProvider, ThemeHelper.ThemeFragmentHost {
    //-----------------------------------弹窗-------------------------------------
    private var progressDialog: AppProgressDialog? = null

    //-----------------------------------生命周期-------------------------------------
    private var dpLifecycle: DpLifecycle? = null //生命周期

    /**
     * Set in init through setActivityAnim and read back through getActivityAnim, both for the
     * enter animation and for finish's exit animation; subclasses may override either accessor.
     */
    private var activityAnim: ActivityAnim? = null //界面动画类

    /**
     * Kept so the same instance can be unregistered in onDestroy; created at most once and reused
     * by later init calls.
     */
    private var fragmentCallback: FragmentLifecycleCallback? = null

    /**
     * Created in init only after the login check passes, so on a screen that redirected to login
     * it stays null and the ?. calls in onPause and onResume skip it.
     */
    private var logoutTimer: LogoutCountDownTimer? = null//退出倒计时器

    var viewCache: MutableMap<Int, View?> = mutableMapOf()




    /**
     * Filled and emptied by FragmentLifecycleCallback, which only tracks BaseViewFragment
     * instances, nested ones included because the callback is registered recursively.
     */
    override val fragments = ArrayList<Fragment>() // 全部fragment
    /**
     * Fragments queued by setFragments for a one-time tint refresh; each is removed once
     * onFragmentResumed has refreshed it.
     */
    private val refreshFragments = ArrayList<Fragment>() // 自动刷新的Fragment


    /* 生命周期相关 */
    override fun provideLifecycle(): LifecycleObserver {
        // The !! throws if this is called before onCreate has created the lifecycle object.
        return dpLifecycle!! // 生命周期对象
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so provideLifecycle already has a value while the base
        // creation runs.
        dpLifecycle = LifecycleCallHelper.createLifecycle(this) // 创建生命周期回调对象


        // A LayoutInflater accepts only one Factory2, so it is installed before super.onCreate and
        // before any layout is inflated.
        LayoutInflaterCompat.setFactory2(this.layoutInflater, ViewReplacingFactory(this))
        super.onCreate(savedInstanceState)
    }

    /**
     * 刷新背景
     */
    fun refreshBackground() {
        // Matching is by exact simple class name. A subclass of an ignored activity with its own
        // name is therefore not ignored, while an instance of LoungeDetailsActivity keeps its
        // layout's background and only the log line runs.
        val ignoreBackgroundClassNames = getIgnoreBackgroundClassNames()
        if (!ignoreBackgroundClassNames.contains(this.javaClass.simpleName)) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.bg_activity) //获取背景
            // bg_activity is tinted with the theme_background colour as resolved by ThemeHelper;
            // if tinting yields null, the window background is left unchanged.
            val tintedDrawable = DrawableTinter.tint(drawable, ThemeHelper.replaceColorById(this, R.color.theme_background)) // 替换背景色
            tintedDrawable?.let {
                window.setBackgroundDrawable(it) //设置背景
            }
        } else LogUtils.info("ignore refresh background: ${javaClass.simpleName}")
    }

    override fun init() {
        // The check runs before super.init, so a redirected screen finishes without base
        // initialisation, styling, fragment callbacks or a logout timer.
        if (isLoginRequired() && !LoginUtils.isLogin()) {
            //如果需要登陆，且当前没有登陆，转到登陆界面
            LoginUtils.launchLogin(this)
            finish()
            return
        }
        super.init()
        refreshBackground()

        // 自动补充Fragment到Fragments集合中
        if (fragmentCallback == null) {
            fragmentCallback = FragmentLifecycleCallback(this)
        }
        // The true flag makes the registration recursive, so fragments in child FragmentManagers
        // are reported too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback!!, true)   //Fragment的生命周期关联到该Activity上了


        // The animation is stored before startEnterAnim reads it back through getActivityAnim;
        // finish later uses the same value for the exit.
        setActivityAnim(createActivityAnim()) // 动画直接创建了
        ActivityAnimHelper.startEnterAnim(this, getActivityAnim()) // 动画进入场景操作

        var needSetStyle = true
        val contentView = this.contentView
        // hasTitleBar returns false here unless overridden, so with a content view the title
        // layout is set up directly and applyStyleToActivity is skipped. It runs only with no
        // content view or when a subclass reports a title bar.
        if (!hasTitleBar() && contentView != null) {
            AppStyleHelper.initTitleLayoutIfNeeded(contentView, this)
            needSetStyle = false
        }
        if (needSetStyle) AppStyleHelper.applyStyleToActivity(this)

        // Created once; later init calls keep the existing timer.
        if (logoutTimer == null) logoutTimer = LogoutCountDownTimer(this)
    }

    public fun getContentView(): View? = contentView

    /**
     * Defaults to an empty list for subclasses to override.
     */
    open fun getExcludedViewIds(): List<Int> {
        return Collections.emptyList()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish with the animation chosen in init; exitApp ends up here too.
        ActivityAnimHelper.startExitAnim(this, getActivityAnim())   //关闭退出动画
    }


    /** 退出按键以及主界面退出的处理 **/
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // isAssignableFrom is true when this activity's runtime class is MainActivity or one of
        // its superclasses. Only then, and only on the back key's ACTION_DOWN, does the
        // double-press exit apply.
        if (javaClass.isAssignableFrom(MainActivity::class.java) &&
                keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // When handleBackPress returns true, the press is consumed without touching startTime.
            if (handleBackPress()) {
                return true
            }
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
            // is 1500 ms later, not above 2000, so exitApp runs. A press at 12500 ms would instead
            // show the toast again and reset startTime.
            if (System.currentTimeMillis() - startTime > 2000) {
                ToastUtils.show(LanguageManager.getString("double_click_exit"))
                startTime = System.currentTimeMillis()
            } else exitApp()
            // Both branches consume the event, so default back handling never runs inside this
            // branch.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /* Activity的生命周期的回调函数 */
    override fun onPause() {
        super.onPause()
        // Pairs with onResume: the timer is marked on pause and checked on resume, and both calls
        // are skipped while logoutTimer is null.
        logoutTimer?.markPaused()//计时器pause
    }

    override fun onResume() {
        super.onResume()
        logoutTimer?.checkSessionTimeout()//判断是否要logout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both lists releases fragment references; the callback is unregistered only if
        // init created one.
        fragments.clear()
        refreshFragments.clear()

        fragmentCallback?.let {
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
        }
    }

    @CallSuper
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is inspected, so a drag that starts in the field and leaves it does not
        // hide the keyboard; the event always reaches super.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isTouchOutsideEditText(view, ev)) {
                KeyboardUtils.hideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断按下位置是否在当前焦点EditText的区域之外
     */

    protected open fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        // Any other focus, including null, returns false, so the keyboard is hidden only when an
        // EditText holds focus.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            // Window coordinates are compared with the event's activity-level x and y. Example: an
            // EditText at (100, 300) sized 200 by 50 spans 100–300 by 300–350, so a tap at (150,
            // 400) gives true.
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            val rectF = RectF(Rect(left, top, right, bottom))
            // RectF.contains excludes the right and bottom edges, so a tap exactly on them counts
            // as outside.
            return !rectF.contains(ev.x, ev.y)
        }
        return false
    }


    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // The event is handed to AppStyleHelper after the base class has handled it.
        AppStyleHelper.onEvent(this, event)
    }

    /* TitleBarProvider */

    override fun hasTitleBar() = false //返回false 使用新的标题栏的模式
    override fun setupImmersionBar() {
        immersionBar.statusBarDarkFont(true, dimAmount).init()
    }

    override fun createLoadMaster(context: Context?): LoadMaster {
        // The context argument is ignored; the LoadMaster is built from this activity.
        return AppStyleHelper.initLoadMaster(this, this)
    }

    override fun isVisible(): Boolean {
        return true
    }

    override fun inflateTitleBar(titleRootView: LinearLayout) {
        AppStyleHelper.initializeTitleBar(this.layoutInflater, titleRootView, this)
        // Looked up inside titleRootView after initializeTitleBar has filled it.
        titleView = titleRootView.findViewById<TextView>(R.id.tv_title)
    }

    open fun isLoginRequired() = false //默认不登陆，继承后返回true再登陆

    override fun setTitleBarVisible(visible: Boolean) {
        val titleView = findViewById<View>(R.id.constraint_title) // 找到标题栏上布局
        var needUpdate = false
        // super runs only on a real change. With no constraint_title view, showing is skipped
        // because titleView is null. Hiding is skipped too, because the null-safe visibility is
        // not VISIBLE.
        if (visible && titleView != null && titleView.visibility != View.VISIBLE) {
            needUpdate = true
        } else if (!visible && titleView?.visibility == View.VISIBLE) {
            needUpdate = true
        }
        LogUtils.e("require update title view: $needUpdate")
        if (needUpdate) {
            super.setTitleBarVisible(visible)
        }
    }

    override fun bindConstraintLayout(constraintTitle: ConstraintLayout?) {
        // A null layout is ignored, so onTitleBarCreated only receives a real title layout.
        constraintTitle?.also {
            onTitleBarCreated(it)
        }
    }

    //region
    fun getRefreshFragments(): ArrayList<Fragment> {
        // Returns the live list, not a copy; FragmentLifecycleCallback removes entries from it.
        return refreshFragments
    }

    protected open fun getActivityAnim(): ActivityAnim? {
        return activityAnim
    }

    protected open fun setActivityAnim(anim: ActivityAnim?) {
        activityAnim = anim
    }

    private fun getIgnoreBackgroundClassNames(): ArrayList<String?> {
        // The String? element type matches KClass.simpleName, which is nullable.
        return arrayListOf( // 在忽略集合中的不用替换背景色
            SplashActivity::class.simpleName,
            MainScreen::class.simpleName,
            LoungeDetailsActivity::class.simpleName,
            DiningDetailsActivity::class.simpleName
        )
    }

    private fun getNoAnimClassNames(): List<String> {
        return emptyList()
    }

    protected open fun createActivityAnim(): ActivityAnim? {
        // With getNoAnimClassNames empty, no name matches, and the result is fromActivity's
        // animation, or defaultAnim when that is null.
        for (s in this.getNoAnimClassNames()) {
            if (this.javaClass.simpleName == s) {
                return ActivityAnimHelper.noAnim()
            }
        }
        return ActivityAnimHelper.fromActivity(this) ?: ActivityAnimHelper.defaultAnim()
    }

    protected open fun exitApp() {
        // All tracked activities are finished and the language caches are cleared before this
        // activity's own finish, which still plays its exit animation.
        ActivityTracker.getInstance().finishAllActivities() // 退出Activity栈
        LanguageManager.getInstance().clearCaches()
        finish()
    }
    //endregion

    protected fun getProgressDialog() = this.progressDialog

    /**
     * Synchronized so two concurrent calls cannot both see null and create two dialogs; every
     * caller after the first gets the same AppProgressDialog.
     */
    @Synchronized
    override fun createDialog(): Dialog {
        val dialogExist = (progressDialog != null)
        if (!dialogExist) progressDialog = AppProgressDialog.getInstanceWithoutMessage(this)

        LogUtils.d(String.format("providesDialog: {%s}%s创建Dialog{%s}", this, if (dialogExist) "已" else "未", progressDialog))
        return progressDialog!!
    }

    /**
     * Keeps the owning activity's fragments and refreshFragments lists in step with fragment
     * creation, destruction and resumption.
     */
    open class FragmentLifecycleCallback(
        private val activity: AutoRefreshFragmentActivity
    ) : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
            // Only BaseViewFragment instances are tracked; other fragments never enter fragments.
            if (fragment is BaseViewFragment) {
                activity.fragments.add(fragment)
            }
        }

        override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentDestroyed(fm, fragment)
            // Mirrors onFragmentCreated, so a destroyed BaseViewFragment does not linger in the
            // list.
            if (fragment is BaseViewFragment) {
                activity.fragments.remove(fragment)
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentResumed(fm, fragment)
            // A queued fragment is refreshed on its first resume and then removed, so later
            // resumes skip it; fragments never queued are ignored. The fragment's view may be null
            // when passed to refreshView.
            if (activity.getRefreshFragments().contains(fragment)) {
                LogUtils.e("refresh fragment:$fragment")
                val v = fragment.view
                DrawableTinter.refreshView(v, null)
                activity.getRefreshFragments().remove(fragment)
            }
        }
    }

    override fun setFragments(fragments: List<Fragment>) {
        // Replaces rather than appends: fragments queued by an earlier call and not yet resumed
        // are dropped.
        refreshFragments.clear() // 清空集合
        refreshFragments.addAll(fragments)
    }

    override fun onClick(v: View) {
        // isRapidClick decides whether a click is dropped before the base handler sees it.
        if (isRapidClick(v)) return
        super.onClick(v)
    }

    /**
     * Gives 736 while hasTitleBar keeps its default false; 733 only when a subclass reports a
     * title bar.
     */
    override fun getStyle() = if (hasTitleBar()) 733 else 736


    override fun disableAutofill() {
        super.disableAutofill()
    }

}
