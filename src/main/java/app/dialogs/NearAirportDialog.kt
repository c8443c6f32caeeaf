/*
 * Shows a prompt naming a nearby airport and reports the user's choice to actionListener. The name
 * passed to newInstance is highlighted as a clickable part of the localized text. The positive
 * button reports 407 and the negative button reports 406, and each closes the dialog first.
 */
package app.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lantavo.en.activity.R
import app.util.SpannableUtils
import language.LanguageManager

class NearAirportDialog : BottomDialogFragment(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.dialog_location_near
    }

    override fun initViews() {
        // Back presses and outside taps cannot close it, so the user must press one of the two
        // buttons.
        isCancelable = false

        var btn: Button? = findView(R.id.btn_negative)

        btn?.setOnClickListener(this)

        btn = findView(R.id.btn_positive)
        btn?.setOnClickListener(this)

        // The airport name comes from the arguments saved in newInstance and is styled with the
        // dark primary colour inside the dev_near_airport string.
        SpannableUtils.setClickableText(findView<TextView>(R.id.tv_prompt),
            LanguageManager.getString("dev_near_airport"),
            SpannableUtils.TextPart(arguments?.getString(ARG_PROMPT),
                R.color.theme_color_primary_dark,
                null,
                true, Typeface.NORMAL))
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun onClick(v: View?) {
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

    companion object {
        @JvmStatic
        fun newInstance(airportName: String?): NearAirportDialog {
            val args = Bundle()
            args.putString(ARG_PROMPT, airportName)
            val fragment = NearAirportDialog()
            fragment.setArguments(args)
            return fragment
        }

        private const val ARG_PROMPT = "prompt"
    }
}
