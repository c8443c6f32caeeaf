/*
 * Builds a generic bottom dialog from a Bundle holding an icon, title, content, button labels and
 * a negative-button flag, then maps clicks to action codes. newInstance writes the arguments and
 * initViews reads them into the views. It then hands the bound views to the view-created listener
 * so the caller can adjust them, and only after that decides whether the content line is shown.
 * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
 * buttons or close icon.
 */
package app.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lantavo.en.activity.R

class CommonDialogFragment : BottomDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(iconResId: Int?,
                        title: String?,
                        content: String?,
                        showNegativeButton: Boolean = false,
                        positiveText: String? = null,
                        negativeText: String? = null): CommonDialogFragment {
            return CommonDialogFragment().also {
                val bundle = Bundle()
                // The icon key is written only for a non-null id; when it is absent, getInt later
                // falls back to 0.
                if (iconResId != null) {
                    bundle.putInt("extra_icon", iconResId)
                }
                bundle.putString("extra_title", title)
                bundle.putString("extra_content", content)
                bundle.putBoolean("extra_show_negative", showNegativeButton)
                bundle.putString("extra_positive_text", positiveText)
                bundle.putString("extra_negative_text", negativeText)
                it.setArguments(bundle)
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_global
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initViews() {
        // Not cancelable, so every close goes through onClick and reports an action code.
        setCancelable(false)
        val tvTitle = findView<TextView>(R.id.tv_title)
        val tvContent = findView<TextView>(R.id.tv_content)
        val ivIcon = findView<ImageView>(R.id.iv_icon)

        val btnPositive = findView<Button>(R.id.btn_positive)
        val btnNegative = findView<Button>(R.id.btn_negative)
        val ivClose = findView<ImageView>(R.id.iv_close)
        btnPositive.setOnClickListener(this)
        btnNegative.setOnClickListener(this)
        ivClose.setOnClickListener(this)

        arguments?.let {
            ivIcon.setImageResource(it.getInt("extra_icon"))
            val dataTitle = it.getString("extra_title")
            // Empty or null strings keep whatever text the layout already has.
            if (!TextUtils.isEmpty(dataTitle)) tvTitle?.text = dataTitle
            val dataContent = it.getString("extra_content")
            if (!TextUtils.isEmpty(dataContent)) tvContent.text = dataContent
            val positiveText = it.getString("extra_positive_text")
            if (!TextUtils.isEmpty(positiveText)) btnPositive.text = positiveText
            val negativeText = it.getString("extra_negative_text")
            if (!TextUtils.isEmpty(negativeText)) btnNegative.text = negativeText

            val positiveShowNegative = it.getBoolean("extra_show_negative")
            btnNegative.visibility = if (positiveShowNegative) View.VISIBLE else View.GONE
        }
        // Runs after the argument texts are applied, so the listener can overwrite them.
        getViewCreateListener()?.onViewCreated(contentView, tvTitle, tvContent, btnPositive, btnNegative)
        // Checked after the listener: if neither the arguments nor the listener supply content and
        // the layout text is empty, the line is hidden.
        tvContent.visibility = if (tvContent.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        // action codes: 407 = positive, 406 = negative
        when (v?.id) {
            R.id.btn_positive -> {
                dismiss()
                actionListener?.onAction(this, 407)
            }
            // The close icon counts as a negative choice.
            R.id.btn_negative, R.id.iv_close -> {
                dismiss()
                actionListener?.onAction(this, 406)
            }
        }
    }

}
