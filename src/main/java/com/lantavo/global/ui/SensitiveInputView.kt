/*
 * Password-and-confirmation input widget that checks the password against five rules, both as the
 * user types and on demand. Every edit to either field reaches afterTextChanged. It clears both
 * fields' errors, sets a state code for the listener and, while the password field has focus, runs
 * checkPasswordRules to repaint the rule indicators and fill the strength bar from validSize.
 * validateInput runs the same rule check plus the match check, and it gathers new accessibility
 * messages into one list so they are announced together. validSize is a shared field written by
 * the rule check, so anything that reads it must run after that check.
 */
package com.lantavo.global.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantavo.en.activity.R
import com.lantavo.intlapp.dpviews.DpTintTextView
import language.LanguageManager
import airport.nearby.AccessibilityAnnouncer
import airport.nearby.PasswordStrengthChecker

class SensitiveInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) , TextWatcher {

    /**
     * Its maximum is set to 5 in initViews, one step for each rule counted in validSize.
     */
    private var strengthBar: ProgressBar? = null
    private var stateText: TextView? = null
    private var charLengthView: DpTintTextView? = null
    private var lowerCaseView: DpTintTextView? = null
    private var upperCaseView: DpTintTextView? = null
    private var numberView: DpTintTextView? = null
    private var specialCharView: DpTintTextView? = null

    /**
     * Assigned from the inflated layout during construction, so both are ready once the
     * constructor returns.
     */
    lateinit var etPass: EditTextLayout
    lateinit var etConfirmPass: EditTextLayout
    var onStateChangedListener: OnStateChangedListener? = null
    /**
     * Holds how many of the five rules the last checkPasswordRules call found met, from 0 to 5;
     * afterTextChanged copies it into the strength bar.
     */
    var validSize: Int = 0

    interface OnStateChangedListener {
        fun onStateChanged(state: Int)
    }

    /**
     * Code reported to the listener. It is 3 at start and whenever either field is empty, 1 when
     * both hold text, and 2 after validateInput finds the two fields equal.
     */
    var state = 3

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this view as root attaches the layout's children here, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_sensitive_input, this)
        strengthBar = findViewById(R.id.progress)
        strengthBar?.max = 5
        strengthBar?.progress = 0
        stateText = findViewById(R.id.tv_state)
        etPass = findViewById(R.id.et_pass)
        charLengthView = findViewById(R.id.tv_char_length)
        lowerCaseView = findViewById(R.id.tv_lower_case)
        upperCaseView = findViewById(R.id.tv_upper_case)
        numberView = findViewById(R.id.tv_number)
        specialCharView = findViewById(R.id.tv_special_char)
        etConfirmPass = findViewById(R.id.et_confirm_pass)


