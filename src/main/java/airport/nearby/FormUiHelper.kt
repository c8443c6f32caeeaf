/*
 * Gathers shared UI helpers for form screens. It shows connection-error and message dialogs, marks
 * input fields valid or invalid and shows the error label stored in each field's tag, and drives a
 * five-step progress bar and its label. It also routes ActionEntity types to screens, joins
 * non-empty strings, and builds underlined clickable spans, including the three legal-document
 * links. GroupingTextWatcher rewrites an EditText's content into blocks of four characters
 * separated by spaces. Its three callbacks share a character buffer and a flag, and these rely on
 * the TextWatcher call order of before, then on, then after. showFieldError also hands error
 * labels to AccessibilityAnnouncer so they are spoken.
 */
package airport.nearby

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.dialogs.ConnectionErrorDialogFragment
import app.network.HttpRetryListener
import app.support.TcListRepository
import app.util.ActivityNavigator
import app.util.SpannableUtils
import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.WebViewActivity
import com.lantavo.global.activity.product.ProductListActivity
import com.lantavo.global.activity.product.dining.DiningDetailsActivity
import com.lantavo.global.activity.product.lounge.LoungeDetailsActivity
import com.lantavo.global.net.entity.ActionEntity
import com.lantavo.global.net.entity.ErrorConfigEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.ui.dialog.MessageDialog
import com.lantavo.intlapp.utils.NetWorkUtils
import com.lantavo.intlapp.utils.ToastUtils
import language.LanguageManager

object FormUiHelper {
    @JvmStatic
    fun getErrorConfig(context: Context): ErrorConfigEntity {
        val title: String
        val prompt: String
        // The title and prompt change with connectivity: a connected device gets the retry
        // wording, and an offline one gets the check-connection wording. Close is always shown.
        if (NetWorkUtils.isNetworkConnected(context)) {
            title = LanguageManager.getString("connection_error")
            prompt = LanguageManager.getString("please_try_again")
        } else {
            title = LanguageManager.getString("no_internet_connection")
            prompt = LanguageManager.getString("please_check_connection")
        }
        return ErrorConfigEntity().also {
            it.title = title
            it.prompt = prompt
            it.isShowCloseBtn = true
        }
    }

    @JvmStatic
    fun showError(context: Context, error: ErrorEntity?, httpRetryListener: HttpRetryListener?) {
        // Only the "app_error_code" error shown on a FragmentActivity gets the connection dialog.
        // Every other case falls back to showMessage, which ignores a null or empty errMsg.
        if ("app_error_code" == error?.errCode && context is FragmentActivity) {
            val errorConfig = getErrorConfig(context)
            // With no retry listener the button reads "cancel", and clicking it only runs
            // onRetryClick, which then does nothing.
            val btnText = LanguageManager.getString(if (httpRetryListener == null) "cancel" else "try_again")
            val dialogFragment = ConnectionErrorDialogFragment.newInstance(errorConfig.title, errorConfig.prompt, btnText, errorConfig.isShowCloseBtn, true)
            dialogFragment.setPositiveListener(
                View.OnClickListener { onRetryClick(httpRetryListener, it) })
            dialogFragment.show(context.supportFragmentManager, ConnectionErrorDialogFragment::class.simpleName)
        } else {
            showMessage(context, error?.errMsg)
        }
    }

    private fun onRetryClick(httpRetryListener: HttpRetryListener?, view: View?) {
        if (httpRetryListener != null) {
            httpRetryListener.retry()
        }
    }

    @JvmStatic
    fun setFieldValidState(view: View?, isValid: Boolean) {
        view?.setBackgroundResource(if (isValid) R.drawable.bg_edittext else R.drawable.bg_edittext_error)
    }

    fun hideStepView(activity: Activity) {
        val view = activity.findViewById<View>(R.id.view_step)
        view.visibility = View.GONE
    }

