/*
 * Wraps a Retrofit Call as LiveData of ApiResult. The call is enqueued the first time an observer
 * becomes active, and its response or failure is posted as one ApiResult; cancel() can stop it at
 * any point.
 */
package livedata.call

import androidx.lifecycle.LiveData
import com.lantavo.intlapp.modules.ktx.api.ApiResult
import java.util.concurrent.atomic.AtomicBoolean
import com.lantavo.intlapp.utils.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallLiveData<R>(private val call: Call<R>) : LiveData<ApiResult<R>>() {

    /**
     * Flipped only once, so later reactivations never re-enqueue, since a Retrofit Call may be
     * executed only once.
     */
    private val started = AtomicBoolean(false)

    fun cancel() {
        try {
            if (!call.isCanceled) {
                call.cancel()
            }
            // The log line is written even when the call was already cancelled.
            LogUtils.d("cancel call:%s", call.request().toString())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onActive() {
        super.onActive()
        if (started.compareAndSet(false, true)) {
            call.enqueue(object : Callback<R> {
                override fun onFailure(call: Call<R>, throwable: Throwable) {
                    // postValue is used because it may be called from any thread.
                    postValue(ApiResult.fromThrowable(throwable))
                }

                override fun onResponse(call: Call<R>, response: Response<R>) {
                    postValue(ApiResult.fromResponse(response))
                }
            })
        }
    }


}