        // One watcher serves both fields; afterTextChanged reads both fields directly rather than
        // the Editable it is handed.
        etPass.addTextChangedListener(this)
        etConfirmPass.addTextChangedListener(this)
        // Appends the whitespace filter to each field's own filter chain.
        setInputSpace(etPass.getEditText())
        setInputSpace(etConfirmPass.getEditText())

    }

    private fun getNormalColor() = ContextCompat.getColor(context, R.color.color_6c737f)

    private fun getAllRightColor() = ContextCompat.getColor(context, R.color.color_067647)

    private fun getRedColor() = ContextCompat.getColor(context, R.color.color_error)

    private fun getThemeColor() = ContextCompat.getColor(context, R.color.theme_color_primary)

    private fun applyNormalStyle(textView: TextView?) {
        textView?.setTextColor(getNormalColor())
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.selector_password_default, 0, 0, 0
        )
    }

    private fun resetAllStyles() {
        applyNormalStyle(charLengthView)
        applyNormalStyle(lowerCaseView)
        applyNormalStyle(upperCaseView)
        applyNormalStyle(numberView)
        applyNormalStyle(specialCharView)
    }

    /**
     * Flags the password field without a message and shows the given message only under the
     * confirmation field; the next edit in either field clears both through afterTextChanged.
     */
    fun showErrors(error: String?) {
        etPass?.setError(true, null)
        etConfirmPass?.setError(true, error)
    }

    /**
     * 综合校验密码与确认密码
     * @return Boolean 是否全部校验通过
     */
    fun validateInput(): Boolean {
        val currentPassword = etPass.getEditText().editableText
        // Rule and mismatch texts collect here instead of being announced one by one, so a screen
        // reader hears a single combined message.
        val mergeAnnounceList = ArrayList<CharSequence?>()
        // 检查密码
        val isPasswordValid = checkPasswordRules(true, currentPassword, mergeAnnounceList)
        // 检查确认密码
        val isConfirmValid = validateConfirmPass(checkPasswordsMatch(), true, mergeAnnounceList)

        if (mergeAnnounceList.isNotEmpty()) {
            val description = StringBuilder()
            mergeAnnounceList.forEach {
                it?.let {
                    description.append(it).append("\n")
                }
            }
            // Each non-null text is followed by a newline; null entries are skipped, and nothing
            // is announced if every entry was null.
            if (description.isNotEmpty()) {
                AccessibilityAnnouncer.announceText(description)
            }
        }

        // Both checks have already run, so indicators and error messages are updated even when the
        // first check fails.
        return isPasswordValid && isConfirmValid
    }

    fun getPassCharSequence() = etPass.getCharSequence()

    private fun checkPasswordRules(announceError: Boolean, password: CharSequence,
                                   mergeAnnounceList: ArrayList<CharSequence?>? = null
    ): Boolean {
        // Exactly 8 characters passes; 7 fails.
        val hasLength = password.length >= 8
        val hasLower = PasswordStrengthChecker.hasLowerCase(password)
        val hasUpper = PasswordStrengthChecker.hasUpperCase(password)
        val hasNumber = PasswordStrengthChecker.hasNumber(password)
        val hasSpecial = PasswordStrengthChecker.hasSpecialChar(password)

        val isValid = hasLength && hasLower && hasUpper && hasNumber && hasSpecial

        // 更新 UI 状态
        updateRuleIndicator(hasLength, announceError, charLengthView, mergeAnnounceList)
        updateRuleIndicator(hasLower, announceError, lowerCaseView, mergeAnnounceList)
        updateRuleIndicator(hasUpper, announceError, upperCaseView, mergeAnnounceList)
        updateRuleIndicator(hasNumber, announceError, numberView, mergeAnnounceList)
        updateRuleIndicator(hasSpecial, announceError, specialCharView, mergeAnnounceList)

        // Reset and then recounted from the five results. For example, a password passing the
        // length check and three of the other four gives 4, shown as 4 of 5 on the bar.
        validSize = 0
        if (hasLength) validSize++
        if (hasLower) validSize++
        if (hasUpper) validSize++
        if (hasNumber) validSize++
        if (hasSpecial) validSize++
        return isValid
    }

    /**
     * Returning an empty string drops the inserted text, and null keeps it. Only a source that is
     * exactly one space or one newline is dropped; a longer inserted chunk that contains spaces is
     * kept.
     */
    private fun filterSpaceInput(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // 检测空格和换行符
        return if (source.contentEquals(" ") || source.contentEquals("\n")) {
            "" // 返回空字符串，阻止输入
        } else {
            null // 保持其他字符不变
        }
    }

    private fun setInputSpace(editText: EditText) {
        // Existing filters are copied and the new one is appended, so any filters already on the
        // field keep working.
        val filters = editText.filters
        val filterList = ArrayList<InputFilter>()
        filters.forEach { filterList.add(it) }
        filterList.add(InputFilter { source, start, end, dest, dstart, dend ->
            filterSpaceInput(source, start, end, dest, dstart, dend)
        })
        editText.filters = filterList.toTypedArray()
    }

    private fun updateRuleIndicator(
        isValid: Boolean,
        announceError: Boolean,
        textView: DpTintTextView?,
        mergeAnnounceList: ArrayList<CharSequence?>? = null
    ) {
        // Read before the icon is replaced, so the check below can tell whether the indicator
        // already showed the error icon.
        val currentDrawable = textView?.compoundDrawablesRelative?.firstOrNull()

        // 1. 确定图标
        val drawableRes = if (isValid) R.drawable.icon_password_ok
        else if (announceError) R.drawable.icon_password_error
        else R.drawable.selector_password_default

        // 2. 更新图标和文字颜色
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
        textView?.setTextColor(
            if (isValid) getAllRightColor()
            else if (announceError) getRedColor()
            else getNormalColor()
        )

        // 条件：图标最终为 error，且之前的图标不是 error
        val isErrorNewlyOccurred = drawableRes == R.drawable.icon_password_error &&
                currentDrawable?.constantState != ContextCompat.getDrawable(context, R.drawable.icon_password_error)?.constantState

        // Comparing the old icon's constantState with that of a freshly loaded error icon detects
        // a switch into the error state, so a rule already shown as failed is not announced again
        // on later keystrokes.
        if (isErrorNewlyOccurred) {
            if (mergeAnnounceList != null) {
                // With a list, the text is queued for validateInput's combined announcement;
                // without one, the view is announced at once.
                mergeAnnounceList.add(textView?.text)
            } else {
                AccessibilityAnnouncer.announceTextView(textView)
            }
        }
    }

    /**
     * Passes no list to checkPasswordRules, so each newly failed rule is announced on its own.
     */
    private fun isPasswordValid(announceError: Boolean, password: CharSequence): Boolean {
        return checkPasswordRules(announceError, password)
    }

    private fun checkPasswordsMatch(): Boolean {
        val passwordText = etPass.getEditText().editableText
        val confirmText = etConfirmPass.getEditText().editableText
        // contentEquals compares characters, so two empty fields count as a match.
        val isMatch = passwordText.contentEquals(confirmText)
        if (isMatch) {
            etConfirmPass?.clearError()
        }
        return isMatch
    }

    private fun validateConfirmPass(
        isMatch: Boolean, announceError: Boolean,
        mergeAnnounceList: ArrayList<CharSequence?>? = null
    ): Boolean {
        // The error text and visibility are captured before setError or clearError changes them,
        // so they can be handed to announceIfChanged as the previous values.
        val oldText = etConfirmPass.getErrorView()?.text
        val oldVisibility = etConfirmPass.getErrorView()?.visibility

        // 更新错误提示
        if (isMatch) {
            etPass?.clearError()
            etConfirmPass?.clearError()
        } else {
            etPass?.setError(true, null)
            etConfirmPass?.setError(true, LanguageManager.getString("password_do_not_match"))
        }

        if (isMatch) {
            // Only this path sets state 2.
            state = 2
        } else {
            // With announceError, the mismatch message is reported on every failing call, whether
            // or not it was already showing.
            if (announceError) {
                if (mergeAnnounceList != null) {
                    mergeAnnounceList.add(etConfirmPass?.getErrorView()?.text)
                } else {
                    AccessibilityAnnouncer.announceTextView(etConfirmPass?.getErrorView())
                }
            } else {
                if (mergeAnnounceList != null) {
                    mergeAnnounceList.add(etConfirmPass?.getErrorView()?.text)
                } else {
                    AccessibilityAnnouncer.announceIfChanged(
                        etConfirmPass?.getErrorView(),
                        oldText,
                        oldVisibility
                    )
                }
            }
        }
        return isMatch
    }

    var validWhenInput = true

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val passCs = etPass.getEditText().editableText
        val confirmCs = etConfirmPass.getEditText().editableText
        state = if (passCs?.isNotEmpty() == true
            && confirmCs?.isNotEmpty() == true
        ) {
            1
        } else {
            3
        }
        // Clearing on every keystroke removes errors left by validateInput or showErrors as soon
        // as the user edits either field.
        etPass.clearError()
        etConfirmPass.clearError()
        // Rule indicators and the strength bar change only while the password field has focus;
        // typing in the confirmation field leaves them as they were.
        if (etPass.hasFocus()) {
            if (passCs.isNullOrEmpty()) {
                // An empty password returns every indicator to the neutral icon and color, empties
                // the bar and hides the strength label.
                resetAllStyles()
                strengthBar?.progress = 0
                stateText?.visibility = View.INVISIBLE
            } else {
                var isValid = isPasswordValid(true, passCs)
                val oldText = etPass.getErrorView()?.text
                val oldVisibility = etPass.getErrorView()?.visibility
                // validSize was just set by the rule check above, so the bar shows how many of the
                // five rules the current text meets.
                strengthBar?.progress = validSize
                // Shows strong only when all five rules pass; any single failure shows poor.
                stateText?.text =
                    if (isValid) LanguageManager.getString("strength_strong") else LanguageManager.getString("strength_poor")
                stateText?.visibility = View.VISIBLE
            }
        } else if (etConfirmPass?.hasFocus() == true) {
        }
        // Fires after every edit, always with 1 or 3, because this method sets state before
        // reaching here.
        onStateChangedListener?.onStateChanged(state)
    }
}
