package services

import requests.RequestClient

/**
 * Holds the application callback that the request side works with.
 */
class ServiceRegistry private constructor() {

    @Volatile
    private var callback: RequestClient.Callback? = null

    /**
     * A later registration replaces the earlier one.
     */
    fun register(callback: RequestClient.Callback) {
        this.callback = callback
    }

    companion object {
        private val manager = ServiceRegistry()

        @JvmStatic
        fun getManager(): ServiceRegistry = manager
    }
}
