/*
 * Bottom dialog that collects a card CVV. The positive button is enabled only while the trimmed
 * field is non-empty, and a press with fewer than three characters shows a localized error instead
 * of closing. A valid press dismisses the dialog, reports the positive action code, then passes
 * the trimmed CVV to the OnCvvConfirmListener.
 */
package app.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.lantavo.en.activity.R
import com.lantavo.global.ui.EditTextLayout
import language.LanguageManager

class CvvDialogFragment : BottomDialogFragment(), View.OnClickListener {

    companion object {
        fun create(): CvvDialogFragment {
            return CvvDialogFragment().also {
                val bundle = Bundle()
                it.setArguments(bundle)
            }
        }
    }

    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private lateinit var etCVV: EditTextLayout

    private var listener: OnCvvConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_cvv
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initViews() {
        positiveButton = findView(R.id.btn_positive)
        negativeButton = findView(R.id.btn_negative)
        etCVV = findView(R.id.et_cvv)
        positiveButton?.setOnClickListener(this)
        negativeButton?.setOnClickListener(this)
        // Sets the initial state, since the watcher only fires on later edits.
        positiveButton?.isEnabled = etCVV.getTrimText().isNotEmpty()
        etCVV.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Any edit clears a shown error, e.g. the invalid-CVV message from onClick.
                etCVV.clearError()
                positiveButton?.isEnabled = etCVV.getTrimText().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onClick(v: View?) {
        // action codes: 407 = positive, 406 = negative
        v?.id.let {
            when (it) {
                R.id.btn_positive -> {
                    // E.g. "12" shows the error and keeps the dialog open, while "123" passes;
                    // longer inputs are not limited here.
                    if(3>etCVV.getTrimText().length){
                        etCVV.setError(true, LanguageManager.getString("cvv_is_invalid"))
                    }else{
                        dismiss()
                        // The action listener is told before the CVV listener receives the value.
                        actionListener?.onAction(this, 407)
                        listener?.onCvvConfirmed(etCVV.getTrimText())
                    }
                }
                R.id.btn_negative -> {
                    dismiss()
                    actionListener?.onAction(this, 406)
                }
            }
        }
    }

    /**
     * Returns this for chaining after create().
     */
    fun setListener(listener: OnCvvConfirmListener):CvvDialogFragment {
        this.listener = listener
        return this
    }

    interface OnCvvConfirmListener {
        fun onCvvConfirmed(cvv: String)
    }
}
