/*
 * Helpers for an airport search screen and some unrelated app chores. For search results,
 * sortByKeyword reorders a list by how each airport matches the typed keyword. highlightMatch then
 * swaps the matched text in one field for a "%@" marker and stores that text, in its original
 * casing, in searchKeyword, so replacePlaceholder can put it back for display. The other members
 * stand alone: location permission and provider checks, a default airport and welcome flag kept in
 * KeyValueStore, payment-card summary text, number formatting, and a verification-code request
 * whose callback consults isErrorHandled.
 */
package airport.nearby

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.http.HttpUtils
import app.http.RequestParams
import app.util.ActivityNavigator
import app.util.PermissionUtils
import app.util.SpannableUtils
import com.lantavo.en.activity.R
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.PaymentCardEntity
import com.lantavo.global.net.entity.RandomCodeEntity
import com.example.dpnetword.entity.BaseResponseEntity
import com.lantavo.intlapp.utils.event.MessageEvent
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import storage.KeyValueStore
import java.text.NumberFormat
import java.util.Locale

object AirportSearchUtils {
    // Matching airports are removed from the given list and put in front of the rest, by match priority
    @JvmStatic
    fun sortByKeyword(keywordStr: String, airports: List<AirportEntity>?): List<AirportEntity> {
        // A null list yields a new empty list. Otherwise the returned list is new, but the passed
        // list is changed too, so it must allow removal through its iterator.
        if (airports != null) {
            val first = ArrayList<AirportEntity>()
            val second = ArrayList<AirportEntity>()
            val third = ArrayList<AirportEntity>()
            val fourth = ArrayList<AirportEntity>()
            val fifth = ArrayList<AirportEntity>()
            // Removal goes through this iterator so that matched items can be dropped while the
            // loop walks the list.
            val iterator = airports.iterator() as MutableIterator<AirportEntity>
            while (iterator.hasNext()) {
                val airport = iterator.next()
                // Checks run in this order and the first hit wins: exact code, then name prefix,
                // city prefix, country prefix, code prefix, all ignoring case. For example,
                // keyword "lhr" puts an airport with code "LHR" in first and never in fifth.
                if (airport.iataCode?.equals(keywordStr, ignoreCase = true) == true) {
                    LogUtils.e("find airport: $airport to sort")
                    first.add(airport)
                } else if (airport.name?.indexOf(keywordStr, 0, true) == 0) {
                    LogUtils.e("find airport: $airport to sort")
                    second.add(airport)
                } else if (airport.city?.indexOf(keywordStr, 0, true) == 0) {
                    LogUtils.e("find airport: $airport to sort")
                    fourth.add(airport)
                } else if (airport.country?.indexOf(keywordStr, 0, true) == 0) {
                    LogUtils.e("find airport: $airport to sort")
                    third.add(airport)
                } else if (airport.iataCode?.indexOf(keywordStr, 0, true) == 0) {
                    LogUtils.e("find airport: $airport to sort")
                    fifth.add(airport)
                } else {
                    // Airports with no prefix match are not removed, so they stay in the passed
                    // list.
                    continue
                }
                iterator.remove()
            }
            // Buckets are joined as exact code, name, city, country, code prefix, so fourth (city)
            // comes before third (country). Airports that did not match follow in their original
            // order.
            first.addAll(second)
            first.addAll(fourth)
            first.addAll(third)
            first.addAll(fifth)
            first.addAll(airports)
            return first
        }
        return ArrayList()
    }

    // Replaces the first match of the keyword with "%@" in the best matching field
    @JvmStatic
    fun highlightMatch(airport: AirportEntity, keyword: String) {
        // Each index is -1 when the field is null or does not contain the keyword, ignoring case.
        val nameIndex = airport.name?.indexOf(keyword, 0, true) ?: -1
        val countryIndex = airport.country?.indexOf(keyword, 0, true) ?: -1
        val cityIndex = airport.city?.indexOf(keyword, 0, true) ?: -1
        val codeIndex = airport.iataCode?.indexOf(keyword, 0, true) ?: -1
        // A match at the start of any field wins over an inner match in an earlier field. Ties go
        // in the order name, country, city, code, which differs from the city-before-country order
        // of sortByKeyword. For example, with keyword "lon" and name "London Heathrow", nameIndex
        // is 0, so the name becomes "%@don Heathrow" and searchKeyword becomes "Lon".
        if (nameIndex == 0) {
            highlightName(airport, keyword, nameIndex)
        } else if (countryIndex == 0) {
            highlightCountry(airport, keyword, countryIndex)
        } else if (cityIndex == 0) {
            highlightCity(airport, keyword, cityIndex)
        } else if (codeIndex == 0) {
            highlightIataCode(airport, keyword, codeIndex)
        } else if (nameIndex != -1) {
            highlightName(airport, keyword, nameIndex)
        } else if (countryIndex != -1) {
            highlightCountry(airport, keyword, countryIndex)
        } else if (cityIndex != -1) {
            highlightCity(airport, keyword, cityIndex)
        } else {
            // No field holds the keyword, so the airport is left untouched.
            if (codeIndex == -1) {
                return
            }
            highlightIataCode(airport, keyword, codeIndex)
        }
    }

