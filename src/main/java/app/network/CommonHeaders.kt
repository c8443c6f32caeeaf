/*
 * Supplies the shared request metadata for the HTTP layer. requestHeaders delegates to the
 * companion builder, which gathers language, app and system versions, device id, model, timezone
 * and, for a logged-in user, an authorization value. requestParams contributes an empty map, and
 * SSL configuration is delegated to the certificate helper.
 */
package app.network

import app.http.RequestParams
import app.support.CertificateFiles
import app.util.AppUtils
import app.util.DeviceIdProvider
import com.lantavo.global.GlobalApp
import com.lantavo.global.utils.LoginUtils
import com.lantavo.intlapp.utils.ErrorMessages
import language.LanguageManager
import net.melsatia.HeaderProvider
import okhttp3.Request
import java.util.TimeZone
import java.util.TreeMap

class CommonHeaders : HeaderProvider {
    override fun requestParams(request: Request?, httpUrl: String?): Map<String, String> {
        // A fresh empty TreeMap is returned on each call, so no common parameters are added.
        return createCommonHeaders()
    }

    override fun requestHeaders(request: Request?, httpUrl: String?): Map<String, String> {
        // Headers are rebuilt on every call, so a language change, login or logout shows up on the
        // next request.
        return buildCommonHeaders()
    }

    override fun createSslConfig(params: RequestParams): ErrorMessages.RequestResult? {
        return CertificateFiles.getSslConfigForRequest(params)
    }

    private fun createCommonHeaders(): TreeMap<String, String> {
        return TreeMap<String, String>()
    }

    companion object {
        @JvmStatic
        fun buildCommonHeaders(): TreeMap<String, String> {
            // A TreeMap keeps the keys in string order, so capitalised names such as
            // "Authorization" sort before lowercase ones such as "device".
            val commonHeaders = TreeMap<String, String>()
            commonHeaders["Accept-Language"] = LanguageManager.selectedLanguage
            commonHeaders["device"] = "android"
            commonHeaders["app-version"] = AppUtils.getVersionName(GlobalApp.getInstance())
            commonHeaders["system-version"] = AppUtils.getSystemVersion()
            commonHeaders["channel"] = "Global"
            commonHeaders["device-id"] = DeviceIdProvider.getDeviceId()
            commonHeaders["brand-model"] = AppUtils.getDeviceName()
            // When logged out, the Authorization header is left out entirely rather than sent
            // empty.
            if (LoginUtils.isLogin()) {
                commonHeaders["Authorization"] = LoginUtils.getAuthorizationHeader()
            }
            commonHeaders["User-Agent"] = "Global"
            commonHeaders["timezone"] = TimeZone.getDefault().id
            return commonHeaders
        }
    }
}
