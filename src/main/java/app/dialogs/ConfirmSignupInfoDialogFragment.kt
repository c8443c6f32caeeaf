/*
 * Bottom dialog that shows sign-up details for confirmation. newInstance stores them as arguments,
 * initViews prints the email and the mobile on two lines, and the buttons dismiss the dialog and
 * report positive or negative action codes to the action listener.
 */
package app.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lantavo.en.activity.R

class ConfirmSignupInfoDialogFragment : BottomDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(name: String, email: String, mobile: String): ConfirmSignupInfoDialogFragment {
            val bundle = Bundle().also {
                it.putString("name", name)
                it.putString("email", email)
                it.putString("mobile", mobile)
            }
            return ConfirmSignupInfoDialogFragment().also { it.setArguments(bundle) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm_signup_info
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initViews() {
        findView<Button>(R.id.btn_positive).setOnClickListener(this)
        // Looked up as a TextView, so the negative control works whether the layout uses a Button
        // or plain text.
        findView<TextView>(R.id.btn_negative).setOnClickListener(this)

        val tvInfo = findView<TextView>(R.id.tv_info)
        arguments?.let {
            val email = it.getString("email")
            val mobile = it.getString("mobile")
            tvInfo.text = String.format("%s\n%s", email,mobile)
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
