/*
 * Keeps the signed-in user in memory, with a copy in the key-value store under "user_cache", and
 * drives login, logout and the login screens. A standard login first gets a public key, then calls
 * requestLogin. A biometric login calls requestLogin directly. Success goes through
 * handleLoginResult into completeLogin, which stores the user, posts "msg_login_success", starts
 * data fetches and syncs the saved biometric data. isLogin, getToken and the Authorization header
 * all read the user through getCurrentUser, which loads it lazily from the store.
 * startLoginForResult launches a login screen with request code 123 and flags that
 * handleLoginRequest reads back; obtainLoginResult decodes the returned "user" extra.
 */
package com.lantavo.global.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams

import airport.nearby.AirportSearchUtils
import airport.nearby.MembershipRepository
import airport.nearby.OfflineAccessStore

import app.crypto.AesCbcCipher
import app.crypto.KeyManager
import app.crypto.PasswordEncryptor

import net.melsatia.HttpLogger

import com.lantavo.global.GlobalApp
import com.lantavo.global.activity.biometric.BiometricLoginActivity
import com.lantavo.global.activity.common.LoginActivity
import com.lantavo.global.manager.AppBiometricManager
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.UserInfo
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity

import app.support.OfflinePacketManager
import app.support.ProductSupportChecker

import app.util.ActivityNavigator
import app.util.ActivityTracker
import app.util.ResultRequester

import language.LanguageManager

import offlinecache.AirportListLoader

import com.lantavo.intlapp.utils.LogUtils

import com.lantavo.intlapp.utils.event.EventBusHelper

import storage.KeyValueStore

/**
 * 登录工具类，管理用户登录相关操作
 *
 */
object LoginUtils {
    /**
     * In-memory user; null means not yet loaded. getCurrentUser fills it from "user_cache", and
     * logout clears it under the same lock as the cache.
     */
    private var currentUser: UserInfo? = null

    /**
     * The latest server logout call, cancelled before a new one is started from logout.
     */
    private var logoutRequest: Cancelable? = null

    /**
     * 回调
     *
     */
    interface LoginCallback {
        /**
         * 成功回调
         */
        fun onSuccess(data: UserInfo)

        /**
         * 错误回调
         */
        fun onFailure(errorMsg: ErrorEntity?, responseEntity: BaseResponseEntity<UserInfo>?)
    }

    /**
     * 退出登录，清除本地缓存的用户信息
     */
    fun logout() {
        // isLogin goes through getCurrentUser, so on a cold start this check first loads the
        // cached user.
        if (isLogin()) {
            HttpLogger.cancelRequest(logoutRequest, "LoginUtils")
            // The header is built before the cache is cleared, because getToken returns null once
            // the user is gone.
            logoutRequest = logoutByToken(getAuthorizationHeader())

            // 清缓存
            // Under the lock of getCurrentUser, cache first: a lazy load on another thread (request
            // headers) can't bring the user back between the two steps.
            synchronized(this) {
                clearUserCache()
                currentUser = null
            }
            LogUtils.debug("logout, clear user")
            // Listeners get the event only after the user is gone, so a getCurrentUser call from
            // them returns null.
            EventBusHelper.post("msg_logout")
        }
        // 清除主题配置
        ThemeHelper.resetDefaultTheme()
    }

    /**
     * 通知服务端注销当前令牌，不处理返回结果
     */
    private fun logoutByToken(authorization: String): Cancelable? {
        // The response body is ignored; the call only tells the server to drop the token sent in
        // the header.
        val params = RequestParams("https://api.example/app/login/logoutByToken")
        params.addHeader("Authorization", authorization)
        val app = GlobalApp.getInstance()
        return HttpUtils.postJson<BaseResponseEntity<*>>(
            params, object : GlobalHttpCallback<BaseResponseEntity<*>>(app, false) {
                override fun onSuccess(response: BaseResponseEntity<*>?) {
                }
            })
    }

    /**
     * 使用账号密码登录
     */
    fun loginWithStandard(
        account: String?,
        password: CharSequence,
        builder: HttpCallBack.Builder,
        callback: LoginCallback?
    ) {
        // 获取公钥后，再请求登录
        val context = builder.context
        // The password is encrypted with this key in requestLogin, so the login request goes out
        // only once the key callback fires.
        KeyManager.requestPublicKey(context, object : KeyManager.PublicKeyCallback {
            override fun onPublicKey(publicKey: String) {
                requestLogin(account, password, null, publicKey, builder, callback)
            }
        })
    }

