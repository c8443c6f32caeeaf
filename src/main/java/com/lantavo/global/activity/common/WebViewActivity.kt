/*
 * Hosts a pooled BridgeWebView that loads the URL passed in the intent, shows load progress and
 * page titles, and prompts the user on SSL errors. The calls run in order: init reads the URL and
 * optional user JSON, bindViews takes a WebView from the pool and wires its clients, and
 * onPageReady loads the URL. A navigation whose query carries a paymentId ends the activity with
 * that id as an OK result, which getPaymentIdFromResult reads back under request code 111. The web
 * client and the bridge handler share pageFinished and showTitle, so the title bar's visibility is
 * applied right away or held until the page finishes.
 */
package com.lantavo.global.activity.common

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.JsBridgeDataEntity
import com.lantavo.global.net.entity.JsHandlerEntity
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.global.utils.LoginUtils
import com.lantavo.intlapp.dpviews.MyWebChromeClient
import com.lantavo.intlapp.dpviews.WebViewPool
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

import app.ui.AutoRefreshFragmentActivity
import app.util.ActivityNavigator
import app.util.ResultRequester
import app.util.SchemeUtils
import app.util.WebUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.lantavo.intlapp.dpviews.dialogs.DialogHelper
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import json.JsonUtils
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils

import me.jessyan.autosize.internal.CancelAdapt

class WebViewActivity : AutoRefreshFragmentActivity(), CancelAdapt {

    /**
     * Formatted from the "url" extra in init, and also the origin that isRequestedOrigin checks
     * the current page against.
     */
    private var url: String? = null
    /**
     * User JSON from buildUserDataJson; null when start was not asked for user data or nobody is
     * logged in.
     */
    private var dataToSend: String? = null
    private var webView: BridgeWebView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set by the bridge handler from hideHead and applied by onPageFinished, so a request that
     * arrives mid-load is not lost.
     */
    private var showTitle = true
    /**
     * False from page start or an overridden navigation until onPageFinished, which tells the
     * bridge handler whether to apply the title bar now or defer it.
     */
    private var pageFinished = true

    override fun getLayoutResId(): Int {
        return R.layout.activity_webview
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun onPageReady() {
        super.onPageReady()
        // init must already have set url; a null url loads an empty string.
        webView?.loadUrl(url ?: "")
    }

    override fun bindViews() {
        val flWebView = findViewById<FrameLayout>(R.id.fl_webview)
        progressBar = findViewById(R.id.progressBar)
        webView = WebViewPool.getInstance().getWebView(this)
        DensityUtils.adaptWebView(webView)
        // Index 0 places the WebView beneath any children already in the frame.
        flWebView.addView(webView, 0)
        setupWebView()
    }

    override fun init() {
        super.init()
        url = WebUtils.formatUrl(intent.getStringExtra("url"))
        dataToSend = intent.getStringExtra("data_to_send")
        LogUtils.i("open url: $url")
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun onBackPressed() {
        goBackOrExit()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_back) {
            goBackOrExit()
        }
    }

    private fun setupWebView() {
        webView!!.setWebViewClient(object : BridgeWebViewClient(webView) {
            override fun onReceivedSslError(
                webView: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Fallback text for primary errors not matched below, including a null error.
                var message = LanguageManager.getString("ssl_normal")
                when (error?.primaryError) {
                    SslError.SSL_UNTRUSTED -> {
                        message = LanguageManager.getString("ssl_untrusted")
                    }
                    SslError.SSL_EXPIRED -> {
                        message = LanguageManager.getString("ssl_expired")
                    }
                    SslError.SSL_IDMISMATCH -> {
                        message = LanguageManager.getString("ssl_idmismatch")
                    }
                    SslError.SSL_NOTYETVALID -> {
                        message = LanguageManager.getString("ssl_notytvalid")
                    }
                }
                // The shared explanation is appended after whichever specific message was chosen.
                message += LanguageManager.getString("ssl_message")
                MessageDialog.newInstanceWithButtons(
                    LanguageManager.getString("ssl_error_title"),
                    message,
                    true,
                    LanguageManager.getString("cancel"),
                    LanguageManager.getString("continue")
                ).setActionListener { _, which ->
                    if (which == 407) {
                        handler?.proceed()
                    } else {
                        handler?.cancel()
                    }
                }.show(supportFragmentManager, "")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                DialogHelper.dismiss(getProgressDialog())
                val title = view?.title
                // Marking the page finished before applying showTitle lets later bridge calls
                // change the title bar immediately.
                pageFinished = true
                setHeaderVisible(showTitle)
                setPageTitle(title)

                LogUtils.i("onPageFinished------>title = $title, textSize: ${titleView?.textSize}")

            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                LogUtils.i("shouldOverrideUrlLoading =$url")
                // Links that SchemeUtils handles natively are consumed and never load in the
                // WebView.
                if (SchemeUtils.handleUrl(this@WebViewActivity, url)) {
                    return true
                }
                // Only URLs outside the Yy scheme are checked for a payment id; for example
                // ...?paymentId=42 finishes the activity with paymentId "42" in the result bundle.
                if (!SchemeUtils.isYyScheme(url)) {
                    pageFinished = false
                    val paymentId = WebUtils.getQueryParameter(url, "paymentId")
                    LogUtils.d(String.format("%s paymentId = %s", url, paymentId))
                    if (!TextUtils.isEmpty(paymentId)) {
                        // The bundle is read back by getPaymentIdFromResult.
                        ActivityNavigator.finishWithOkResult(
                            this@WebViewActivity,
                            Bundle().also { res ->
                                res.putString("paymentId", paymentId)
                            })
                        finish()
                        return true
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                LogUtils.i("onReceivedError,errorCode=$errorCode" + "failingUrl=" + failingUrl)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                LogUtils.i("onPageStarted:$url")

                // A natively handled URL returns early and leaves pageFinished unchanged.
                if (SchemeUtils.handleUrl(this@WebViewActivity, url)) {
                    return
                }

                pageFinished = false
            }
        })
        webView?.webChromeClient = object : MyWebChromeClient(this) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar is hidden at 100 and otherwise shows the current value, so it reappears
                // when a new page starts loading.
                if (newProgress == 100) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = newProgress
                }
            }

            override fun onJsDialog(
                message: String?,
                url: String?,
                result: JsResult?,
                context: Context?
            ) {
                // Both buttons resolve the JsResult, so the page's script gets an answer; the page
                // URL serves as the dialog title.
                val builder = AlertDialog.Builder(context)
                builder.setMessage(message)
                builder.setTitle(url)
                builder.setPositiveButton(LanguageManager.getString("ok")) { _, _ ->
                    result?.confirm()
                }
                builder.setNegativeButton(LanguageManager.getString("cancel")) { _, _ ->
                    result?.cancel()
                }
                builder.create().show()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtils.i("------->onReceivedTitle = $title")
                // The title is set as soon as it arrives and is set again from view.title in
                // onPageFinished.
                setPageTitle(title)
            }
        }
        registerJsHandler()
    }

