/*
 * Sets up the app's shared libraries once per launch of the main process, then answers their
 * callbacks. The application object registers itself as the theme, HTTP config, activity
 * visibility and request callback. Calls such as color lookups or interceptor requests therefore
 * come back here. Color requests go to ThemeHelper, and each network call gets new header,
 * callback and interceptor objects. Other processes skip all setup, so getInstance stays null
 * there.
 */
package com.lantavo.global

import android.content.Context
import android.util.SparseArray
import androidx.annotation.Keep
import androidx.multidex.MultiDexApplication
import airport.nearby.AccessibilityAnnouncer
import config.LogSettings
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.SplashActivity
import com.lantavo.global.ui.AppLoadMaster
import com.lantavo.global.utils.LoginUtils
import com.lantavo.global.utils.ThemeHelper
import com.lantavo.intlapp.dpviews.DpViewsConfig
import com.lantavo.intlapp.dpviews.DpViewsManager
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.dpviews.LoadMasterFactory
import com.lantavo.intlapp.utils.language.LocaleHelper
import com.example.dpnetword.callback.HttpCallBack
import common.ui.text.font.FontUtils
import net.melsatia.RequestHeaderProvider
import app.http.HttpManager
import java.util.LinkedList
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import me.weishu.reflection.Reflection
import app.network.CommonHeaders
import app.network.ResponseHandler
import app.network.SignInterceptor
import app.network.ApiHostInterceptor
import okhttp3.Interceptor
import requests.RequestClient
import services.ServiceRegistry
import storage.KeyValueStore
import typeface.FontKey
import typeface.FontManager
import typeface.FontSizeRule
import app.util.ActivityTracker
import app.util.AppUtils
import util.ProcessUtils

class GlobalApp : MultiDexApplication(), DpViewsConfig.ThemeCallback, HttpManager.ConfigProvider,
    ActivityTracker.VisibilityListener, RequestClient.Callback {

    override fun getAppContext(): Context {
        return this
    }

    /**
     * Unseal runs right after the base context is attached, before onCreate starts any setup.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Reflection.unseal(base)
    }

    override fun getCertProvider(): RequestHeaderProvider {
        return CommonHeaders()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            val isSplash = ActivityTracker.getInstance().currentActivity is SplashActivity
        }
        AccessibilityAnnouncer.setup(this)
    }

    override fun getDefaultCallback(): HttpCallBack.TypedCallBack<*> {
        return ResponseHandler()
    }

    override fun resolveThemeColor(context: Context, color: Int): Int {
        return ThemeHelper.getThemedColor(context, color)
    }

    /**
     * Builds a new map on each call, with both interceptors in one list under key 10, in the order
     * they were added.
     */
    override fun getInterceptors(): SparseArray<LinkedList<Interceptor>> {
        val sparseArray = SparseArray<LinkedList<Interceptor>>()
        val list = LinkedList<Interceptor>()
        list.add(SignInterceptor())
        list.add(ApiHostInterceptor())
        sparseArray.put(10, list)
        return sparseArray
    }

    override fun replaceColor(context: Context, colorId: Int): Int {
        return ThemeHelper.replaceColorById(context, colorId)
    }

    override fun onCreate() {
        super.onCreate()
        // Secondary processes return before currentApp is set, so none of the libraries below are
        // set up there.
        if (!ProcessUtils.isMainProcess(this)) {
            // 不在主进程
            return
        }
        currentApp = this
        val debug = LogSettings.LOGCAT_SHOW
        AppUtils.init(this, debug)
        DpViewsConfig.init(this, debug)
        HttpManager.init(this)
        // The flag defaults to true, so on a first launch the saved language info is cleared once
        // and the flag is then stored as false. This runs before LanguageManager.init, which
        // therefore starts from the cleared state.
        if (KeyValueStore.getBoolean("require_clear_cache", true)) {
            LanguageManager.clearLanguageInfo()
            KeyValueStore.putBoolean("require_clear_cache", false)
            LogUtils.log("clear mmkv data")
        }
        LocaleHelper.separator = "-"
        LanguageManager.init(this)
        // The app passes itself as the listener, so visibility changes arrive in
        // onVisibilityChanged.
        ActivityTracker.init(this, this)
        ServiceRegistry.getManager().register(this)
        DpViewsManager.getInstance().register(this)
        // Load views built through this lambda are AppLoadMaster instances, which
        // LoadMasterCallback later asks to update their theme.
        LoadMasterFactory.getInstance().setup(this,
            { context -> createLoadMaster(context) },
            LoadMasterCallback())
        initTypefaceSizes()
        ThemeHelper.registerThemeCallbacks(this)
        AccessibilityAnnouncer.initialize(this)
        // Every main-process start ends by logging the user out.
        LoginUtils.logout()
    }

    /**
     * The rule is registered with FontManager before its sizes are copied into the FontUtils
     * defaults. Style 0 goes with size 5 and style 1 with 8, matching TypefaceSizeRule.
     */
    private fun initTypefaceSizes() {
        val rule = TypefaceSizeRule()
        FontManager.getInstance().addRule(rule)
        FontUtils.defaultFontSize = rule.resolveSize(5, 0)
        FontUtils.boldFontSize = rule.resolveSize(8, 1)
    }

    class LoadMasterCallback : LoadMasterFactory.Callback {

        override fun onLoadMasterStarted(loadMaster: LoadMaster?) {
        }

        /**
         * A null load view skips both steps. Otherwise its loading view, if present, gets the
         * themed theme_background color, and AppLoadMaster instances also refresh their theme.
         */
        override fun onLoadMasterDisplayed(loadMaster: LoadMaster?) {
            if (loadMaster != null) {
                val loadingView = loadMaster.loadingView
                if (loadingView != null) {
                    val context: Context = loadMaster.context
                    loadingView.setBackgroundColor(
                        ThemeHelper.replaceColorById(
                            context,
                            R.color.theme_background
                        )
                    )
                }
            }
            if (loadMaster is AppLoadMaster) {
                loadMaster.updateTheme()
            }
        }
    }

    class TypefaceSizeRule : FontSizeRule() {
        /**
         * Only style 1 maps to 8; every other style, such as 0 or 2, maps to 5.
         */
        override fun getSizeForTypeface(defaultTypeface: FontKey): Int {
            val style = defaultTypeface.style
            // style 1 is bold
            return if (style == 1) {
                8
            } else 5
        }
    }

    companion object {

        /**
         * Set only in the main-process onCreate, so it stays null before that and in other
         * processes.
         */
        private var currentApp: GlobalApp? = null

        /**
         * JvmStatic lets Java code call GlobalApp.getInstance() directly, and callers must handle
         * null.
         */
        @Keep
        @JvmStatic
        fun getInstance(): GlobalApp? {
            return currentApp
        }

        private fun createLoadMaster(context: Context): LoadMaster {
            return AppLoadMaster(context)
        }
    }
}
