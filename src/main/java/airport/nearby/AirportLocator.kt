/*
 * Finds the user's position, asks the server for the nearest airport and offers it as the saved
 * default through dialogs. startLocating checks permission and location service, then requests the
 * permission, shows the enable-location dialog or runs the location client; each fix goes to
 * fetchNearbyAirport, whose result reaches showAirport or showNoAirportFound. needsLocation and
 * canPrompt gate this flow together, and the last airport found is kept in a companion field
 * shared by every instance. Call stopLocating to release the client.
 */
package airport.nearby

import android.Manifest.permission
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.dialogs.NearAirportDialog
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import storage.KeyValueStore
import app.ui.BaseTitleFragment
import app.util.LocationLogListener
import app.util.PermissionUtils
import com.baidu.location.BDLocation
import com.baidu.location.LocationClientOption
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.intlapp.utils.BaiduLocationUtil
import com.example.dpnetword.entity.BaseResponseEntity

class AirportLocator {

    interface LocationResultListener {
        fun onAirportSelected(airport: AirportEntity)
    }

    /**
     * Cleared once an airport is shown, the permission is denied or the enable-location dialog
     * returns a value other than 407; while canPrompt is false, this alone lets locating proceed.
     */
    private var needsLocation = true
    /**
     * Set only by the activity constructor; when true it bypasses needsLocation, allows the
     * enable-location and no-airport dialogs, and offers an airport even if it equals the saved
     * default.
     */
    private var canPrompt = false
    private var host: FragmentActivity? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Created lazily on the first start with permission and service available, then kept and
     * reused after stopLocating.
     */
    private var locationUtil: BaiduLocationUtil? = null
    private var listener: LocationResultListener? = null
    private var permissionRequest: ActivityResultLauncher<String>? = null

    private val locationListener: LocationLogListener = object : LocationLogListener() {
        override fun onLocationReceived(location: BDLocation) {
            super.onLocationReceived(location)
            // Each fix triggers a new server lookup while either flag allows it, so repeated fixes
            // can reach showAirport more than once.
            if (needsLocation || canPrompt) {
                fetchNearbyAirport(location.latitude, location.longitude)
            }
        }
    }

    private val permissionCallback = ActivityResultCallback<Boolean> { result -> onPermissionResult(result) }

    /**
     * Kept so showAirport and showNoAirportFound can skip creating a second dialog while one still
     * has its Dialog.
     */
    private var airportDialog: NearAirportDialog? = null
    private var noAirportDialog: MessageDialog? = null

    /** "Enable location access" prompt. */
    private var enableGpsDialog: MessageDialog? = null

    /** Popup shown (once) when the user denies permission with "don't ask again" selected. */
    private var permissionReminderDialog: MessageDialog? = null

