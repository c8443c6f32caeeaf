package requests

import android.content.Context

/**
 * The request side's link to the application.
 */
object RequestClient {

    /**
     * Implemented by the application and registered with ServiceRegistry.
     */
    interface Callback {
        fun getAppContext(): Context
    }
}
