/*
 * Shows the signed-in user's name, email and mobile number in read-only fields, and lets the user
 * open a contact-edit dialog for the email or the mobile number. bindViews looks up the fields,
 * disables them and fills them from LoginUtils.getCurrentUser(). The activity subscribes to the
 * event bus, so a "msg_update_profile" message runs bindViews again and the fields show the
 * updated user.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import app.dialogs.EditContactDialog
import com.lantavo.intlapp.utils.event.MessageEvent as BusEvent
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R
import com.lantavo.global.net.entity.UserInfo
import com.lantavo.global.ui.EditTextLayout
import com.lantavo.global.utils.LoginUtils
import kotlin.jvm.JvmStatic

class MyProfileActivity : AutoRefreshFragmentActivity() {

    private var firstNameLayout: EditTextLayout? = null
    private var lastNameLayout: EditTextLayout? = null
    private var emailLayout: EditTextLayout? = null
    private var areaCodeLayout: EditTextLayout? = null
    private var mobileLayout: EditTextLayout? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_profile
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun bindViews() {
        setTitle("my_profile")

        findAndBind<View>(R.id.btn_edit_email, true)
        findAndBind<View>(R.id.btn_edit_mobile, true)

        firstNameLayout = findViewById(R.id.et_first_name)
        lastNameLayout = findViewById(R.id.et_last_name)
        emailLayout = findViewById(R.id.et_email)
        // The area-code field is the only text field registered for clicks, through findAndBind
        // with true, in the same way as the two edit buttons.
        areaCodeLayout = findAndBind(R.id.et_area_code, true) as EditTextLayout?
        mobileLayout = findViewById(R.id.et_mobile)

        // Every field is disabled, so the user cannot type into them; changes go through
        // EditContactDialog instead.
        firstNameLayout?.isEnabled = false
        lastNameLayout?.isEnabled = false
        emailLayout?.isEnabled = false
        areaCodeLayout?.isEnabled = false
        mobileLayout?.isEnabled = false

        val info: UserInfo? = LoginUtils.getCurrentUser()
        // With no current user the fields keep whatever text they already hold, which on a refresh
        // is the previous user's values.
        if (info != null) {
            firstNameLayout?.setText(info.firstName)
            lastNameLayout?.setText(info.lastName)
            emailLayout?.setText(info.email)
            mobileLayout?.setText(info.mobileNo)
            areaCodeLayout?.setText(info.mobileNoPrefix)
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun getStyle(): Int {
        return 732
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_edit_email -> showEditDialog(1)
            R.id.btn_edit_mobile -> showEditDialog(2)
            else -> {
            }
        }
    }

    private fun showEditDialog(type: Int) {
        // Each tap creates a new dialog instance, tagged with the dialog's simple class name.
        EditContactDialog.newInstance(type)
                .show(supportFragmentManager, EditContactDialog::class.java.simpleName)
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        // After the base handling, a null event or any other message is ignored.
        when (event?.message) {
            "msg_update_profile" -> bindViews()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyProfileActivity::class.java))
        }
    }

}
