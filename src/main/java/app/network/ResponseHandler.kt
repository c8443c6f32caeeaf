/*
 * Turns a raw response string into callback events. deliverSuccess parses the body, passes it to
 * dispatchData, and builds a BaseResponseEntity view of it. It then moves to the UI thread, where
 * handleResponse chooses between delivering data, showing the message or sending the user to
 * login, and then runs any server-sent action. A state of "1" counts as success.
 */
package app.network

import android.content.Context
import com.alibaba.fastjson.JSON
import com.lantavo.global.net.GlobalHttpCallback
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import net.melsatia.CallbackNotifier

class ResponseHandler : HttpCallBack.TypedCallBack<BaseResponseEntity<*>>() {

    override fun <T> deliverSuccess(httpCallBack: HttpCallBack<T?>?, plainResult: String?) {
        val parsedResult = httpCallBack?.parseResult(plainResult)
        // dispatchData runs on the calling thread, before the UI-thread hop.
        httpCallBack!!.dispatchData(plainResult, parsedResult)
        val segmentedAppResponse = toBaseResponseEntity(parsedResult, plainResult)
        httpCallBack.runOnUiThread { handleResponse(segmentedAppResponse, httpCallBack, parsedResult, plainResult) }
    }

    /**
     * 提取原始信息
     */
    private fun toBaseResponseEntity(parseResult: Any?, result: String?): BaseResponseEntity<*> {
        // A parsed result that is already a BaseResponseEntity is reused. Otherwise the raw text
        // is parsed again, so state, msg and action are read whatever type T is.
        return parseResult as? BaseResponseEntity<*> ?: (JSON.parseObject<BaseResponseEntity<*>>(
            result,
            BaseResponseEntity::class.java
        ))
    }

    /**
     * 处理网络请求结果
     */
    private fun <T> handleResponse(
        segmentedAppResponse: BaseResponseEntity<*>,
        httpCallBack: HttpCallBack<T>,
        parseResult: T,
        result: String?
    ) {
        val state = segmentedAppResponse.state
        val msg = segmentedAppResponse.msg
        val processUrl = httpCallBack.request?.url
        val context = httpCallBack.context
        // With isKeepCache, a failed state only changes the flow when login is required. For
        // example, state "0" without a login requirement still reaches deliverData.
        if (httpCallBack.isKeepCache) {
            val loginExpired = shouldLogin(segmentedAppResponse, httpCallBack)
            if ("1" != state && loginExpired) {
                httpCallBack.showMessage(msg, loginExpired)
                handleLogin(context, httpCallBack, processUrl)
            } else {
                deliverData(httpCallBack, parseResult, result)
            }
        } else {
            // Without cache, every non-"1" state shows the message. It then goes either to login
            // or to onResponseInfo, which receives an empty string when msg is null.
            if ("1" != state) {
                val loginExpired = shouldLogin(segmentedAppResponse, httpCallBack)
                httpCallBack.showMessage(msg, loginExpired)
                if (loginExpired) {
                    handleLogin(context, httpCallBack, processUrl)
                } else {
                    httpCallBack.onResponseInfo(result, msg ?: "")
                }
            } else {
                deliverData(httpCallBack, parseResult, result)
            }
        }
        // The action runs after every branch, including after a login redirect.
        handleAction(context, httpCallBack, segmentedAppResponse)
    }

    private fun shouldLogin(segmentedAppResponse: BaseResponseEntity<*>, httpCallBack: HttpCallBack<*>): Boolean {
        return if (httpCallBack is GlobalHttpCallback) {
            httpCallBack.isLoginRequired(segmentedAppResponse)
        } else "30012" == segmentedAppResponse.errorCode
    }

    /**
     * 保证处理完成后回调
     */
    private fun <T> deliverData(httpCallBack: HttpCallBack<T>, value: T, result: String?) {
        // Listeners are notified when no listener is active, or when shouldDeliverResult rejects
        // the fastjson form of the value.
        if (!httpCallBack.isListenerActive || !httpCallBack.shouldDeliverResult(JSON.toJSONString(value))) {
            CallbackNotifier.notifySuccess(httpCallBack, value)
            httpCallBack.notifyResultListeners(result, value)
        }
    }

    protected fun handleLogin(mContext: Context?, httpCallBack: HttpCallBack<*>, processUrl: String?) {
        if (httpCallBack is GlobalHttpCallback) {
            // For callback types other than GlobalHttpCallback, login handling does nothing.
            httpCallBack.navigateToLogin(mContext, processUrl)
        }
    }

    override fun transformBody(httpCallBack: HttpCallBack<*>, result: String?): String? {
        // The body is marked as not needing processing and is passed through unchanged.
        httpCallBack.setProcessBody(false)
        return result
    }

    /**
     * 处理 action
     */
    protected fun handleAction(
        mContext: Context?,
        httpCallBack: HttpCallBack<*>?,
        segmentedAppResponse: BaseResponseEntity<*>
    ) {
        // A response without an action ends here.
        val action = segmentedAppResponse.action ?: return
        val type = action.type
        val url = action.url
        if ("web" == type) {
            openWeb(mContext, url)
        } else if ("logout" == type) {
            // A logout action reuses the login path, passing "logout" in place of a URL.
            handleLogin(mContext, httpCallBack!!, "logout")
        }
    }

    //打开网页
    fun openWeb(context: Context?, url: String?) {}

}