    /**
     * 使用生物识别登录
     */
    fun loginWithBiometric(
        userId: String?,
        biometricToken: String?,
        builder: HttpCallBack.Builder,
        callback: LoginCallback
    ) {
        requestLogin(userId, null, biometricToken, null, builder, callback)
    }

    /**
     * The request branch is picked by which argument is non-null. A password sends "userName", the
     * encrypted password and type "1". A biometric token sends "userId", the decrypted token and
     * type "2". In both branches, account fills the id field.
     */
    fun requestLogin(
        account: String?,
        password: CharSequence?,
        biometricToken: String?,
        publicKey: String?,
        builder: HttpCallBack.Builder,
        callback: LoginCallback?
    ) {
        val params = RequestParams("https://api.example/app/login/loginAndGenToken")
        if (password != null) {
            // 普通登录用用户名 + 密码 加密上传
            params.putJson("userName", account)
            params.putJson("password", PasswordEncryptor.encrypt(password, publicKey))
            params.putJson("type", "1")
        }
        if (biometricToken != null) {
            // 生物识别登录用用户id + 令牌登录
            params.putJson("userId", account)
            params.putJson("biometricToken", AesCbcCipher.decrypt(biometricToken, null))
            params.putJson("type", "2")
        }
        HttpUtils.postJson<BaseResponseEntity<UserInfo>>(
            params, object : GlobalHttpCallback<BaseResponseEntity<UserInfo>>(builder) {
                override fun onSuccess(response: BaseResponseEntity<UserInfo>?) {
                    val user = response?.result
                    // A response with no result is reported to the callback as a failure, with a
                    // localized message and the raw response.
                    if (user == null) {
                        callback?.onFailure(
                            ErrorEntity().apply { errMsg = LanguageManager.getString("error_unexpected") },
                            response
                        )
                    } else handleLoginResult(user, callback)
                }

                override fun shouldHandleError(
                    errorEntity: ErrorEntity?, response: BaseResponseEntity<UserInfo>?
                ): Boolean {
                    // Server and network errors go to the caller's callback with the raw response;
                    // a null callback drops them.
                    callback?.onFailure(errorEntity, response)
                    return false
                }
            })
    }

    /**
     * 提供 Java 代码调用，不带回调的登录跳转
     *
     * @param context context
     * @param eventName 登录来源
     */
    @Keep
    @JvmStatic
    fun toLogin(context: Context, eventName: String?) {
        startLoginActivity(context, null, eventName)
    }