    private fun registerJsHandler() {
        // Bridge messages sent without a handler name arrive here.
        webView!!.setDefaultHandler(object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtils.i("------>data = $data")
                try {
                    // Malformed JSON throws here and is only logged by the catch below, with no
                    // reply sent.
                    val jsHandlerEntity = JSON.parseObject(data, JsHandlerEntity::class.java)
                    // When needLogin is "1", it opens login and returns before any reply is sent.
                    if ("1" == jsHandlerEntity.needLogin) {
                        LoginUtils.toLogin(this@WebViewActivity, "logout")
                        return
                    }
                    // When returnHTML is "0", the activity finishes, but the user data reply below
                    // can still be sent.
                    if ("0" == jsHandlerEntity.returnHTML) {
                        if (!TextUtils.isEmpty(jsHandlerEntity.appModule)) {
                            jsHandlerEntity.appModule
                        }
                        finish()
                    } else {
                        // Only a hideHead of "1" hides the title; any other value, including null,
                        // shows it.
                        showTitle = "1" != jsHandlerEntity.hideHead
                        setPageTitle(webView!!.title)
                        // Before the page finishes, onPageFinished applies showTitle instead.
                        if (pageFinished) {
                            setTitleBarVisible(showTitle)
                        }
                    }

                    //给Web页面返回数据时编辑
                    if (!TextUtils.isEmpty(dataToSend) && isRequestedOrigin(webView!!.url)) {
                        LogUtils.i("dataSendToWeb")
                        // The user JSON goes only as the reply to this message, and only to a page
                        // with the requested origin.
                        function?.onCallBack(dataToSend)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e.message ?: e.toString())
                }
            }
        })
    }

    private fun setHeaderVisible(visible: Boolean) {
        setTitleBarVisible(visible)
    }

    private fun isRequestedOrigin(pageUrl: String?): Boolean {
        val expected = Uri.parse(url ?: return false)
        val actual = Uri.parse(pageUrl ?: return false)
        // Without this check, two host-less URIs would match, because nullable equals treats null
        // == null as true.
        return expected.host != null &&
            expected.scheme.equals(actual.scheme, ignoreCase = true) &&
            expected.host.equals(actual.host, ignoreCase = true) &&
            expected.port == actual.port
    }

    private fun setPageTitle(title: String?) {
        titleView?.text = title
    }

    private fun goBackOrExit() {
        // Steps back through the page history first and leaves the activity only when there is
        // none.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Hands the view back to WebUtils, dismisses the progress dialog and clears the decor view
        // before destroy, so the WebView is detached when it is destroyed.
        WebUtils.releaseWebView(webView)
        getProgressDialog().let { DialogHelper.dismiss(it) }
        val parent = window.decorView as ViewGroup
        parent.removeAllViews()
        try {
            if (webView != null) {
                webView!!.destroy()
                webView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String?, needUserData: Boolean) {
            val bundle = Bundle()
            bundle.putString("url", url)
            if (needUserData) {
                bundle.putString("data_to_send", buildUserDataJson())
            }
            ActivityNavigator.startClassWithExtras(context, WebViewActivity::class.java, bundle)
        }

        private fun buildUserDataJson(): String? {
            // Logged-out users get null, so no token or profile is ever put into the intent.
            if (!LoginUtils.isLogin()) return null

            return JsBridgeDataEntity().apply {
                userInfo = LoginUtils.getCurrentUser()
                authorization = LoginUtils.getAuthorizationHeader()
            }.run { JsonUtils.toJson(this) }
        }

        @JvmStatic
        fun startForResult(
            context: FragmentActivity?, url: String?,
            requestCallBack: ResultRequester.ActivityResultCallback
        ) {
            val bundle = Bundle()
            bundle.putString("url", url)
            // Request code 111 must match the one that getPaymentIdFromResult checks.
            ActivityNavigator.startClassForResultWithExtras(
                context, WebViewActivity::class.java, bundle, 111, requestCallBack
            )
        }

        @JvmStatic
        fun getPaymentIdFromResult(requestCode: Int, resultCode: Int, data: Intent?): String? {
            // It returns the id only for request 111 with RESULT_OK and a paymentId extra;
            // otherwise it returns null.
            if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
                if (data?.hasExtra("paymentId") == true) {
                    return data.getStringExtra("paymentId")
                }
            }
            return null
        }
    }
}
