/*
 * Requests the terms list for a given type and, when the server returns a non-empty string, opens
 * it in WebViewActivity. The callback keeps the context so that it can start the web view once the
 * response arrives.
 */
package app.support

import android.content.Context
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.global.activity.common.WebViewActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.example.dpnetword.entity.BaseResponseEntity

object TcListRepository {
    fun fetchTcList(context: Context, type: String?, agentId: String?) {
        val url = "https://api.service.example/globalapp/common/user/getTcList"

        val requestParams = RequestParams(url).apply {
            putJson("type", type)
            // When agentId is null the key is left out entirely, whereas a null type is still
            // passed to putJson.
            if (agentId != null) {
                putJson("agentId", agentId)
            }
        }

        HttpUtils.postJson(requestParams, TcListCallback(context))
    }

    class TcListCallback(
        private val context: Context
    ) : GlobalHttpCallback<BaseResponseEntity<String>>(context) {

        override fun onSuccess(response: BaseResponseEntity<String>?) {
            val result = response?.result
            // A null or empty result opens nothing and is not reported.
            if (!result.isNullOrEmpty()) {
                WebViewActivity.start(context, result, true)
            }
        }
    }
}