    /**
     * The value i must be the index that indexOf found. Because replaceFirst also ignores case, it
     * swaps the same span that substring copies.
     */
    private fun highlightName(airport: AirportEntity, str: String, i: Int) {
        val oldName = airport.name
        val newName = airport.name.replaceFirst(str, "%@", true)
        // This reads the still-unchanged name, before the assignment below, so the matched text
        // keeps its original casing.
        airport.searchKeyword = airport.name.substring(i, str.length + i)
        LogUtils.d("airport old name = %s, new name = %s, keyword =%s", oldName, newName, str)
        airport.name = newName
    }

    /**
     * Same steps as highlightName, applied to the country field.
     */
    private fun highlightCountry(airport: AirportEntity, str: String, i: Int) {
        val oldCountry = airport.country
        val newCountry = airport.country.replaceFirst(str, "%@", true)
        airport.searchKeyword = airport.country.substring(i, str.length + i)
        LogUtils.d("airport old countryName = %s, new countryName = %s, keyword =%s", oldCountry, newCountry, str)
        airport.country = newCountry
    }

    /**
     * Same steps as highlightName, applied to the city field.
     */
    private fun highlightCity(airport: AirportEntity, str: String, i: Int) {
        val oldCity = airport.city
        val newCity = airport.city.replaceFirst(str, "%@", true)
        airport.searchKeyword = airport.city.substring(i, str.length + i)
        LogUtils.d("airport old cityName = %s, new cityName = %s, keyword =%s", oldCity, newCity, str)
        airport.city = newCity
    }

    /**
     * Same steps as highlightName, applied to the code field.
     */
    private fun highlightIataCode(airport: AirportEntity, str: String, i: Int) {
        val oldIataCode = airport.iataCode
        val newIataCode = airport.iataCode.replaceFirst(str, "%@", true)
        airport.searchKeyword = airport.iataCode.substring(i, str.length + i)
        LogUtils.d("airport old iataCode = %s, new iataCode = %s, keyword =%s", oldIataCode, newIataCode, str)
        airport.iataCode = newIataCode
    }

