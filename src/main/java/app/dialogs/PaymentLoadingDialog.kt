package app.dialogs

import android.widget.ImageView
import android.widget.TextView
import airport.nearby.MembershipRepository
import com.example.dpnetword.entity.BaseResponseEntity
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.intlapp.utils.event.EventBusHelper
import language.LanguageManager

/**
 * Shown once a payment is confirmed: reports the success with a progress indicator while the
 * membership is loaded again, then asks the membership screens to refresh and closes the payment
 * screen.
 */
class PaymentLoadingDialog : BottomDialogFragment() {

    companion object {
        fun newInstance(): PaymentLoadingDialog {
            return PaymentLoadingDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_payment_loading
    }

    override fun initViews() {
        findView<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.icon_states_success)
        findView<TextView>(R.id.tv_title)?.text = LanguageManager.getString("payment_successful")
    }

    override fun initListeners() {
    }

    override fun initData() {
        MembershipRepository.fetchMembership(
            activity, false,
            object : MembershipRepository.MembershipCallback {
                override fun onMembershipLoaded(membershipEntity: MembershipEntity?) {
                    finishPayment()
                }

                override fun onMembershipError(
                    errorEntity: ErrorEntity?,
                    response: BaseResponseEntity<MembershipEntity?>?
                ) {
                    // The payment itself went through, so a failed reload ends the same way.
                    finishPayment()
                }
            })
    }

    private fun finishPayment() {
        EventBusHelper.post("msg_refresh_membership")
        val host = activity
        dismissAllowingStateLoss()
        host?.finish()
    }
}
