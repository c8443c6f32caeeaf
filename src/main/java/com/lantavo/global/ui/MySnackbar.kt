/*
 * Shows a snackbar pinned to the top of the screen, using a custom layout whose background and
 * icon depend on a message type. The public helpers find the activity's content view and call
 * showSnackbar with type 0, 1 or 2, no action text, no listener and the self-dismissing duration.
 * showSnackbar builds a Material Snackbar, strips its default children and inflates
 * layout_snackbar in their place. It then wires the close and action views to the optional
 * ActionListener and returns the shown bar.
 */
package com.lantavo.global.ui

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import app.util.StatusBarHeight
import com.lantavo.en.activity.R
import com.google.android.material.snackbar.Snackbar

object MySnackbar {

    /**
     * @return message为空或v为null时返回null
     */
    private fun showSnackbar(
        v: View?,
        message: CharSequence?,
        action: CharSequence?,
        listener: ActionListener?,
        isShowAll: Boolean,
        msgType: Int,
    ): Snackbar? {
        if (v == null) {
            return null
        }
        if (TextUtils.isEmpty(message)) {
            return null
        }
        // With isShowAll the bar stays until dismissed; otherwise it uses Snackbar.LENGTH_LONG.
        val duration: Int = if (isShowAll) Snackbar.LENGTH_INDEFINITE else Snackbar.LENGTH_LONG
        val snackbar = Snackbar.make(v, message!!, duration)

        // The default background is made transparent and the default children removed, so only the
        // inflated layout and its type-specific drawable are visible.
        val snackbarLayout = snackbar.view as ViewGroup
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
        snackbarLayout.removeAllViews()    // 若有子View就清空再重新inflate
        // FrameLayout.LayoutParams is itself a MarginLayoutParams, so under a frame parent both
        // checks pass and the bar moves to the top, just below the status bar. Other parent types
        // keep whichever part of the default placement does not match.
        var p = snackbarLayout.layoutParams
        if (p is FrameLayout.LayoutParams) {
            p.gravity = Gravity.TOP
        }
        if (p is ViewGroup.MarginLayoutParams) {
            p.topMargin = StatusBarHeight.getHeight()
        }
        val root = LayoutInflater.from(v.context).inflate(R.layout.layout_snackbar, snackbarLayout, true)
        val layoutSnackbar = root.findViewById<View>(R.id.layout_snackbar)
        val ivIcon = root.findViewById<ImageView>(R.id.iv_snackbar_icon)
        val tvContent = root.findViewById<TextView>(R.id.tv_snackbar_content)
        val ivClose = root.findViewById<View>(R.id.iv_snackbar_close)
        val tvAction = root.findViewById<TextView>(R.id.tv_snackbar_action)

        // Types 1, 2, 3 and 0 pick the success, warning, error and info drawables, and any other
        // value falls back to info. The icon below follows the same mapping.
        val resBg = when (msgType) {
            1 -> R.drawable.bg_snackbar_success
            2 -> R.drawable.bg_snackbar_warning
            3 -> R.drawable.bg_snackbar_error
            0 -> R.drawable.bg_snackbar_info
            else -> R.drawable.bg_snackbar_info
        }
        layoutSnackbar.setBackgroundResource(resBg)
        val resIcon = when (msgType) {
            1 -> R.drawable.icon_snackbar_success
            2 -> R.drawable.icon_snackbar_warning
            3 -> R.drawable.icon_snackbar_error
            0 -> R.drawable.icon_snackbar_info
            else -> R.drawable.icon_snackbar_info
        }
        ivIcon.setImageResource(resIcon)
        // Close notifies the listener before dismissing. The action view only notifies, so the bar
        // stays up unless the listener dismisses it.
        ivClose.setOnClickListener {
            listener?.close()
            snackbar.dismiss()
        }
        tvAction.setOnClickListener { listener?.onAction() }
        tvAction.text = action
        // With no action text the action view is hidden, so its click handler cannot fire.
        tvAction.visibility = if (TextUtils.isEmpty(action)) View.GONE else View.VISIBLE
        tvContent.text = message

        snackbar.show()
        return snackbar
    }

    /**
     * 普通消息通知，三秒内自动消失
     * @param activity 传入Activity
     * @param message 提示消息
     */
    fun showInfo(activity: Activity, message: CharSequence?) {
        val v = activity.findViewById<View>(android.R.id.content)
        showSnackbar(v, message, null, null, false, 0)
    }

    /**
     * 成功消息通知，三秒内自动消失
     * @param activity 传入Activity
     * @param message 提示消息
     */
    fun showSuccess(activity: Activity, message: CharSequence?) {
        val v = activity.findViewById<View>(android.R.id.content)
        showSnackbar(v, message, null, null, false, 1)
    }

    /**
     * 警告消息通知，三秒内自动消失
     * @param activity 传入Activity
     * @param message 提示消息
     */
    fun showWarning(activity: Activity, message: CharSequence?) {
        val v = activity.findViewById<View>(android.R.id.content)
        showSnackbar(v, message, null, null, false, 2)
    }

    /**
     * close runs when the close icon is tapped, and onAction when the action text is tapped.
     */
    interface ActionListener {
        fun close()
        fun onAction()
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(0, 1, 2, 3)
    annotation class MsgType

}
