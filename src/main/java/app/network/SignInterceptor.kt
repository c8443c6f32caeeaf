/*
 * Adds a millisecond "timestamp" header to every request. A POST with a JSON body also gets an
 * "X-SIGN" header derived from its fields and that same timestamp. GET, form, multipart and other
 * requests receive only the timestamp. The request is rebuilt with the extended headers before the
 * chain proceeds.
 */
package app.network

import airport.nearby.Sha1Hasher
import app.http.OkHttpRequest
import app.compat.ContentTypeChecker
import com.alibaba.fastjson.JSON
import net.melsatia.HttpLogger
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.TreeMap

/**
 * 拦截器拦截请求并添加签名 headers。
 */
class SignInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()

        val method = originalRequest.method
        HttpLogger.getRequestUrl(originalRequest)
        val requestBuilder = originalRequest.newBuilder()
        // The method names are compared case-sensitively against the upper-case forms.
        val bodyStr: String? = when {
            "GET".equals(method) -> null
            "POST".equals(method) -> {
                val body: RequestBody? = originalRequest.body
                when {
                    body is FormBody -> null
                    body is MultipartBody -> null
                    else -> when {
                        // A POST whose content type does not match the JSON media type is sent
                        // unsigned.
                        !ContentTypeChecker.matches(body?.contentType(), OkHttpRequest.JSON_MEDIA_TYPE) -> null
                        else -> {
                            val buffer: Buffer = Buffer()
                            // The body is copied into a buffer for signing, and the rebuilt
                            // request keeps the original body object.
                            originalRequest.body?.writeTo(buffer)
                            var charset: Charset? = null
                            val contentType: MediaType? = body?.contentType()
                            if (contentType != null) {
                                // When the content type names no charset, UTF-8 is used.
                                charset = contentType.charset(StandardCharsets.UTF_8)
                            }
                            buffer.readString(charset!!)
                        }
                    }
                }
            }
            else -> null
        }


        // 获取当前时间戳（毫秒）
        val timestamp: String = System.currentTimeMillis().toString() + ""
        val headerBuilder: Headers.Builder = originalRequest.headers.newBuilder()
        // add appends, so any existing timestamp header is kept alongside the new one.
        headerBuilder.add("timestamp", timestamp)
        bodyStr?.let { bodyStr ->
            val result: String = computeSign(bodyStr, timestamp)
            headerBuilder.add("X-SIGN", result)
        }
        requestBuilder.headers(headerBuilder.build())
        return chain.proceed(requestBuilder.build())
    }

    private fun computeSign(bodyStr: String, timestamp: String): String {
        // Parsing into a TreeMap makes keys iterate in sorted order. A body that parses to null
        // gives an empty map, and nested values are appended in their string form.
        val params: TreeMap<*, *> = JSON.parseObject(bodyStr, TreeMap::class.java) ?: TreeMap<String, Any>()
        val sortKey = StringBuilder()
        for ((key, value) in params) {
            sortKey.append(key).append('=').append(value).append('&')
        }
        // For example, body {"b":2,"a":1} with timestamp 1000 gives "a=1&b=2&timestamp=1000".
        sortKey.append("timestamp=").append(timestamp)

        val sha1Hasher: String = Sha1Hasher.sha1(sortKey.toString())

        // A second SHA-1 pass is taken over the first digest with the timestamp appended.
        @Suppress("UNCHECKED_CAST") val hmacSha1: String = Sha1Hasher.sha1(sha1Hasher + timestamp)

        return hmacSha1
    }

}
