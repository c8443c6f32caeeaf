/*
 * Sends the coordinates and an optional product type as a JSON POST through HttpUtils and returns
 * its Cancelable handle. The GlobalHttpCallback, given the context and showDialog, turns a
 * successful list into one AirportEntity for AirportCallback and passes errors on before its
 * superclass decides how to handle them.
 */
package airport.nearby

import android.content.Context
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.example.dpnetword.entity.BaseResponseEntity
import kotlin.jvm.JvmStatic

/**
 * Looks up the airport nearest to the given coordinates through the trafficSites endpoint and
 * reports the first result through [AirportCallback]. A null callback ignores the result.
 */
object NearbyAirportLookup {

    interface AirportCallback {
        fun onAirport(airport: AirportEntity?)
        fun onError(error: ErrorEntity?, response: BaseResponseEntity<AirportEntity>?)
    }

    @JvmStatic
    fun fetchNearestAirport(
        context: Context?,
        latitude: Double?,
        longitude: Double?,
        productType: String?,
        callback: AirportCallback?,
        showDialog: Boolean,
    ): Cancelable {
        val params = RequestParams("https://api.example/globalapp/lounge/trafficSites")
        // A null coordinate is sent as the text null, because Kotlin's toString on a null value
        // gives that string.
        params.putJson("latitude", latitude.toString())
        params.putJson("longitude", longitude.toString())
        if (productType != null) {
            params.putJson("productType", productType)
        }
        return HttpUtils.postJson(params, object : GlobalHttpCallback<BaseResponseEntity<List<AirportEntity>?>?>(
                context,
                showDialog,
            ) {
            override fun onSuccess(response: BaseResponseEntity<List<AirportEntity>?>?) {
                val list = response?.result
                // A null response, null result or empty list all report null; otherwise only the
                // first entry is passed on.
                if (list.isNullOrEmpty()) {
                    callback?.onAirport(null)
                } else {
                    callback?.onAirport(list[0])
                }
            }

            override fun shouldHandleError(error: ErrorEntity?, response: BaseResponseEntity<List<AirportEntity>?>?): Boolean {
                // The response is not forwarded since its list type differs from the callback's
                // single-airport type.
                callback?.onError(error, null)
                return super.shouldHandleError(error, response)
            }
        },
        )
    }
}
