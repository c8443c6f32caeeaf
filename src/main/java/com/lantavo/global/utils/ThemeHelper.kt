/*
 * Resolves colors for the active theme skin and pushes theme changes out to open screens. The
 * theme id lives in KeyValueStore under "theme_current". When it is "ase_default", colors pass
 * through unchanged; otherwise a stored agent color set is tried first, then a resource named
 * after the theme, then the original color. setTheme writes the id and posts "msg_theme_changed",
 * which ActivityThemeRefresher (wired up by registerThemeCallbacks) handles by refreshing the
 * foreground activity at once and marking every other tracked activity for refresh on its next
 * resume.
 */
package com.lantavo.global.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import airport.nearby.MembershipRepository
import app.tint.DrawableTinter
import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityTracker
import com.lantavo.intlapp.utils.ListUtils
import com.lantavo.en.activity.R
import com.lantavo.global.GlobalApp
import com.lantavo.global.net.entity.AgentColorEntity
import kotlin.jvm.JvmStatic
import com.lantavo.intlapp.utils.LogUtils
import storage.KeyValueStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import com.lantavo.intlapp.utils.event.EventBusHelper

object ThemeHelper {
    /**
     * Reads the store on each access; callers copy it into a local so the agent lookup and the
     * name lookup within one call use the same theme id.
     */
    private val currentTheme: String
        get() = getTheme()

    @Keep
    @JvmStatic
    fun getTheme(): String =
        KeyValueStore.decodeString("theme_current", "ase_default")

