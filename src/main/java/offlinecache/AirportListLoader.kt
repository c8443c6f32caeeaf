/*
 * Fetches the airport list and the country phone code list over HTTP and replaces the rows for the
 * selected language in the local database. Both callbacks move the database work onto a background
 * task with ThreadUtils.submitTask, then report to the optional listener on the main thread.
 * Airport requests share the single stored request handle, so each new call cancels the previous
 * one. When no network is available, airports are read from the offline packet instead. Country
 * code requests are not cancelled here; the caller receives their Cancelable.
 */
package offlinecache

import android.content.Context

import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams

import app.util.ThreadUtils

import com.lantavo.global.GlobalApp
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.CommonAirportEntity
import com.lantavo.global.net.entity.CountryPhoneEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.intlapp.utils.NetWorkUtils
import com.example.dpnetword.entity.BaseResponseEntity

import app.support.OfflinePacketManager

import language.LanguageManager

import com.lantavo.intlapp.utils.LogUtils

import com.lantavo.global.db.DpDatabase

object AirportListLoader {
    /**
     * Only airport requests are kept here; the country code handle goes back to the caller.
     */
    private var request: Cancelable? = null

    /**
     * The response is still written to the database, but no listener is notified.
     */
    fun fetchAirports() = requestAirports(null)

    fun requestAirports(onAirportsRetrieveListener: AirportListListener?) {
        // The stored handle is cancelled before both the offline path and a new request, so an
        // older airport response cannot arrive after a newer call has started.
        HttpUtils.cancelRequest(request, "AppEngine")
        if (!NetWorkUtils.isNetworkAvailable(GlobalApp.getInstance())) {
            // The offline read runs off the main thread, and the request field is left holding the
            // already cancelled handle.
            ThreadUtils.submitTask { loadAirportsOffline(onAirportsRetrieveListener) }
            return
        }

        val params = RequestParams("https://api.example/globalapp/lounge/trafficSites")
        request = HttpUtils.postJson(params, AirportListCallback(onAirportsRetrieveListener, GlobalApp.getInstance()))
    }

    fun fetchCountryCodes(context: Context) = requestCountryCodes(context, null)

    /**
     * Earlier country code requests are left running, so the caller must cancel the returned
     * handle if it needs to.
     */
    fun requestCountryCodes(context: Context, onCountryCodeUpdateListener: CountryCodeListener?): Cancelable {
        val request = RequestParams("https://api.example/globalapp/common/user/getCountryTelAbbr")
        request.putParam("lang", "en")
        request.putParam("type", "2")
        return HttpUtils.get(request, CountryCodeCallback(context, onCountryCodeUpdateListener))
    }

    private fun loadAirportsOffline(listener: AirportListListener?) {
        OfflinePacketManager.retrieveAirports("0", listener);
    }

    interface AirportListListener {
        fun onAirports(airports: List<AirportEntity>)
        fun onError(e: Exception)
    }

    interface CountryCodeListener {
        fun onCountryCodes(countries: List<CountryPhoneEntity>?)
        fun onError(error: ErrorEntity?)
    }

    /**
     * Errors are reported to the listener as an Exception carrying errMsg, which is null when
     * error is null. The base class still decides the return value.
     */
    private class AirportListCallback(private val listener: AirportListListener?, app: GlobalApp?) : GlobalHttpCallback<BaseResponseEntity<List<CommonAirportEntity>>>(app, false) {
        override fun shouldHandleError(error: ErrorEntity?, result: BaseResponseEntity<List<CommonAirportEntity>>?): Boolean {
            listener?.onError(Exception(error?.errMsg))
            return super.shouldHandleError(error, result)
        }

        /**
         * The delete and insert run on a background task rather than on the thread that delivers
         * the callback.
         */
        override fun onSuccess(result: BaseResponseEntity<List<CommonAirportEntity>>?) {
            ThreadUtils.submitTask { cacheAirports(result, listener) }
        }

        private fun cacheAirports(result: BaseResponseEntity<List<CommonAirportEntity>>?, listener: AirportListListener?) {
            // The current language's rows are deleted even when the response has no list. A null
            // result therefore leaves that language empty, and the listener gets an empty list.
            try {
                // clear cache first
                DpDatabase.airportDao().deleteByLanguage(LanguageManager.selectedLanguage)
                // save airports to database
                val airports = result?.result
                airports?.let {
                    for (i in airports.indices) {
                        val airport = airports[i]
                        // Position records the server order: the third airport gets index 2.
                        airport.setPosition(i)
                        airport.language = LanguageManager.selectedLanguage
                        // The id is cleared on every entity before insertAll.
                        airport.setId(null)
                    }
                    DpDatabase.airportDao().insertAll(airports)
                    LogUtils.log("room 机场列表插入成功：${airports.size}, 当前语种：${LanguageManager.selectedLanguage}")
                }
                // notifyAirportsSuccess turns a null list into an empty one, so onAirports never
                // receives null.
                ThreadUtils.runOnMainThread { notifyAirportsSuccess(listener, airports) }
            } catch (e: Exception) {
                LogUtils.log("更新机场数据失败：${e.message}")
                ThreadUtils.runOnMainThread { notifyAirportsError(listener, e) }
            }
        }

        private fun notifyAirportsSuccess(listener: AirportListListener?, list: List<CommonAirportEntity>?) {
            listener?.onAirports(list ?: emptyList())
        }

        private fun notifyAirportsError(listener: AirportListListener?, e: Exception) {
            listener?.onError(e)
        }
    }

    private class CountryCodeCallback constructor(context: Context?, private val listener: CountryCodeListener?) : GlobalHttpCallback<BaseResponseEntity<List<CountryPhoneEntity>>>(context, false) {
        override fun onSuccess(result: BaseResponseEntity<List<CountryPhoneEntity>>?) {
            ThreadUtils.submitTask { cacheCountryCodes(result, listener) }
        }

        /**
         * Unlike AirportListCallback, this returns false instead of asking the base class, and
         * passes the raw ErrorEntity through.
         */
        override fun shouldHandleError(error: ErrorEntity?, result: BaseResponseEntity<List<CountryPhoneEntity>>?): Boolean {
            listener?.onError(error)
            return false
        }

        private fun cacheCountryCodes(result: BaseResponseEntity<List<CountryPhoneEntity>>?, listener: CountryCodeListener?) {
            try {
                // clear cache first
                DpDatabase.countryDao().deleteByLanguage(LanguageManager.selectedLanguage)
                // save countries to database
                val countries = result?.result
                countries?.let {
                    for (i in countries.indices) {
                        val country = countries[i]
                        country.setPosition(i)
                        // Invalid countries are only logged and are still inserted with the rest.
                        if (!country.isValid) {
                            LogUtils.log("incorrect country info: $country")
                        }
                    }
                    DpDatabase.countryDao().insertAll(countries)
                }
                // Unlike airports, a null list is passed to onCountryCodes as null.
                ThreadUtils.runOnMainThread { notifyCountryCodesSuccess(listener, countries) }
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception is only printed, and the listener receives a blank ErrorEntity.
                ThreadUtils.runOnMainThread { notifyCountryCodesError(listener) }
            }
        }

        private fun notifyCountryCodesSuccess(listener: CountryCodeListener?, list: List<CountryPhoneEntity>?) {
            listener?.onCountryCodes(list)
        }

        private fun notifyCountryCodesError(listener: CountryCodeListener?) {
            listener?.onError(ErrorEntity())
        }
    }
}
