/*
 * Bottom dialog that asks the user to confirm a phone number read from the mobile_prefix and
 * mobile argument keys. Its positive and negative buttons dismiss the dialog and report action
 * codes. There is no factory, so callers must set these arguments themselves.
 */
package app.dialogs

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lantavo.en.activity.R

class ConfirmMobileDialogFragment : BottomDialogFragment(), View.OnClickListener {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm_mobile
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initViews() {
        findView<Button>(R.id.btn_positive).setOnClickListener(this)
        findView<TextView>(R.id.btn_negative).setOnClickListener(this)

        val tvMobile = findView<TextView>(R.id.tv_mobile)
        arguments?.let {
            val prefx = it.getString("mobile_prefix")
            val mobile = it.getString("mobile")
            // Joined with one space, e.g. prefix "+44" and mobile "7000" give "+44 7000"; a
            // missing key formats as the text null.
            tvMobile.text = String.format("%s %s", prefx,mobile)
        }
    }

    override fun onClick(v: View?) {
        // action codes: 407 = positive, 406 = negative
        when (v?.id) {
            R.id.btn_positive -> {
                dismiss()
                actionListener?.onAction(this, 407)
            }
            R.id.btn_negative -> {
                dismiss()
                actionListener?.onAction(this, 406)
            }
        }
    }

}
