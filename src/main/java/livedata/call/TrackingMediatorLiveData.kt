/*
 * MediatorLiveData that records every CallLiveData added as a source, so cancelAll() can cancel
 * all their calls together. Sources of other types are merged as usual but not recorded.
 */
package livedata.call

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.LinkedList

class TrackingMediatorLiveData<T> : MediatorLiveData<T>() {

    private val sources = LinkedList<CallLiveData<*>>()

    override fun <S: Any?> addSource(source: LiveData<S>, onChanged: Observer<in S>) {
        super.addSource(source, onChanged)
        if (source is CallLiveData<*>) {
            sources.add(source)
        }
    }

    fun cancelAll() {
        for (i in sources.indices) {
            sources[i].cancel()
        }
    }
}