    /**
     * Builds the BaiduLocationUtil option for a single battery-saving location request with GPS allowed.
     */
    private fun buildLocationOption(): LocationClientOption {
        val locationOption = LocationClientOption()
        locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)
        locationOption.setScanSpan(0)
        locationOption.setIsNeedAddress(false)
        locationOption.setNeedDeviceDirect(false)
        locationOption.setLocationNotify(false)
        locationOption.setIgnoreKillProcess(true)
        locationOption.setIsNeedLocationDescribe(false)
        locationOption.setIsNeedLocationPoiList(false)
        locationOption.setOpenGps(true)
        return locationOption
    }

    private fun onPermissionResult(result: Boolean) {
        LogUtils.d("permissionActivityResultCallback$result")
        if (result) {
            // Permission was granted, proceed with location detection
            startLocating()
        } else {
            // Permission denied with "don't ask again" (no rationale shown): show the
            // EnableGpsDialog when prompting was requested, otherwise the one-time reminder.
            if (!host!!.shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)) {
                // canPrompt picks between two prompts; the reminder flag ends up false in both
                // paths, so the one-time reminder will not follow a later denial.
                if (canPrompt) {
                    showEnableGpsDialog()
                    setReminderEnabled(false)
                } else {
                    showPermissionReminder()
                }
            }
            needsLocation = false
        }
    }

    private fun requestLocationPermission(activity: FragmentActivity) {
        // Check if permission is already granted
        if (ContextCompat.checkSelfPermission(
                activity,
                permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permission already granted
            LogUtils.d("permission1")
            startLocating()
        } else {
            // Request permission
            if (activity.shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)) {
                LogUtils.d("permission2")
            } else {
                LogUtils.d("permission3")
            }
            // Both rationale branches only log; the request is launched either way and answered in
            // onPermissionResult.
            permissionRequest?.launch(permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Defaults to true, so the reminder can appear until false is stored under this key; nothing
     * here stores true again.
     */
    private fun isReminderEnabled(): Boolean = KeyValueStore.getBoolean("location_permission_reminder", true)

    private fun setReminderEnabled(enabled: Boolean) {
        KeyValueStore.putBoolean("location_permission_reminder", enabled)
    }

    private fun showEnableGpsDialog() {
        enableGpsDialog?.dismiss()
        enableGpsDialog = MessageDialog.newInstanceWithButtons(
            LanguageManager.getString("enable_location_access"),
            LanguageManager.getString("enable_location_access_prompt"),
            true,
            LanguageManager.getString("enable"),
            LanguageManager.getString("cancel"),
        )?.apply {
            setActionListener(this@AirportLocator::onEnableGpsResult)
                ?.show(this@AirportLocator.fragmentManager!!, MessageDialog::class.simpleName)
        }
    }

    fun resumeLocation() {
        // selectedAirport lives in the companion, so an airport found by any instance is
        // re-offered without a new location request.
        if (selectedAirport == null) {
            startLocating()
        } else {
            showAirport(selectedAirport!!)
        }
    }

    fun showAirport(airport: AirportEntity) {
        val defaultAirport = AirportSearchUtils.getDefaultAirport()
        // Offer the found airport when prompting was requested or it differs from the saved default.
        if (canPrompt || defaultAirport?.code != airport.code) {
            // A new dialog is created only when none exists or the existing one has no Dialog, so
            // an open one is kept.
            if (airportDialog == null || airportDialog!!.dialog == null) {
                airportDialog = NearAirportDialog.newInstance(airport.name)
                    ?.apply {
                        setActionListener { _, which ->
                            if (which == 407) {
                                AirportSearchUtils.setDefaultAirport(airport)
                                listener?.onAirportSelected(airport)
                            }
                        }?.show(this@AirportLocator.fragmentManager!!, NearAirportDialog::class.simpleName)
                    }
            }
        }
        needsLocation = false
    }

    fun showNoAirportFound() {
        if (noAirportDialog == null || noAirportDialog!!.dialog == null) {
            noAirportDialog = MessageDialog.newInstanceWithButtons(
                LanguageManager.getString("no_airport_found"),
                LanguageManager.getString("no_airport_found_prompt"),
                false,
                LanguageManager.getString("ok"),
                null,
            )
            noAirportDialog?.show(fragmentManager!!, MessageDialog::class.simpleName)
        }
    }

    private fun showPermissionReminder() {
        // Clearing the flag before building the dialog makes it show at most once, even if dialog
        // creation returns null.
        if (!isReminderEnabled()) return
        setReminderEnabled(false)
        permissionReminderDialog?.dismiss()
        permissionReminderDialog = MessageDialog.newInstanceWithButtons(
            null,
            LanguageManager.getString("location_permissions_prompt"),
            false,
            LanguageManager.getString("ok"),
            null,
        )?.apply {
            setActionListener(this@AirportLocator::onPermissionReminderResult)
                ?.show(this@AirportLocator.fragmentManager!!, MessageDialog::class.simpleName)
        }
    }

    fun startLocating() {
        if (!needsLocation && !canPrompt) return
        val activity = host!!
        val permissionGranted = AirportSearchUtils.isLocationPermissionGranted(activity)
        val serviceEnabled = AirportSearchUtils.isLocationServiceEnabled(activity)

        // Dismiss any open prompts before checking again.
        enableGpsDialog?.dismiss()
        permissionReminderDialog?.dismiss()

        if (permissionGranted && serviceEnabled) {
            if (locationUtil == null) {
                locationUtil = BaiduLocationUtil(host?.applicationContext).also { it.setLocationOption(buildLocationOption()) }
            }
            locationUtil?.registerListener(locationListener)
            // A running client gets a fresh request; a new client, or one stopped by stopLocating,
            // is started instead.
            val initialized = locationUtil?.isStarted() == true
            if (initialized) {
                locationUtil?.requestLocation()
            } else {
                locationUtil?.start()
            }
        } else if (!permissionGranted) {
            // Permission is checked first: the service state is not acted on until permission is
            // granted and startLocating runs again.
            host?.let { requestLocationPermission(it) }
        } else if (canPrompt && !serviceEnabled) {
            // Location permission granted but location service off.
            showEnableGpsDialog()
        }
    }

    fun stopLocating() {
        // The listener is unregistered but the client kept, so the next startLocating re-registers
        // it and starts it again.
        locationUtil?.unregisterListener(locationListener)
        locationUtil?.stop()
    }

    /**
     * registerForActivityResult must run before the host is started, so construct this locator
     * during the host's creation.
     */
    constructor(context: FragmentActivity, onLocationListener: LocationResultListener) {
        needsLocation = true
        canPrompt = true
        host = context
        fragmentManager = context.supportFragmentManager
        listener = onLocationListener
        permissionRequest = context.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            permissionCallback,
        )
    }

    constructor(fragment: BaseTitleFragment, onLocationListener: LocationResultListener) {
        // Leaves canPrompt false and needsLocation at its initial true, and clears the airport
        // cached by any earlier instance.
        selectedAirport = null
        host = fragment.activity
        fragmentManager = fragment.childFragmentManager
        listener = onLocationListener
        permissionRequest = fragment.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            permissionCallback,
        )
    }

    private fun fetchNearbyAirport(latitude: Double, longitude: Double) {
        // No product type is sent, and canPrompt becomes the lookup's showDialog flag.
        NearbyAirportLookup.fetchNearestAirport(host, latitude, longitude, null, object : NearbyAirportLookup.AirportCallback {
            override fun onAirport(airport: AirportEntity?) {
                if (airport != null) {
                    showAirport(airport)
                    selectedAirport = airport
                } else if (canPrompt) {
                    showNoAirportFound()
                }
            }

            // Errors are ignored here; the lookup still lets its superclass handle them.
            override fun onError(error: ErrorEntity?, response: BaseResponseEntity<AirportEntity>?) = Unit
        }, canPrompt)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEnableGpsResult(dialog: DialogFragment?, which: Int) {
        // If neither permission nor service is missing, nothing is opened and needsLocation stays
        // as it was.
        if (which == 407) {
            // Enable pressed: open the settings for whatever is still missing.
            if (!AirportSearchUtils.isLocationPermissionGranted(host!!)) {
                PermissionUtils.openPermissionSettings(host)
            } else if (!AirportSearchUtils.isLocationServiceEnabled(host!!)) {
                AirportSearchUtils.openLocationSettings(host!!)
            }
        } else {
            // Cancel pressed: stop requesting location.
            needsLocation = false
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPermissionReminderResult(dialog: DialogFragment?, which: Int) {
        // OK → reminder already disabled (see showPermissionReminder).
    }

    companion object {
        /**
         * Shared by all instances; written only when a lookup returns an airport and cleared by
         * the fragment constructor.
         */
        private var selectedAirport: AirportEntity? = null
    }
}
