/*
 * Shows a modal progress dialog whose content is inflated from dialog_app_progress, with a prompt
 * line that appears only when a message is given. Callers get instances through the companion
 * functions, which pass a constructor reference to DialogHelper.getInstance and cast what it
 * returns. onStart then stretches the window to full width.
 */
package com.lantavo.global.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lantavo.en.activity.R
import com.lantavo.intlapp.dpviews.MyProgressDialog
import com.lantavo.intlapp.dpviews.dialogs.DialogHelper

class AppProgressDialog : MyProgressDialog {

    constructor(context: Context) : super(context)
    constructor(context: Context, message: String?) : super(context, message)

    companion object {
        fun getInstanceWithoutMessage(context: Context?): AppProgressDialog {
            // An empty message makes createContentView hide the prompt view, so the dialog shows
            // without any text.
            return getInstanceWithMessage(context, "")
        }

        @Synchronized
        fun getInstanceWithMessage(context: Context?, message: String?): AppProgressDialog {
            // Synchronized so two threads never run this lookup at the same time; whatever
            // DialogHelper returns must be an AppProgressDialog or the cast throws.
            return DialogHelper.getInstance(context, message, ::create) as AppProgressDialog
        }

        private fun create(context: Context, message: String?): AppProgressDialog {
            return AppProgressDialog(context, message)
        }
    }

    private var progressBar : ProgressBar? = null

    override fun createContentView(message: String, inflater: LayoutInflater): View {
        val value = inflater.inflate(R.layout.dialog_app_progress, null)
        val promptView = value.findViewById<TextView>(R.id.tv_loading_prompt)
        promptView?.apply {
            // TextUtils.isEmpty is true for both null and "", so either case collapses the prompt
            // with GONE instead of leaving blank space.
            visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        }
        promptView?.text = message
        return value
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressBar?.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressBar?.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the window exists; the width fills the screen while the
        // height follows the inflated content.
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }
}
