/*
 * Handles the reply to the 3-D Secure confirmation sent from onThreeDsResult. Success goes to the
 * activity's navigateAfterAdd. Any error code other than app_error_code, including a null error
 * entity, shows the authentication-failed dialog instead of the default handling.
 */
package com.lantavo.global.activity.profile

import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.AddPaymentCardEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.example.dpnetword.entity.BaseResponseEntity

class PaymentCardCallback(
    private val activity: AddPaymentCardActivity
) : GlobalHttpCallback<BaseResponseEntity<AddPaymentCardEntity>>(activity) {

    override fun onSuccess(result: BaseResponseEntity<AddPaymentCardEntity>?) {
        activity.navigateAfterAdd(result?.result)
    }

    override fun shouldHandleError(
        entity: ErrorEntity?,
        result: BaseResponseEntity<AddPaymentCardEntity>?,
    ): Boolean {
        if ("app_error_code" != entity?.errCode) {
            activity.showAuthenticationFailedDialog()
            return false
        }

        return super.shouldHandleError(entity, result)
    }
}
