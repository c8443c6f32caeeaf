/*
 * Posts a product type and code as JSON to a support-state endpoint and reduces the outcome to one
 * boolean for the caller. Any success counts as supported, whatever the body holds. Any error that
 * reaches shouldHandleError counts as not supported. The request is sent even when the listener is
 * null, in which case the result is discarded.
 */
package app.support

import android.content.Context
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import kotlin.jvm.JvmStatic

/**
 * 查询指定产品的支持状态。
 *
 * - 调用：[checkProductSupport]
 * - 回调：[SupportStateListener]，请求成功时回调 onResult(true)，失败时回调 onResult(false)
 */
object ProductSupportChecker {
    interface SupportStateListener {
        fun onResult(allowed: Boolean)
    }
    // region 核心校验逻辑
    /**
     * 检查产品支持状态。
     *
     * @param context        关联的 Context
     * @param productType    产品类型
     * @param code           产品编码
     * @param listenerOrNull 结果回调，可为 null
     */
    @JvmStatic
    fun checkProductSupport(
        context: Context,
        productType: String?,
        code: String?,
        listenerOrNull: SupportStateListener?
    ) {
        val url = "https://api.service.example/globalappindex/product-support-state"

        val requestParams = RequestParams(url).apply {
            putJson("productType", productType)
            putJson("code", code)
        }

        // The callback gets this builder configuration, not the bare context, so the request type
        // travels with it.
        val config = HttpCallBack.Builder.of(context).setRequestType(4098)

        HttpUtils.postJson(
            requestParams,
            object : GlobalHttpCallback<BaseResponseEntity<*>>(config) {
                override fun onSuccess(response: BaseResponseEntity<*>?) {
                    // The body is not inspected, so even a null response yields true.
                    listenerOrNull?.onResult(true)
                }

                override fun shouldHandleError(
                    error: ErrorEntity?,
                    response: BaseResponseEntity<*>?
                ): Boolean {
                    // 错误分支回调 false
                    listenerOrNull?.onResult(false)
                    // The listener has already been told false before the base class acts on this
                    // return value.
                    return false
                }
            }
        )
    }
    // endregion
}
