/*
 * Bottom dialog for connection errors whose title, content, positive label, close-icon visibility
 * and cancelability come from arguments built by newInstance. The positive button dismisses the
 * dialog and then calls the listener set through setPositiveListener, while the optional close
 * icon only dismisses. Unlike the other dialogs here, it reports nothing through the action
 * listener.
 */
package app.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lantavo.en.activity.R
import kotlin.jvm.JvmStatic

class ConnectionErrorDialogFragment : BottomDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(title: String?, content: String?, positiveText: String?, showCloseBtn: Boolean, cancelable: Boolean): ConnectionErrorDialogFragment {
            return ConnectionErrorDialogFragment().also {
                val data = Bundle().also { bd ->
                    bd.putString("title", title)
                    bd.putString("content", content)
                    bd.putString("positive", positiveText)
                    bd.putBoolean("show_close_btn", showCloseBtn)
                    bd.putBoolean("cancelable", cancelable)
                }
                it.setArguments(data)
            }
        }
    }

    /**
     * Null means the positive button only dismisses.
     */
    private var positiveListener: View.OnClickListener? = null

    fun setPositiveListener(listener: View.OnClickListener?) {
        this.positiveListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_connection_error
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    private fun onPositiveClicked(view: View) {
        dismiss()
        positiveListener?.onClick(view)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun initViews() {
        // With no arguments the dialog stays cancelable; with arguments but no cancelable key,
        // getBoolean yields false, so it cannot be cancelled.
        setCancelable(arguments?.getBoolean("cancelable") ?: true)
        findView<Button>(R.id.btn_error_positive).setOnClickListener { onPositiveClicked(it) }
        val closeBtn: ImageView? = findView(R.id.iv_close)
        closeBtn?.setOnClickListener { onCloseClicked(it) }
        arguments?.let {
            val title = it.getString("title")
            if (!TextUtils.isEmpty(title)) findView<TextView>(R.id.tv_error_title)?.let { v -> v.text = title }
            val content = it.getString("content")
            if (!TextUtils.isEmpty(content)) findView<TextView>(R.id.tv_error_content)?.let { v -> v.text = content }
            val positive = it.getString("positive")
            // The label is applied to the same button that got the click handler above.
            if (!TextUtils.isEmpty(positive)) findView<TextView>(R.id.btn_error_positive)?.let { v -> v.text = positive }

            // Visibility is set only when arguments exist; otherwise the icon keeps its layout
            // default.
            closeBtn?.visibility = if (it.getBoolean("show_close_btn")) View.VISIBLE else View.GONE
        }
    }

}
