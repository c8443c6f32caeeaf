/*
 * Wraps the system ConnectivityManager so that one listener hears when a network becomes available
 * or is lost. register creates a single ConnectivityCallback and looks up the system service on
 * first use, stores the listener, and then registers the callback with a request built from the
 * builder's default settings. The inner callback reads networkListener from this instance at each
 * event, so a listener passed to a later register call takes effect without a new callback.
 * unregister removes that same callback object, and capability changes are only logged.
 */
package app.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.lantavo.intlapp.utils.LogUtils

class AppConnectivityManager() {

    /**
     * Looked up from the context only while still null, so a later register call with a different
     * context reuses the first manager.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Kept after the first register call so that unregister can pass the system the exact object
     * it was given.
     */
    private var networkCallback: ConnectivityCallback? = null

    /**
     * The callback reads this at each event, so a null listener simply drops notifications.
     */
    var networkListener: NetworkListener? = null
        private set

    interface NetworkListener {
        fun onChange(isAvailable: Boolean)
    }

    companion object {
        private const val TAG = "AppConnectivityManager"
    }

    fun register(context: Context?, networkListener: NetworkListener?) {
        if (networkCallback == null) {
            networkCallback = ConnectivityCallback()
        }
        if (connectivityManager == null) {
            connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        this.networkListener = networkListener
        val networkRequest = NetworkRequest.Builder().build()
        networkCallback?.let {
            connectivityManager?.registerNetworkCallback(networkRequest, it)
        }
    }

    /**
     * The fields stay set, so a later register call reuses the same manager and callback.
     */
    fun unregister() {
        networkCallback?.let {
            connectivityManager?.unregisterNetworkCallback(it)
        }
    }

    /**
     * Declared inner so that each event reads the outer networkListener as it stands at that
     * moment.
     */
    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogUtils.d(TAG, "onAvailable: 网络已连接")
            // Fires once per network that becomes available, so two usable networks produce two
            // true calls.
            networkListener?.onChange(true)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Unvalidated capability changes are ignored, and this method never notifies the
            // listener.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtils.d(TAG, "wifi网络")
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    LogUtils.d(TAG, "蜂窝网络")
                } else
                    LogUtils.d(TAG, "其他网络")
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogUtils.d(TAG, "onLost: 网络已断开")
            networkListener?.onChange(false)
        }
    }
}