    @JvmStatic
    fun replacePlaceholder(target: String?, searchKeyword: String?): String? {
        return if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(searchKeyword)) {
            if (target?.contains("%@") == true) {
                // replace swaps every marker, though each highlight helper inserts only one.
                target.replace("%@", searchKeyword!!)
            } else {
                target
            }
        } else target
    }

    /**
     * Same permission check as checkFineLocationPermission, but this one logs only when the
     * permission is granted.
     */
    fun isLocationPermissionGranted(context: Context): Boolean {
        return if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            LogUtils.e("granted location permission, to nearby airports")
            true
        } else false
    }

    /**
     * True if either the GPS or the network provider is on, so network location alone counts as
     * enabled.
     */
    fun isLocationServiceEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        LogUtils.e("gps:$isGpsProviderEnabled")
        LogUtils.e("network:$isNetworkProviderEnabled")
        return isGpsProviderEnabled || isNetworkProviderEnabled
    }

    fun openLocationSettings(context: Context) {
        ActivityNavigator.startIntent(context, Intent("android.settings.LOCATION_SOURCE_SETTINGS").addFlags(268435456))
    }

    @JvmStatic
    fun checkFineLocationPermission(context: Context?): Boolean {
        val granted = PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
        LogUtils.e("android.permission.ACCESS_FINE_LOCATION-->$granted")
        return granted
    }

    /**
     * Tags each history entry in place with item type 3 and the localized recent-searches title. A
     * null list does nothing.
     */
    fun markRecentSearches(histories: List<AirportEntity>?) {
        if (histories != null) {
            for (i in 0 until histories.size) {
                histories[i].itemType = 3
                histories[i].airportTitle = LanguageManager.getString("recent_searches")
            }
        }
    }

    @JvmStatic
    fun finishOnProcessFinish(activity: Activity?, msg: MessageEvent?) {
        // The message must match exactly. A null message or a null activity does nothing.
        if ("msg_finish_process" == msg?.getMessage() && activity != null) {
            activity.finish()
        }
    }

    @JvmStatic
    fun finishOnSignupFinish(activity: Activity?, msg: MessageEvent?) {
        // Same rule as finishOnProcessFinish, applied to the signup message.
        if ("msg_finish_signup" == msg?.getMessage() && activity != null) {
            activity.finish()
        }
    }

    fun getDefaultAirport(): AirportEntity? {
        // Any failure reading or decoding the stored object is logged and turned into null, the
        // same result as when no airport is stored.
        return try {
            KeyValueStore.getObject("default_airport", AirportEntity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setDefaultAirport(defaultAirport: AirportEntity?) {
        try {
            // Passing null clears the stored default rather than storing it. Errors are logged and
            // not rethrown.
            if (defaultAirport == null) {
                KeyValueStore.remove("default_airport")
            } else {
                KeyValueStore.put("default_airport", defaultAirport)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getShowWelcome(): Boolean {
        // Defaults to true until setShowWelcome stores a value.
        return KeyValueStore.getBoolean("show_welcome", true)
    }

    fun setShowWelcome(showWelcome: Boolean) {
        KeyValueStore.put("show_welcome", showWelcome)
    }

    fun buildCardExpiryText(context: Context, card: PaymentCardEntity?): CharSequence? {
        // First line of the text: card brand, masked digits and the last four, shown in the
        // primary dark color.
        val format = LanguageManager.format("%@ **** %@", card?.cardBrand, card?.last4)
        // Second line: localized expiry or expired text filled with month/year. It is colored as
        // an error when the card is expired.
        val formattedText = LanguageManager.format(
            LanguageManager.getString(if (card?.isExpired == true) "dev_expired" else "dev_expiry"),
            LanguageManager.format("%@/%@", card?.expiryMonth, card?.expiryYear)
        )
        return SpannableUtils.buildSpannedText(
            context,
            "%@\n%@",
            SpannableUtils.TextPart.create().setText(format).setFirstMatch(true).setColor(R.color.theme_color_primary_dark),
            SpannableUtils.TextPart.create().setText(formattedText).setFirstMatch(true)
                .setColor(if (card?.isExpired == true) R.color.color_error else R.color.theme_color_primary_gray)
        )
    }

    /**
     * Same as buildCardExpiryText, except that a card that is not expired uses the
     * dev_active_expiry string.
     */
    fun buildCardActiveExpiryText(context: Context, card: PaymentCardEntity?): CharSequence? {
        val format = LanguageManager.format("%@ **** %@", card?.cardBrand, card?.last4)
        val formattedText = LanguageManager.format(
            LanguageManager.getString(if (card?.isExpired == true) "dev_expired" else "dev_active_expiry"),
            LanguageManager.format("%@/%@", card?.expiryMonth, card?.expiryYear)
        )
        return SpannableUtils.buildSpannedText(
            context,
            "%@\n%@",
            SpannableUtils.TextPart.create().setText(format).setFirstMatch(true).setColor(R.color.theme_color_primary_dark),
            SpannableUtils.TextPart.create().setText(formattedText).setFirstMatch(true)
                .setColor(if (card?.isExpired == true) R.color.color_error else R.color.theme_color_primary_gray)
        )
    }

    /**
     * Returns false for any input, so RandomCodeCallback relies entirely on the base class
     * decision.
     */
    fun isErrorHandled(context: Context, error: ErrorEntity?, response: BaseResponseEntity<*>?, responseTime: Int?): Boolean {
        return false
    }

    fun formatNumber(number: Double, locale: Locale?, maximumFractionDigits: Int, minimumFractionDigits: Int): String? {
        // Formats without grouping: formatNumber(1234.5, Locale.US, 2, 2) gives "1234.50".
        return formatNumberWithGrouping(number, locale, maximumFractionDigits, minimumFractionDigits, false)
    }

    fun formatNumberWithGrouping(number: Double, locale: Locale?, maximumFractionDigits: Int, minimumFractionDigits: Int, isGroupingUsed: Boolean): String? {
        // A null locale falls back to the format of the default locale.
        val format = if (locale == null) NumberFormat.getInstance() else NumberFormat.getInstance(locale)
        format.isGroupingUsed = isGroupingUsed
        format.minimumFractionDigits = minimumFractionDigits
        // The maximum is set last, so a minimumFractionDigits above it is lowered to match. With
        // grouping on, 1234.5 in Locale.US with digits 2/2 gives "1,234.50".
        format.maximumFractionDigits = maximumFractionDigits
        return format.format(number)
    }

    fun sendVerificationCode(uuid: String?, sendType: String?, mobilePrefix: String?, emailOrMobile: String?, callback: RandomCodeCallback) {
        val requestParams = RequestParams("https://api.example/globalapp/common/user/sendVerificationCode")
        // uuid is added only when it is not null, while type is put on every call.
        if (uuid != null) {
            requestParams.putJson("uuid", uuid)
        }
        requestParams.putJson("type", sendType)
        // Types 11 to 13 send the value as mobile, with a prefix when one is given. Types 21 to 23
        // send it as email. Any other type sends neither field.
        when (sendType) {
            "11", "12", "13" -> {
                requestParams.putJson("mobile", emailOrMobile)
                if (mobilePrefix != null) {
                    requestParams.putJson("mobilePrefix", mobilePrefix)
                }
            }
            "21", "22", "23" -> {
                requestParams.putJson("email", emailOrMobile)
            }
        }
        HttpUtils.postJson(requestParams, callback)
    }

    /**
     * The error goes to base handling only if the base class agrees and isErrorHandled returns
     * false. With the shown isErrorHandled, the base decision always applies.
     */
    abstract class RandomCodeCallback(context: FragmentActivity) : GlobalHttpCallback<BaseResponseEntity<RandomCodeEntity>>(context) {
        override fun shouldHandleError(error: ErrorEntity?, response: BaseResponseEntity<RandomCodeEntity>?): Boolean {
            val handled = AirportSearchUtils.isErrorHandled(context, error, response, response?.result?.time)
            return super.shouldHandleError(error, response) && !handled
        }
    }
}
