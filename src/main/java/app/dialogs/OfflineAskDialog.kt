/*
 * Asks whether offline access may be used, records the answer in OfflineAccessStore and then tells
 * actionListener. Each of the three choices writes two flags. Positive stops future asking and
 * allows access, negative keeps asking and refuses access, and the tv_not_ask text stops asking
 * and refuses access.
 */
package app.dialogs

import android.view.View
import android.widget.Button
import android.widget.TextView
import airport.nearby.OfflineAccessStore
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import app.util.SpannableUtils
import com.lantavo.en.activity.R
import language.LanguageManager

/**
 * 询问是否启用离线访问的弹窗
 */
class OfflineAskDialog : BottomDialogFragment(), View.OnClickListener {
    private var btnPositive: Button? = null
    private var btnNegative: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_offline_ask
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_positive -> {
                dismiss()

                OfflineAccessStore.setAskRequired(false)
                OfflineAccessStore.setOfflineAccessAllowed(true)

                actionListener?.onAction(this, 407)
            }

            R.id.btn_negative -> {
                dismiss()

                // Declining keeps the ask flag set while refusing access, unlike the tv_not_ask
                // choice below, which clears it.
                OfflineAccessStore.setAskRequired(true)
                OfflineAccessStore.setOfflineAccessAllowed(false)

                actionListener?.onAction(this, 406)
            }

            // This choice reports 407 like the positive button, so the code alone does not
            // separate it from acceptance; the stored allowed flag does.
            R.id.tv_not_ask -> {
                OfflineAccessStore.setAskRequired(false)
                OfflineAccessStore.setOfflineAccessAllowed(false)

                actionListener?.onAction(this, 407)

                dismiss()
            }
        }
    }

    override fun initViews() {
        // Because the dialog is not cancelable, back presses and outside taps leave both stored
        // flags unchanged.
        isCancelable = false

        btnPositive = findView(R.id.btn_positive)
        btnNegative = findView(R.id.btn_negative)

        val tvNotAsk = findView<TextView>(R.id.tv_not_ask)
        DensityUtils.applyUnderline(tvNotAsk)

        btnPositive?.setOnClickListener(this)
        btnNegative?.setOnClickListener(this)
        tvNotAsk.setOnClickListener(this)

        val tvContent = findView<TextView>(R.id.tv_content)
        val prompt = LanguageManager.getString("dev_offline_access_prompt")
        val settingName = LanguageManager.getString("dev_offline_access_setting")

        // The setting name is highlighted in the dark primary colour inside the localized prompt,
        // with a style value of 0.
        val settingPart =
            object : SpannableUtils.TextPart(settingName, R.color.theme_color_primary_dark, null, true, 0) {
            }

        SpannableUtils.setClickableText(tvContent, prompt, settingPart)
    }

    companion object {
        @JvmStatic
        fun newInstance(): OfflineAskDialog {
            return OfflineAskDialog()
        }
    }
}
