/*
 * Adapts an AgentConfigCallback into an AppLogoCallback. When agent config loads with a non-null
 * app logo, it delivers that logo on the main thread. Errors and logo-less responses are dropped,
 * so in those cases the AppLogoCallback never hears back.
 */
package airport.nearby

import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.AppLogoEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.example.dpnetword.entity.BaseResponseEntity
import app.util.ThreadUtils

class AppLogoFetchCallback(
    private val callback: MembershipRepository.AppLogoCallback?
) : MembershipRepository.AgentConfigCallback {

    override fun onAgentConfigLoaded(response: BaseResponseEntity<AgentConfigEntity?>?) {
        val appLogo = response?.result?.appLogo
        if (appLogo != null) {
            ThreadUtils.runOnMainThread { notifyAppLogoCallback(callback, appLogo) }
        }
    }

    override fun onAgentConfigError(errorEntity: ErrorEntity?, response: BaseResponseEntity<AgentConfigEntity?>?) {
        //ignore
    }

    /**
     * The null-safe call makes the main-thread task a no-op when no AppLogoCallback was given.
     */
    private fun notifyAppLogoCallback(callback: MembershipRepository.AppLogoCallback?, appLogo: AppLogoEntity) {
        callback?.onAppLogoLoaded(appLogo)
    }

}