    fun setClickableText(tv: TextView, content: String, boldText: String, listener: View.OnClickListener?) {
        // A transparent highlight hides the tint that would otherwise flash over the span when it
        // is tapped.
        tv.highlightColor = Color.TRANSPARENT
        val part = SpannableUtils.TextPart(boldText, R.color.theme_color_primary, ListenerClickableSpan(listener), true, 1, 16)
        SpannableUtils.setClickableText(tv, content, part)
    }

    fun handleAction(context: Context, actionEntity: ActionEntity) {
        val param = actionEntity.param
        // Type strings not listed here are ignored, with no navigation.
        when (actionEntity.type) {
            "productList" -> {
                ProductListActivity.start(context, param?.productType, param?.airport)
            }

            "lounge" -> LoungeDetailsActivity.start(context, param.code)
            "dining" -> DiningDetailsActivity.start(context, param.code)
            "web" -> {
                // Only linkType "internal" opens the in-app WebViewActivity. Any other value is
                // handed to ActivityNavigator.openUrl.
                if (param.linkType == "internal") {
                    WebViewActivity.start(context, param.url, true)
                } else {
                    ActivityNavigator.openUrl(context, param.url)
                }
            }
        }
    }

    fun showStep(progress: Int, activity: Activity) {
        // Shows the bar with progress out of the fixed maximum of 5. For example, showStep(2,
        // activity) sets max 5 and progress 2 and formats the label with (2, 5).
        setStepProgress(progress, activity, true)
    }

