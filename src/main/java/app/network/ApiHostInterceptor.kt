package app.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 服务器地址设置：系统属性 [BASE_PROPERTY]（如 http://127.0.0.1:8089）不为空时，所有 *.example 域名的请求
 * 改发到该地址，路径和参数不变。
 */
class ApiHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty(BASE_PROPERTY)
        if (base.isNullOrEmpty() || !request.url.host.endsWith(".example")) {
            return chain.proceed(request)
        }
        val target = base.toHttpUrl()
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val BASE_PROPERTY = "lantavo.api.base"
    }
}
