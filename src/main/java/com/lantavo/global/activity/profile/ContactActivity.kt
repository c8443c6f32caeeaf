/*
 * Shows contact details fetched from the server, and lets the user dial the phone number or write
 * an email with them. bindViews caches the three text views and registers both buttons for clicks.
 * onPageReady then sends the request, and its callback fills the views, stores the entity in
 * contactInfo and reveals the main layout. onClick reads from contactInfo, so before a successful
 * response the dial and email helpers receive null values.
 */
package com.lantavo.global.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.http.HttpUtils
import app.http.RequestParams
import app.ui.AutoRefreshFragmentActivity
import app.util.IntentUtils
import com.lantavo.en.activity.R
import com.lantavo.global.net.GlobalHttpCallback
import com.lantavo.global.net.entity.ContactUsEntity
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager

/**
 * 联系我们
 */
class ContactActivity : AutoRefreshFragmentActivity() {

    private var emailView: TextView? = null
    private var phoneView: TextView? = null
    private var promptView: TextView? = null

    /**
     * Holds the last successful response body. It stays null until onSuccess runs and is replaced
     * on each later success.
     */
    private var contactInfo: ContactUsEntity? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.activity_contact

    override fun hasTitleBar() = true

    override fun bindViews() {
        setTitle("contact_us")

        phoneView = findViewById<TextView>(R.id.tv_phone)
        emailView = findViewById<TextView>(R.id.tv_email)
        promptView = findViewById<TextView>(R.id.tv_prompt)

        findAndBind<View>(R.id.btn_email, true)
        findAndBind<View>(R.id.btn_call, true)
    }

    override fun getStyle() = 732

    override fun onPageReady() {
        super.onPageReady()
        loadContactInfo()
    }

    /**
     * A response whose result is null returns early. The views keep their text and the main layout
     * keeps the visibility the layout file gives it.
     */
    private fun loadContactInfo() {
        HttpUtils.get(
            RequestParams("https://api.example/globalapp/common/user/contactUs"),
            object : GlobalHttpCallback<BaseResponseEntity<ContactUsEntity?>>(this) {
                override fun onSuccess(result: BaseResponseEntity<ContactUsEntity?>?) {
                    val info = result?.result ?: return
                    contactInfo = info

                    emailView?.text = info.email
                    phoneView?.text = info.mobile
                    promptView?.text = info.content

                    // The main layout is revealed only after all three fields are filled, so it
                    // appears together with its data.
                    findViewById<View>(R.id.layout_main)?.visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * super.onClick runs first so the base class can do its own handling. Ids other than the two
     * buttons fall through the when and do nothing.
     */
    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            R.id.btn_call -> {
                IntentUtils.dialPhone(this, contactInfo?.mobile)
            }
            R.id.btn_email -> {
                IntentUtils.sendEmail(
                    this,
                    contactInfo?.email,
                    LanguageManager.getString("email_subject")
                )
            }
        }
    }
}
