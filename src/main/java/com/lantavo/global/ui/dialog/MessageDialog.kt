/*
 * Shows a bottom-sheet message dialog with an optional title, content text, an icon and one or two
 * buttons. The factory functions store every setting in the fragment's arguments bundle, and
 * initViews reads them back when the view is built. The icon is chosen by msgType, which only
 * setMsgType sets, so it must be called before the view is created. Button clicks dismiss the
 * dialog and report an action code to actionListener.
 */
package com.lantavo.global.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import app.dialogs.BottomDialogFragment
import com.lantavo.en.activity.R

class MessageDialog : BottomDialogFragment(), View.OnClickListener {
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    /**
     * This class never adds to the map; it only empties it in clearViews when the view is
     * destroyed.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        @JvmStatic
        fun newInstance(title: String?, content: String?): MessageDialog {
            // Passes explicit defaults: only the positive button shows, and both buttons keep the
            // text from the layout.
            return newInstanceWithButtons(title, content, false, null, null)
        }

        @JvmStatic
        fun newInstanceWithButtons(
            title: String?,
            content: String?,
            showNegativeButton: Boolean = false,
            positiveText: String? = null,
            negativeText: String? = null
        ): MessageDialog {
            val args = Bundle().apply {
                putString("title", title)
                putString("content", content)
                putBoolean("show_negative_button", showNegativeButton)
                putString("positive_text", positiveText)
                putString("negative_text", negativeText)
            }
            return MessageDialog().apply {
                // Arguments are set before the fragment is attached, so the settings survive when
                // the system recreates the fragment.
                setArguments(args)
            }
        }

        // SOURCE retention means the check is done only by lint; any other int still reaches
        // setMsgType at runtime and hides the icon.
        @IntDef(0x00, 0x01, 0x02)
        @Retention(AnnotationRetention.SOURCE)
        annotation class MsgType
    }

    /**
     * Kept only in this field and not in the arguments, so a fragment recreated by the system
     * falls back to 0x00.
     */
    private var msgType = 0x00


    override fun getLayoutId(): Int {
        return R.layout.dialog_message
    }

    override fun initViews() {
        // The back key dismisses the dialog, but a touch outside it does not.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(false)

        positiveButton = findView(R.id.btn_positive)
        negativeButton = findView(R.id.btn_negative)
        val tvTitle = findView<TextView>(R.id.tv_title)
        val tvContent = findView<TextView>(R.id.tv_content)
        val icon = findView<ImageView>(R.id.iv_icon)
        positiveButton?.setOnClickListener(this)
        negativeButton?.setOnClickListener(this)

        arguments?.apply {
            val title = getString("title")
            if (title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.text = title
                tvTitle.visibility = View.VISIBLE
            }
            tvContent.text = getString("content")
            
            val showNegativeButton = getBoolean("show_negative_button", false)
            negativeButton?.visibility = if (showNegativeButton) View.VISIBLE else View.GONE

            // The factories never write "show_icon", so this reads false; the msgType block below
            // overrides the result either way.
            icon?.visibility = if (getBoolean("show_icon")) View.VISIBLE else View.GONE

            val positiveText = getString("positive_text")
            // A null text skips the let, so the button keeps the label from the layout.
            positiveText?.let { positiveButton?.text = it }

            val negativeText = getString("negative_text")
            negativeText?.let { negativeButton?.text = it }
        }

        // Runs after the arguments block, so msgType alone decides the icon: 0x00, 0x01 and 0x02
        // pick a drawable, and any other value, such as 0x03, hides it.
        icon.visibility = View.VISIBLE
        when(msgType){
            0x00 -> icon.setImageResource(R.drawable.icon_dialog_normal)
            0x01 -> icon.setImageResource(R.drawable.icon_dialog_success)
            0x02 -> icon.setImageResource(R.drawable.icon_dialog_lock)
            else -> icon.visibility = View.GONE
        }
        // The listener receives the views after their text is set, so it can change them.
        getViewCreateListener()?.onViewCreated(contentView, tvTitle, tvContent, positiveButton, negativeButton)

        // Checked after the listener, so content text that the listener sets or clears decides the
        // visibility.
        if (tvContent.text.isNullOrEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
        }
    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    fun clearViews() {
        viewCache.clear()
    }

    fun getPositiveButton(): View? = positiveButton

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_positive -> {
                // Dismisses first, then reports the action code, so the listener runs while the
                // dialog is already closing.
                dismiss()
                // action code of the positive button
                actionListener?.onAction(this, 407)
            }
            R.id.btn_negative -> {
                dismiss()
                // action code of the negative button
                actionListener?.onAction(this, 406)
            }
            R.id.iv_close -> {
                dismiss()
            }
        }
    }

    /**
     * @param msgType [MsgType]
     */
    fun setMsgType(msgType: Int): MessageDialog {
        // Returns this, so it can be chained after newInstance before the dialog is shown.
        this.msgType = msgType
        return this
    }

}
