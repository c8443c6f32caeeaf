/*
 * Runs the startup sequence and then routes the user to the first real screen. Once the page is
 * ready, a root check decides whether anything happens at all: on a device it flags, no navigation
 * is ever scheduled. Otherwise initApp runs through ThreadUtils. It resets and reloads language
 * data, copies the English language file into the files directory, installs certificates and
 * starts the airport, country-code and packet fetches. It then posts navigateNext on a main-looper
 * handler one second later. navigateNext picks the target screen from login state, the welcome
 * flag, network and biometric availability, finishes the splash and, half a second later, starts
 * the force-update check.
 */
package com.lantavo.global.activity.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import airport.nearby.AirportSearchUtils
import airport.nearby.RootDeviceChecker
import app.support.AppDataManager
import app.support.CertificateFiles
import app.support.OfflinePacketManager
import app.ui.AutoRefreshFragmentActivity
import app.util.AppUtils
import app.util.ActivityNavigator
import app.util.FileUtils
import app.util.ThreadUtils
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.utils.LoginUtils
import com.lantavo.intlapp.utils.NetWorkUtils
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import storage.KeyValueStore
import offlinecache.AirportListLoader
import startup.LaunchTasks
import me.jessyan.autosize.internal.CancelAdapt

class SplashActivity : AutoRefreshFragmentActivity(), CancelAdapt {
    /**
     * Bound to the main looper, so delayed navigateNext calls run on the UI thread. onDestroy
     * clears it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val navigateRunnable = Runnable { this.initApp() }

    override fun onPageReady() {
        super.onPageReady()
        if (!RootDeviceChecker.checkRootDevice()) {
            scheduleNavigation()
        }
    }

    private fun scheduleNavigation() {
        ThreadUtils.submitTask(this.navigateRunnable)
    }

    override fun bindViews() {
    }

    override fun getLayoutResId(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.init(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun initApp() {
        // Any exception skips the remaining steps, including initSdks; navigation is still
        // posted from the catch block.
        try {
            LaunchTasks.run()
            LanguageManager.clearCurrentCache()
            saveRecopyFlag(false)
            LogUtils.log("旧版升级需要重新拷贝语言包")
            LanguageManager.reloadLanguage()
            FileUtils.copyAssetToFile(applicationContext, applicationContext.filesDir.path, "en-US.json")
            CertificateFiles.installCertificates(this)
            this.initSdks()
        } catch (e: Exception) {
            e.printStackTrace()
            handler.postDelayed(Runnable { this.navigateNext() }, 1000)
        }
    }

    /**
     * The key joins the fixed prefix with the current version name, so each version keeps its own
     * flag. For example, version "3.1" uses "require_recopy_files_13.1".
     */
    private fun saveRecopyFlag(requireRecopyLanguages: Boolean) {
        KeyValueStore.putBoolean(
            "require_recopy_files_1" + AppUtils.getVersionName(this),
            requireRecopyLanguages
        )
    }

    private fun initSdks() {
        AirportSearchUtils.setDefaultAirport(null)
        val loader = AirportListLoader
        loader.fetchCountryCodes(applicationContext)
        loader.fetchAirports()
        OfflinePacketManager.fetchPacketInfo(applicationContext)
        // Navigation waits one second after the fetches are started, not after they finish.
        handler.postDelayed(Runnable { this.navigateNext() }, 1000)
    }

    private fun navigateNext() {
        // Skips navigation when the splash is already finishing or destroyed, so a delayed post
        // cannot start a second screen.
        if (isFinishing || isDestroyed) return
        var target: Class<*> = MainActivity::class.java
        // A logged-in user always goes to MainActivity. A logged-out user goes to Welcome when the
        // welcome flag is set, then to biometric or password login when the network is up, and
        // otherwise stays on MainActivity.
        if (!LoginUtils.isLogin()) {
            if (AirportSearchUtils.getShowWelcome()) {
                target = WelcomeActivity::class.java
            } else if (NetWorkUtils.isNetworkAvailable(applicationContext)) {
                target = if (AppBiometricManager.canUseBiometricLogin()) {
                    BiometricLoginActivity::class.java
                } else {
                    LoginActivity::class.java
                }
            }
        }

        ActivityNavigator.startClass(this, target)
        finish()
        // This post is made through ThreadUtils, not through the handler, so onDestroy does not
        // remove it.
        ThreadUtils.postToMainDelayed(Runnable { this.initTracking() }, 500)
    }

    private fun initTracking() {
        AppDataManager.checkForceUpdate(applicationContext)
    }

    companion object SplashStarter
}
