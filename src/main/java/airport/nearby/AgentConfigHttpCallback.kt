/*
 * Receives the agent-config response. It stores the response's app logo through
 * MembershipRepository, then passes the whole response to the optional AgentConfigCallback. On
 * error it tells that callback and returns the base class's decision.
 */
package airport.nearby

import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.AppLogoEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity

class AgentConfigHttpCallback(
    paramBean: HttpCallBack.Builder?,
    private val callback: MembershipRepository.AgentConfigCallback?
) : GlobalHttpCallback<BaseResponseEntity<AgentConfigEntity?>?>(paramBean) {

    override fun onSuccess(result: BaseResponseEntity<AgentConfigEntity?>?) {
        // A missing result or logo still saves an empty AppLogoEntity.
        val logoEntity = result?.result?.appLogo ?: AppLogoEntity()
        MembershipRepository.saveAppLogo(logoEntity)
        callback?.onAgentConfigLoaded(result)
    }

    override fun shouldHandleError(error: ErrorEntity?, response: BaseResponseEntity<AgentConfigEntity?>?): Boolean {
        callback?.onAgentConfigError(error, response)
        return super.shouldHandleError(error, response)
    }
}