    fun updateProgress(progress: Int, max: Int, activity: Activity, showProgress: Boolean) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progress)
        if (showProgress) {
            progressBar?.visibility = View.VISIBLE
            progressBar?.max = max
            progressBar?.progress = progress
            val textView = activity.findViewById<TextView>(R.id.tv_step)
            // The label's total is always 5, even when a caller passes a different max to this
            // method.
            textView?.text = LanguageManager.format(LanguageManager.getString("dev_register"), progress, 5)
        } else {
            progressBar?.visibility = View.GONE
        }
    }

    fun setStepProgress(progress: Int, activity: Activity, showProgress: Boolean) {
        updateProgress(progress, 5, activity, showProgress)
    }

    /**
     * Returns the watcher so the caller can remove it later. A null EditText attaches nothing and
     * returns null.
     */
    fun attachGroupingWatcher(editText: EditText?): TextWatcher? {
        var textWatcher: TextWatcher? = null
        if (editText != null) {
            textWatcher = GroupingTextWatcher(editText)
            editText.addTextChangedListener(textWatcher)
        }
        return textWatcher
    }

    /**
     * The separator is added only when something is already appended, so empty entries leave no
     * stray commas. For example, ("a", "", "b") gives "a, b" and ("", "b") gives "b". If every
     * entry is empty, the builder stays empty.
     */
    fun joinNonEmpty(vararg strings: String): StringBuilder? {
        val separator = ", "
        val result = StringBuilder()

        for (i in strings.indices) {
            if (i == 0 && !strings[0].isNullOrEmpty()) {
                result.append(strings[0])
            }
            if (i > 0) {
                if (!strings[i].isNullOrEmpty()) {
                    if (result.isNotEmpty()) {
                        result.append(separator)
                    }
                    result.append(strings[i])
                }
            }
        }

        return result
    }

    fun showFieldError(
        view: View?,
        hasError: Boolean,
        errorMsg: CharSequence?,
        shouldClearInputFocus: Boolean,
    ) {
        if (view != null) {
            // The field's error label is read from its tag. If the tag is not a TextView, only the
            // field background changes.
            val nextView = view.tag
            setFieldValidState(view, !hasError)
            if (nextView is TextView) {
                if (hasError) {
                    // An empty message leaves the label's earlier text in place and only makes it
                    // visible. Spannable messages get LinkMovementMethod so their clickable spans
                    // respond to taps.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        nextView.text = errorMsg
                        if (errorMsg is Spannable) {
                            nextView.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }
                    nextView.visibility = View.VISIBLE
                    if (shouldClearInputFocus && view is EditText) {
                        view.clearFocus()
                    }
                    // The error is spoken. The label also takes focus when shouldClearInputFocus
                    // is set, which moves focus away from the cleared EditText.
                    AccessibilityAnnouncer.announceTextViewWithFocus(nextView, shouldClearInputFocus)
                } else {
                    nextView.visibility = View.GONE
                }
            }
        }
    }

    fun showMessage(
        context: Context,
        msg: String?,
    ) {
        if (msg.isNullOrEmpty()) {
            return
        }
        // A FragmentActivity gets an OK dialog, and any other context gets a toast.
        if (context is FragmentActivity) {
            MessageDialog.newInstanceWithButtons(msg, null, false, LanguageManager.getString("ok"))
                .setMsgType(0).show(context.supportFragmentManager, MessageDialog::class.simpleName)
        } else {
            ToastUtils.show(msg)
        }
    }

    fun showMessageDialog(
        msg: String?,
        listener: View.OnClickListener?,
        fm: FragmentManager,
    ): MessageDialog {
        // The dialog cannot be cancelled, so the listener only fires through the button callback
        // in dispatchDialogClick.
        return MessageDialog.newInstanceWithButtons(msg, null, false, LanguageManager.getString("ok"), null).setMsgType(0).apply {
            setActionListener { dialogFragment, which ->
                dispatchDialogClick(listener, dialogFragment, which)
            }
            isCancelable = false
        }.also {
            it.show(
                fm,
                MessageDialog::class.simpleName
            )
        }
    }

    private fun dispatchDialogClick(listener: View.OnClickListener?, it: DialogFragment, which: Int) {
        // The listener is called only for action code 407, and it receives the dialog's positive
        // button as the clicked view.
        if (which == 407 && listener != null) {
            listener.onClick((it as MessageDialog).getPositiveButton())
        }
    }

    private class GroupingTextWatcher(private val editText: EditText) : TextWatcher {
        /**
         * Holds a character copy of the current text. It is cleared in beforeTextChanged, filled
         * in onTextChanged, and reordered with spaces in afterTextChanged.
         */
        private val digits = ArrayList<Char>()
        private var oldLength = 0
        /**
         * Counts the spaces present before the edit. afterTextChanged compares this with the
         * spaces it inserts to decide how far the cursor moves.
         */
        private var spaceCount = 0
        private var shouldFormatDigits = false
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
            oldLength = s.length
            if (digits.isNotEmpty()) {
                digits.clear()
            }
            spaceCount = 0
            for (j in s.indices) {
                if (s[j] == ' ') {
                    spaceCount++
                }
            }
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
            val length = s.length
            for (j in s.indices) {
                digits.add(s[j])
            }
            // The toggle stops the watcher from formatting its own output. setText in
            // afterTextChanged runs all three callbacks again; the inner onTextChanged flips the
            // true flag back to false, or the else branch clears it when the length is unchanged.
            // Either way, the inner afterTextChanged does nothing. Texts of three characters or
            // fewer are never formatted.
            if (length != oldLength && length > 3) {
                shouldFormatDigits = if (!shouldFormatDigits) {
                    true
                } else {
                    false
                }
            } else {
                shouldFormatDigits = false
            }
        }

        override fun afterTextChanged(editable: Editable) {
            if (shouldFormatDigits) {
                // 记录当前光标的位置
                var selectEndIndex = editText.selectionEnd

                // 去掉所有的空格再进行格式化
                var j = 0
                while (j < digits.size) {
                    if (digits[j] == ' ') {
                        // 去掉空格会引起光标前移
                        digits.removeAt(j)
                    } else {
                        j++
                    }
                }

                var insertedSpaces = 0
                var position = 0
                while (position < digits.size) {
                    val j = position + 1
                    // A space goes in wherever the 1-based position is a multiple of 5, which is
                    // at indices 4, 9, 14 and so on. Because each insert shifts the rest, the
                    // result is four-character blocks. For example, "123456789" becomes "1234 5678
                    // 9".
                    if (j % 5 == 0) {
                        // 插入字符会引起光标后移
                        digits.add(position, ' ')
                        // 统计光标前新增的空格
                        if (selectEndIndex >= position) {
                            insertedSpaces++
                        }
                    }
                    position = j
                }
                // 新增的空格多于原有空格时，光标要往后移
                if (insertedSpaces > spaceCount) {
                    // For example, if "1234" becomes "12345" with the cursor at 5, one space is
                    // inserted at index 4 and there were none before. The cursor therefore moves
                    // from 5 to 6, just after the "5".
                    selectEndIndex += insertedSpaces - spaceCount
                }
                if (selectEndIndex > digits.size) {
                    selectEndIndex = digits.size
                } else if (selectEndIndex < 0) {
                    selectEndIndex = 0
                }
                // Replacing the text re-enters the watcher and refills digits, so the buffer is
                // not read again after this call. The selection is clamped to the new editable's
                // length.
                editText.setText(digits.toCharArray(), 0, digits.size)
                val text = editText.editableText
                // 光标不能超出文字的总长度
                Selection.setSelection(text, text.length.coerceAtMost(selectEndIndex))
                shouldFormatDigits = false
            }
        }
    }

    private class ListenerClickableSpan(private val onClickListener: View.OnClickListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A null listener turns the span into an underlined link that does nothing when
            // tapped.
            if (onClickListener != null) {
                onClickListener.onClick(widget)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
        }
    }

    fun setPrivacyLinks(tvPrivacy: TextView?, context: FragmentActivity, agentId: String?) {
        val termsOfUseSpan = TermsOfUseSpan(context, agentId)
        val termsOfUseLink = TermsOfUseLink(LanguageManager.getString("terms_of_use"), termsOfUseSpan)
        val termsAndConditionsSpan = TermsAndConditionsSpan(context, agentId)
        val termsAndConditionsLink = TermsAndConditionsLink(LanguageManager.getString("terms_conditions"), termsAndConditionsSpan)
        val privacyPolicySpan = PrivacyPolicySpan(context, agentId)
        val privacyPolicyLink = PrivacyPolicyLink(LanguageManager.getString("privacy_policy"), privacyPolicySpan)
        // Each "%@" placeholder is filled by one of the three link parts in argument order, giving
        // one bulleted line each.
        SpannableUtils.setClickableText(
            tvPrivacy, "- %@\n" +
                    "- %@\n" +
                    "- %@\n", termsOfUseLink, termsAndConditionsLink, privacyPolicyLink
        )
    }

    private class TermsOfUseLink(text: String, termsSpan: TermsOfUseSpan) : SpannableUtils.TextPart(text, R.color.theme_color_primary, termsSpan)

    private class TermsOfUseSpan(private val context: FragmentActivity, private val agentId: String?) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The document kind is chosen by the key string passed with agentId. The other two
            // spans differ only in that key.
            TcListRepository.fetchTcList(context, "Term-Of-Use", agentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
        }
    }

    private class TermsAndConditionsLink(text: String, termsSpan: TermsAndConditionsSpan) :
        SpannableUtils.TextPart(text, R.color.theme_color_primary, termsSpan)

    private class TermsAndConditionsSpan(private val context: FragmentActivity, private val agentId: String?) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            TcListRepository.fetchTcList(context, "Terms-and-Conditions", agentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
        }
    }

    private class PrivacyPolicyLink(text: String, termsSpan: PrivacyPolicySpan) : SpannableUtils.TextPart(text, R.color.theme_color_primary, termsSpan)

    private class PrivacyPolicySpan(private val context: FragmentActivity, private val agentId: String?) : ClickableSpan() {
        override fun onClick(widget: View) {
            TcListRepository.fetchTcList(context, "Privacy-Policy", agentId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
        }
    }

}