    private fun replaceAgentColorRes(context: Context, @ColorRes colorId: Int, theme: String): Int? {
        // Only resource ids known to colorResToName are eligible; any other id returns null before
        // the store is read, and the caller moves on to the theme resource.
        if (colorResToName(colorId, theme) == null) return null
        try {
            val agentColor = MembershipRepository.loadAgentColor()
            // A missing entity or null color block gives null. A malformed color string makes
            // Color.parseColor throw, and the catch below turns that into null too.
            if (agentColor?.color != null) {
                return mapAgentColorRes(context, colorId, agentColor.color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun replaceAgentColorInt(context: Context, @ColorInt colorInt: Int, theme: String): Int? {
        // Raw-value mirror of replaceAgentColorRes, and its guard covers the same values that
        // mapAgentColorInt handles.
        if (colorIntToName(colorInt, theme) == null) return null
        try {
            val agentColor = MembershipRepository.loadAgentColor()
            if (agentColor?.color != null) {
                return mapAgentColorInt(context, colorInt, agentColor.color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Each listed value matches colorIntToName case for case, so the -1 branch is not reached
     * through replaceAgentColorInt; pageColor has no entry here, so only resource ids can pick it
     * up.
     */
    private fun mapAgentColorInt(context: Context, @ColorInt color: Int, colorEntity: AgentColorEntity.ColorEntity): Int {
        LogUtils.log("mappingColorInt:$color,agentColor:$colorEntity")
        return when (color) {
            253383848 -> Color.parseColor(colorEntity.global)
            251730253 -> Color.parseColor(colorEntity.dark)
            16120061 -> Color.parseColor(colorEntity.background)
            10200763 -> Color.parseColor(colorEntity.selectorNormal)
            6846616 -> Color.parseColor(colorEntity.homeTabSelectorNormal)
            16564582 -> Color.parseColor(colorEntity.underline)
            253383849 -> Color.parseColor(colorEntity.cardBgStart)
            251730252 -> Color.parseColor(colorEntity.cardBgEnd)
            255752395 -> Color.parseColor(colorEntity.cardBgMask)
            else -> -1
        }
    }

    /**
     * Matches colorResToName entry for entry, including pageColor.
     */
    private fun mapAgentColorRes(context: Context, @ColorRes color: Int, colorEntity: AgentColorEntity.ColorEntity): Int {
        LogUtils.log("mappingColorRes:$color,agentColor:$colorEntity")
        return when (color) {
            R.color.theme_color_primary -> Color.parseColor(colorEntity.global)
            R.color.theme_color_primary_dark -> Color.parseColor(colorEntity.dark)
            R.color.theme_background -> Color.parseColor(colorEntity.background)
            R.color.theme_selector_normal -> Color.parseColor(colorEntity.selectorNormal)
            R.color.theme_home_tab_selector_normal -> Color.parseColor(colorEntity.homeTabSelectorNormal)
            R.color.theme_line -> Color.parseColor(colorEntity.underline)
            R.color.theme_card_bg_start -> Color.parseColor(colorEntity.cardBgStart)
            R.color.theme_card_bg_end -> Color.parseColor(colorEntity.cardBgEnd)
            R.color.theme_card_bg_mask -> Color.parseColor(colorEntity.cardBgMask)
            R.color.theme_page_color -> Color.parseColor(colorEntity.pageColor)
            else -> -1
        }
    }

    /**
     * Builds the resource name of the themed variant. For example, theme "blue" with
     * R.color.theme_card_bg_end gives "blue_card_bg_end", while the primary color uses the bare
     * theme id as its name.
     */
    private fun colorResToName(@ColorRes color: Int, theme: String): String? =
        when (color) {
            R.color.theme_color_primary -> theme
            R.color.theme_color_primary_dark -> "${theme}_dark"
            R.color.theme_background -> "${theme}_background"
            R.color.theme_selector_normal -> "${theme}_selector_normal"
            R.color.theme_home_tab_selector_normal -> "${theme}_home_tab_selector_normal"
            R.color.theme_line -> "${theme}_line"
            R.color.theme_card_bg_start -> "${theme}_card_bg_start"
            R.color.theme_card_bg_end -> "${theme}_card_bg_end"
            R.color.theme_card_bg_mask -> "${theme}_card_bg_mask"
            R.color.theme_page_color -> "${theme}_page_color"

            else -> null
        }

    /**
     * Same naming as colorResToName, but matched by exact int equality on the color value rather
     * than by resource id.
     */
    private fun colorIntToName(@ColorInt color: Int, theme: String): String? =
        when (color) {
            253383848 -> theme
            251730253 -> "${theme}_dark"
            16120061 -> "${theme}_background"
            10200763 -> "${theme}_selector_normal"
            6846616 -> "${theme}_home_tab_selector_normal"
            16564582 -> "${theme}_line"
            253383849 -> "${theme}_card_bg_start"
            251730252 -> "${theme}_card_bg_end"
            255752395 -> "${theme}_card_bg_mask"
            else -> null
        }

    /**
     * Resolution order: the default theme returns the plain resource color; otherwise the agent
     * color, then the resource named by colorResToName, then the original id.
     */
    @Keep
    @JvmStatic
    fun replaceColorById(context: Context, @ColorRes colorId: Int): Int {
        if (isDefaultTheme()) {
            return ContextCompat.getColor(context, colorId)
        }
        val themeTmp = currentTheme
        val agentColor = replaceAgentColorRes(context, colorId, themeTmp)
        if (agentColor != null) {
            return agentColor
        }
        // getIdentifier yields 0 when no resource has that name, so the > 0 test falls back to the
        // original id. For example, theme "blue" with no "blue_line" color gives theme_line's own
        // color.
        val newColorId = colorResToId(context, colorId, themeTmp)
        return ContextCompat.getColor(context, if (newColorId > 0) newColorId else colorId)
    }

    @Keep
    @JvmStatic
    fun isDefaultTheme(): Boolean = "ase_default" == getTheme()

    /**
     * Uses the entity's channel as the theme id, under the same login check as the string
     * overload.
     */
    @Keep
    @JvmStatic
    fun setTheme(agentColorEntity: AgentColorEntity) {
        setTheme(agentColorEntity.channel)
    }

    /**
     * 切换主题皮肤
     * @param ignoreLogin false 登录后才能更换皮肤，true 可以不登录更换皮肤
     */
    @Keep
    @JvmStatic
    fun setTheme(themeId: String, ignoreLogin: Boolean = false) {
        // Without ignoreLogin, a logged-out user keeps the current theme and no event is posted.
        if (!ignoreLogin && !LoginUtils.isLogin()) {
            LogUtils.logInfo("未登录，不切换主题")
            return
        }
        // Writes before posting, so any handler reading getTheme sees the new id.
        KeyValueStore.encode("theme_current", themeId)
        EventBusHelper.post("msg_theme_changed")
    }

    fun resetDefaultTheme() {
        // Passes ignoreLogin = true, so the reset happens even when no user is logged in.
        ThemeHelper.setTheme("ase_default", true)
    }

    /**
     * Returns -1 when the color has no themed name or the lookup throws, and 0 when the name
     * exists but no such resource is defined; getThemedColor treats both as not found through its
     * > 0 test.
     */
    @ColorRes
    fun colorIntToId(context: Context, @ColorInt color: Int, theme: String): Int =
        colorIntToName(color, theme)?.takeIf { !TextUtils.isEmpty(it) }?.run {
            try {
                context.resources.getIdentifier(this, "color", context.packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        } ?: -1

    /**
     * Falls back to the given colorId when no name applies or the lookup throws, but still returns
     * 0 when getIdentifier finds nothing.
     */
    @ColorRes
    fun colorResToId(context: Context, @ColorRes colorId: Int, theme: String): Int {
        colorResToName(colorId, theme)?.takeIf { !TextUtils.isEmpty(it) }?.run {
            return try {
                context.resources.getIdentifier(this, "color", context.packageName)
            } catch (e: Exception) {
                e.printStackTrace()
                colorId
            }
        }
        return colorId
    }

    /**
     * 刷新页面主题
     */
    fun refreshActivityTheme(context: Context) {
        // Refreshes the activity behind context through DrawableTinter, passing
        // TaskDescriptionThemer as the refresh callback.
        DrawableTinter.refreshActivity(context, TaskDescriptionThemer(context))

        val activity = DrawableTinter.getActivity(context)
        // Only AutoRefreshFragmentActivity screens redraw their background here; other activities
        // get the tinter refresh alone.
        if (activity is AutoRefreshFragmentActivity) {
            activity.refreshBackground()
        }
    }

    /**
     * Raw-color counterpart of replaceColorById; any value outside colorIntToName's list comes
     * back unchanged.
     */
    fun getThemedColor(context: Context, @ColorInt originColor: Int): Int {
        if (isDefaultTheme()) {
            return originColor
        }
        val themeTmp = currentTheme
        // Agent colors go first; null here means no agent color applied, either because none is
        // stored, the color is not one of the mapped values, or parsing failed.
        val agentColor = replaceAgentColorInt(context, originColor, themeTmp)
        if (agentColor != null) {
            return agentColor
        }
        val newColorId = colorIntToId(context, originColor, themeTmp)
        return if (newColorId > 0) ContextCompat.getColor(context, newColorId) else originColor
    }

    /**
     * 生命周期变化时皮肤相关处理
     */
    fun registerThemeCallbacks(application: GlobalApp) {
        // One refresher is registered with both the event bus and the activity lifecycle, so theme
        // events and resume callbacks share its pending map.
        DrawableTinter.init(application)
        // 皮肤切换通知和生命周期
        val refresher = ActivityThemeRefresher()
        EventBusHelper.register(refresher)
        application.registerActivityLifecycleCallbacks(refresher)
    }

    /**
     * 监听生命周期变化，对切换主题皮肤的页面进行刷新
     */
    class ActivityThemeRefresher : Application.ActivityLifecycleCallbacks {
        /**
         * Keyed by ActivityTracker.keyOf; holds activities whose theme is stale. The event handler
         * fills it, and the lifecycle callbacks drain it, all on the main thread.
         */
        private var pendingActivities = HashMap<String, Activity>()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            val activityTag = getActivityTag(activity)
            // Refreshes at most once per theme change, because the entry is removed right after
            // the refresh.
            if (pendingActivities.containsKey(activityTag)) {
                refreshActivityTheme(activity)
                pendingActivities.remove(activityTag)
                LogUtils.log("refresh activity theme:$activity")
            }
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        /**
         * Drops the entry so a destroyed activity is neither kept in the map nor refreshed later.
         */
        override fun onActivityDestroyed(activity: Activity) { pendingActivities.remove(getActivityTag(activity)) }
        private fun getActivityTag(activity: Activity): String = ActivityTracker.keyOf(activity)

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: BusEvent) {
            LogUtils.log(" receive msg: $event")
            if ("msg_theme_changed" == event.message) {
                // Rebuilt from scratch on each change, so entries left pending from an earlier
                // change are covered again by this snapshot.
                pendingActivities.clear()
                pendingActivities.putAll(ActivityTracker.getInstance().activityMap)
                val currentActivity = ActivityTracker.getInstance().currentActivity
                var currentRefreshed = false

                for (entry in pendingActivities.entries) {
                    LogUtils.log("remaining activity tag: %s, activity: %s", entry.key, entry.value)
                    val activity: Activity? = entry.value
                    // Only host activities get fragment handling; the others stay pending until
                    // their next resume.
                    if (activity is FragmentActivity && activity is ThemeFragmentHost) {
                        val host = activity as ThemeFragmentHost
                        val allFragments = ArrayList(
                            host.fragments
                        )
                        // A host with no stored fragments is skipped without setFragments; if it
                        // is the current activity, it is refreshed after the loop instead.
                        if (ListUtils.isEmpty(allFragments)) continue
                        if (activity == currentActivity) {
                            refreshActivityTheme(activity)
                            currentRefreshed = true
                            val fragmentManager =
                                (activity as FragmentActivity).supportFragmentManager
                            // Fragments attached to the visible activity are retinted now through
                            // their views; a fragment without a view passes null to refreshView.
                            for (fragment in fragmentManager.fragments) {
                                LogUtils.log("refresh current fragment:$fragment")
                                DrawableTinter.refreshView(fragment.view, null)
                            }
                            val current = fragmentManager.fragments
                            // Drops the fragments just refreshed from the host's list. For
                            // example, a host listing A, B and C with only A attached keeps B and
                            // C.
                            allFragments.removeAll(current.toSet())
                        }
                        // Hosts that are not current get their copied list written back unchanged.
                        host.setFragments(allFragments)
                        LogUtils.log("allFragments:$allFragments")
                    }
                }
                if (currentActivity != null) {
                    // The current activity is refreshed by now and must not be refreshed again on
                    // resume.
                    if (!currentRefreshed) refreshActivityTheme(currentActivity)
                    pendingActivities.remove(getActivityTag(currentActivity))
                }
            }
        }
    }

    /**
     * 根据Activity类型判断是否支持皮肤更换
     */
    interface ThemeFragmentHost {
        /**
         * The refresher copies this list before editing it and writes the result back through
         * setFragments.
         */
        val fragments: ArrayList<Fragment>

        fun setFragments(fragments: List<Fragment>)
    }

    /**
     * Resolves colorPrimary from the context given at construction, not from the activity passed
     * to the callback.
     */
    class TaskDescriptionThemer internal constructor(private val context: Context) :
        DrawableTinter.RefreshCallback {
        override fun onActivityRefreshed(activity: Activity) {
            // Label and icon are null, so only the task color comes from the theme.
            activity.setTaskDescription(
                ActivityManager.TaskDescription(
                    null, null,
                    DrawableTinter.getAttrColor(context, android.R.attr.colorPrimary)
                )
            )
        }

        /**
         * Views need no extra handling; only the activity-level callback does work.
         */
        override fun onViewRefreshed(view: View) {}
    }
}
