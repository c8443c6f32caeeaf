/*
 * Walks a logged-in user through an account deletion request in three stages: a yes/no
 * confirmation dialog, a password dialog and a success dialog. Each stage opens only from the
 * previous stage's callback. The confirmation result must be 407 to open the password dialog, and
 * only a true password result opens the success dialog. Any action on the success dialog starts
 * MainActivity, while the screen's negative button just closes this activity.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialogs.BottomDialogFragment
import app.dialogs.CommonDialogFragment
import app.dialogs.DeleteAccountPasswordDialog
import app.ui.AutoRefreshFragmentActivity
import app.util.SpannableUtils
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.MainActivity
import language.LanguageManager

/**
 * 删除账户
 */
class DeleteAccountActivity : AutoRefreshFragmentActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DeleteAccountActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_delete_account

    override fun hasTitleBar() = true

    override fun bindViews() {
        setTitle("delete_account")
        findAndBind<View>(R.id.btn_positive, true)
        findAndBind<View>(R.id.btn_negative, true)
    }

    override fun isLoginRequired() = true

    override fun getStyle() = 732

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_negative -> finish()
            R.id.btn_positive -> showConfirmDialog()
        }
    }

    /**
     * The confirmation gets the delete icon, a title, a question, and yes and no labels. Both
     * dialogs in this flow are added under the same CommonDialogFragment simple-name tag.
     */
    private fun showConfirmDialog() {
        CommonDialogFragment
            .newInstance(
                R.drawable.icon_states_delete,
                LanguageManager.getString("delete_account"),
                LanguageManager.getString("delete_account_sure"),
                true,
                LanguageManager.getString("yes"),
                LanguageManager.getString("no")
            )
            .setViewCreateListener(object : BottomDialogFragment.OnViewCreateListener {
                override fun onViewCreated(rootView: View, ivIcon: TextView?, tvDesc: TextView?, positiveButton: Button?, negativeButton: Button?) {
                    styleConfirmDialog(rootView, ivIcon, tvDesc, positiveButton, negativeButton)
                }
            })
            .setActionListener { dlg, res ->
                onConfirmDialogResult(dlg, res)
            }
            .show(supportFragmentManager, CommonDialogFragment::class.simpleName)
    }

    private fun styleConfirmDialog(
        rootView: View,
        ivIcon: TextView?,
        tvDesc: TextView?,
        positiveButton: Button?,
        negativeButton: Button?,
    ) {
    }

    /**
     * Any result other than 407 ends the flow here and leaves the user on this screen.
     */
    private fun onConfirmDialogResult(dlg: DialogFragment, res: Int) {
        if (res == 407) {
            verifyAndDelete()
        }
    }

    /**
     * This activity sends no request of its own. It only reacts to the boolean that the password
     * dialog reports.
     */
    private fun verifyAndDelete() {
        DeleteAccountPasswordDialog.newInstance()
            .setOnResultListener { success -> onVerified(success) }
            .show(supportFragmentManager, DeleteAccountPasswordDialog::class.simpleName)
    }

    /**
     * A false result shows nothing further. The user stays on this screen, and both buttons remain
     * usable.
     */
    private fun onVerified(success: Boolean) {
        if (success) {
            // 提交申请成功，显示提示消息
            showRequestSent()
        }
    }

    /**
     * The success dialog is built with a null description and no negative label. Its description
     * is set later in styleSuccessDialog, once the dialog's views exist.
     */
    private fun showRequestSent() {
        CommonDialogFragment
            .newInstance(
                R.drawable.icon_states_success,
                LanguageManager.getString("request_sent"),
                null,
                false,
                LanguageManager.getString("ok"),
                null
            )
            .setViewCreateListener(object : BottomDialogFragment.OnViewCreateListener {
                override fun onViewCreated(rootView: View, ivIcon: TextView?, tvDesc: TextView?, positiveButton: Button?, negativeButton: Button?) {
                    styleSuccessDialog(rootView, ivIcon, tvDesc, positiveButton, negativeButton)
                }
            })
            .setActionListener { dlg, res ->
                onSuccessDialogResult(dlg, res)
            }
            .show(supportFragmentManager, CommonDialogFragment::class.simpleName)
    }

    /**
     * Puts the success message into tvDesc and passes the day phrase as a DayText part, so
     * SpannableUtils styles that phrase within the message. tvDesc may be null.
     */
    private fun styleSuccessDialog(
        rootView: View,
        ivIcon: TextView?,
        tvDesc: TextView?,
        positiveButton: Button?,
        negativeButton: Button?,
    ) {
        val message = LanguageManager.getString("dev_delete_account_success")
        SpannableUtils.setClickableText(
            tvDesc,
            message,
            DayText(LanguageManager.getString("delete_account_day")),
        )
    }

    /**
     * Neither the dialog nor the result code is checked, so every action on the success dialog
     * leads to MainActivity.
     */
    private fun onSuccessDialogResult(dlg: DialogFragment, res: Int) {
        MainActivity.start(this, true)
    }
}
