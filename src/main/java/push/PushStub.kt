package push

import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import com.example.dpnetword.entity.BaseResponseEntity
import com.lantavo.global.GlobalApp
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.intlapp.utils.LogUtils

/**
 * The app's side of push delivery: tells the server this device's FCM token and where the device
 * is, so that pushes for the signed-in user (and for the airport they are at) reach it. Runs in
 * the background, so failures are only logged.
 */
object PushStub {

    @JvmStatic
    fun getInstance(): PushStub = this

    fun uploadToken(token: String): Cancelable? {
        val params = RequestParams("https://api.example/globalapp/push/uploadToken")
        params.putJson("token", token)
        params.putJson("device", "android")
        return upload(params, "push token")
    }

    fun uploadLocation(latitude: Double, longitude: Double): Cancelable? {
        val params = RequestParams("https://api.example/globalapp/push/uploadLocation")
        params.putJson("latitude", latitude)
        params.putJson("longitude", longitude)
        return upload(params, "location")
    }

    private fun upload(params: RequestParams, what: String): Cancelable? {
        return HttpUtils.postJson<BaseResponseEntity<*>>(
            params, object : GlobalHttpCallback<BaseResponseEntity<*>>(GlobalApp.getInstance(), false) {
                override fun onSuccess(response: BaseResponseEntity<*>?) {
                    LogUtils.info("$what uploaded")
                }

                override fun shouldHandleError(errorEntity: ErrorEntity?, response: BaseResponseEntity<*>?): Boolean {
                    LogUtils.error("$what upload failed: " + errorEntity?.errMsg)
                    return false
                }
            })
    }
}
