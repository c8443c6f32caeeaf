/*
 * Asks the server whether this app version must be updated and, when the answer is true, opens the
 * update screen over the current activity. Callers use checkForceUpdate or
 * checkForceUpdateDelayed. These cancel the request held in forceUpdateCall and then post a new
 * one to the main thread after the delay. The handle is replaced only when the posted task runs.
 * ForceUpdateCallback acts only on a result that is exactly true.
 */
package app.support

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import app.util.ActivityNavigator
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.ThreadUtils
import com.lantavo.global.activity.common.AppVersionUpdateActivity
import com.lantavo.global.net.GlobalHttpCallback
import com.example.dpnetword.entity.BaseResponseEntity

object AppDataManager {
    private const val UPGRADE_INFO_KEY = "last_upgrade_info"

    private const val TAG = "AppDataManager"

    /**
     * 请求的句柄
     */
    private var forceUpdateCall: Cancelable? = null

    /**
     * 打开更新 Activity
     */
    private fun openUpdateActivity() {
        // When the top activity is not a FragmentActivity, the update screen is not opened and
        // nothing retries.
        val activity = ActivityTracker.getInstance().currentActivity
        if (activity is FragmentActivity) {
            ActivityNavigator.startClass(activity, AppVersionUpdateActivity::class.java)
        }
    }

    // ====================== 强制更新相关 ======================
    /**
     * 请求强制更新接口
     */
    private fun requestForceUpdate(context: Context?) {
        val requestParams =
            RequestParams("https://api.service.example/globalapp/login/forceUpdate")
        requestParams.putParam("device", "android")
        // Sends the installed version code so that the server decides for this build.
        requestParams.putParam("version", AppUtils.getAppVersionCode(context))
        requestParams.setCertPinningEnabled(false)
        forceUpdateCall = HttpUtils.get(requestParams, ForceUpdateCallback(context))
    }

    /**
     * 检查强制更新
     */
    fun checkForceUpdate(context: Context?) {
        // A delay of 0 still goes through the main-thread post, so the request never starts inside
        // this call.
        checkForceUpdateDelayed(context, 0)
    }

    /**
     * 检查强制更新
     */
    fun checkForceUpdateDelayed(context: Context?, delay: Long) {
        // 取消之前的请求
        HttpUtils.cancelRequest(forceUpdateCall, TAG)
        // The cancel happens at once, but forceUpdateCall keeps the old handle until the posted
        // task runs requestForceUpdate.
        ThreadUtils.postToMainDelayed({ requestForceUpdate(context) }, delay)
    }

    /**
     * checkForceUpdate 回调
     */
    private class ForceUpdateCallback(context: Context?) :
        GlobalHttpCallback<BaseResponseEntity<Boolean?>?>(context, false) {
        override fun onSuccess(result: BaseResponseEntity<Boolean?>?) {
            // A null entity, a null result or false all mean that no update screen is shown.
            if (result?.result == true) {
                openUpdateActivity()
            }
        }
    }
}