    /**
     * Java 代码调用来检测登录结果
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Keep
    @JvmStatic
    fun obtainLoginResult(requestCode: Int, resultCode: Int, data: Intent?): UserInfo? {
        // 123 is the request code set by startLoginForResult, and "user" is the extra that
        // routeAfterLogin puts in the OK result.
        if (requestCode == 123
            && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user")
        ) {
            return data.getParcelableExtra("user")
        }
        return null
    }

    /**
     * 启动登录页面
     */
    fun startLoginForResult(
        activity: FragmentActivity, productType: String?, code: String?,
        callback: ResultRequester.ActivityResultCallback
    ) {
        // Biometric login is offered only when AppBiometricManager allows it; otherwise the
        // password screen is used.
        val cls =
            if (AppBiometricManager.canUseBiometricLogin()) BiometricLoginActivity::class.java else LoginActivity::class.java
        // "send_login_result" makes handleLoginRequest in the launched screen return a result
        // instead of just logging in.
        val requestData = Bundle().also { it.putBoolean("send_login_result", true) }
        // code and product_type are passed only when both are non-empty.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(productType)) {
            requestData.putBoolean("check_product", false)
            requestData.putString("code", code)
            requestData.putString("product_type", productType)
        }
        ActivityNavigator.startClassForResultWithExtras(
            activity, cls, requestData, 123, callback
        )
    }


    /**
     * @param context context
     */
    fun launchLogin(context: Context) {
        toLogin(context, null)
    }

    fun startLoginActivity(context: Context, bundle: Bundle?, eventName: String?) {
        // Any existing session is logged out first, so the login screen always starts signed out.
        if (isLogin()) logout()
        val data = bundle ?: Bundle()
        // The caller's bundle is changed in place, not copied, when one is given.
        data.putString("from", eventName)
        LogUtils.debug("toLogin, from: $eventName")

        // 当前页面就是登录页面的情况下，不再次启动登录页面
        val activity = ActivityTracker.getInstance().currentActivity
        val cls = if (AppBiometricManager.canUseBiometricLogin())
            BiometricLoginActivity::class else LoginActivity::class
        // The compare uses simple class names; if the front screen already has the chosen login
        // class's name, nothing new is started.
        if (activity == null || cls.simpleName != activity.javaClass.simpleName) {
            ActivityNavigator.startClassWithExtras(context, cls.java, data)
        }
    }

    /**
     * 判断用户是否登录
     */
    @JvmStatic
    @Keep
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getToken())
    }

    /**
     * 获取当前用户信息
     */
    fun getCurrentUser(): UserInfo? {
        // Double-checked load: the second check inside the lock keeps two threads from both
        // reading the store, and logout clears the user under the same lock.
        if (null == currentUser) {
            synchronized(this) {
                if (null == currentUser) {
                    currentUser = KeyValueStore.get("user_cache", UserInfo::class.java)
                }
            }
        }
        return currentUser
    }

    /**
     * 更新当前用户信息
     */
    fun updateUser(data: UserInfo) {
        // Replaces the user in memory and in the store, but without the events, fetches and
        // biometric sync of completeLogin.
        currentUser = data
        cacheUser(data)
    }

    fun getSavedAccount(): String? = KeyValueStore.getString("login_account")

    fun getAuthorizationHeader(): String {
        return "Bearer ${getToken()}"
    }

    fun getToken(): String? {
        // Called for its side effect of loading currentUser from the store when it is still null.
        getCurrentUser()
        return currentUser?.token
    }

    fun saveLoginAccount(account: String?) {
        KeyValueStore.put("login_account", account)
    }

    private fun handleLoginResult(
        user: UserInfo, callback: LoginCallback?, notify: Boolean = true
    ) {
        completeLogin(user)

        // notify defaults to true, and the only caller here passes no value, so the callback fires
        // whenever it is non-null.
        if (notify && callback != null) {
            callback.onSuccess(user)
        }
    }

    fun completeLogin(user: UserInfo) {
        // Memory and store are updated before the event is posted, so listeners that read
        // getCurrentUser see the new user.
        currentUser = user

        cacheUser(user)
        AirportSearchUtils.setShowWelcome(false)
        EventBusHelper.post("msg_login_success")
        OfflineAccessStore.setLastAccessUserId(user.id)
        MembershipRepository.fetchMembership(GlobalApp.getInstance(), true, null)
        AirportListLoader.fetchAirports()
        OfflinePacketManager.fetchPacketInfo(GlobalApp.getInstance())

        // 同步本地保存的生物登录信息
        AppBiometricManager.getPrivateInfo()?.also {
            // Saved biometric data belongs to one user id. A different id removes it. The same id
            // gets the new biometricToken saved.
            if (user.id != it.userId) {
                // 登录账号发生了变化，删除之前可能保存的本地生物登录信息
                AppBiometricManager.removePrivateInfo()
            } else {
                // 更新生物登录里保存的用户令牌
                it.token = user.biometricToken
                AppBiometricManager.savePrivateInfo(it)
            }
        }
    }

    private fun cacheUser(user: UserInfo) {
        KeyValueStore.put("user_cache", user)
    }

    private fun clearUserCache() {
        KeyValueStore.remove("user_cache")
    }

    /**
     * 当前是否有个登录请求
     */
    fun handleLoginRequest(
        activity: FragmentActivity, userInfo: UserInfo, productType: String?
    ): Boolean {
        // Only screens opened by startLoginForResult carry this flag; false tells the caller to go
        // on with its normal flow.
        val needSend = activity.intent.getBooleanExtra("send_login_result", false)
        if (needSend) {
            // Without the flag this defaults to false, so the user is routed at once with
            // isSupport true.
            val needCheckProduct = activity.intent.getBooleanExtra("check_product", false)
            if (!needCheckProduct) {
                routeAfterLogin(activity, userInfo, true)
            } else {
                ProductSupportChecker.checkProductSupport(
                    activity,
                    productType,
                    activity.intent.getStringExtra("code"),
                    object : ProductSupportChecker.SupportStateListener {
                        override fun onResult(isSupport: Boolean) {
                            routeAfterLogin(activity, userInfo, isSupport)
                        }
                    })
            }
        }
        return needSend
    }

    private fun routeAfterLogin(
        activity: FragmentActivity, userInfo: UserInfo, isSupport: Boolean
    ) {
        // The event is posted on both paths, carrying the support flag, before the screen closes.
        EventBusHelper.post("msg_require_login_success", isSupport)
        if (isSupport) {
            val data = Bundle()
            data.putParcelable("user", userInfo)
            // The "user" extra sent with the OK result is what obtainLoginResult reads back.
            ActivityNavigator.finishWithOkResult(activity, data)
        } else {
            activity.finish()
        }
    }
}
