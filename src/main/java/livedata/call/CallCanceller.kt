/*
 * Cancels a LiveData only when it is a TrackingMediatorLiveData, which cancels all its tracked
 * calls, or a CallLiveData, which cancels its own call. Null and any other LiveData are ignored,
 * and anything thrown is printed rather than rethrown.
 */
package livedata.call

import androidx.lifecycle.LiveData

object CallCanceller {
    @JvmStatic
    fun cancel(call: LiveData<*>?) {
        try {
            if (isCancellable(call)) {
                if (call is TrackingMediatorLiveData<*>) {
                    call.cancelAll()
                } else if (call is CallLiveData<*>) {
                    call.cancel()
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @JvmStatic
    fun isCancellable(liveData: Any?): Boolean {
        return liveData is CallLiveData<*> || liveData is TrackingMediatorLiveData<*>
    }
}
