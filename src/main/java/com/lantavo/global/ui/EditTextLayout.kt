/*
 * Wraps a Material TextInputLayout around an EditText built in code from the same XML attributes,
 * and adds a clear icon, a password Show/Hide toggle and an error line underneath. Construction
 * runs init, which reads the styled attributes, inflates the layout, puts the EditText first
 * inside the TextInputLayout and then sets up the show button from the stored input type. Text
 * changes control whether the clear icon is visible. setErrorWithFocus and clearError set the
 * error text and, through setStyle, switch the end icon and background between their normal and
 * error forms. Most public methods pass straight through to the inner EditText.
 */
package com.lantavo.global.ui

import language.LanguageManager
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantavo.en.activity.R
import com.lantavo.en.activity.R.styleable
import com.lantavo.intlapp.dpviews.DpTintEditText
import com.lantavo.intlapp.dpviews.DpTintTextView
import com.google.android.material.textfield.TextInputLayout
import airport.nearby.AccessibilityAnnouncer

class EditTextLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var tvError: DpTintTextView
    private lateinit var textInputLayout: TextInputLayout
    private lateinit var editText: DpTintEditText
    private lateinit var viewBackground: View
    private lateinit var tvShow: TextView

    /**
     * Holds the value read from the attributes. TYPE_NULL means none was given: the EditText then
     * falls back to plain text input and no Show button appears.
     */
    private var inputType: Int = InputType.TYPE_NULL

    /**
     * View缓存
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * When false, the clear icon stays hidden whatever the text is.
     */
    private var endIconEnabled = true
    /**
     * The normal background, put back by setStyle(false) each time the error state is cleared.
     */
    private var backgroundRes = BG_EDITTEXT

    companion object {
        private val BG_EDITTEXT = R.drawable.bg_edittext
        private val BG_EDITTEXT_ERROR = R.drawable.bg_edittext_error
    }

    init {
        init(context, attrs, defStyleAttr)
    }

    /**
     * The order matters here. Attribute indices 7, 10 and 11 are read first because both setup
     * steps use them. textInputLayout must be found before setupEditText adds the EditText into
     * it, and tvShow must be found before setupShowButton uses it.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray =
            context.obtainStyledAttributes(attrs, styleable.EditTextLayout)
        inputType = typedArray.getInt(7, InputType.TYPE_NULL)
        backgroundRes = typedArray.getResourceId(10, BG_EDITTEXT)
        endIconEnabled = typedArray.getBoolean(11, true)

        LayoutInflater.from(context).inflate(R.layout.layout_edit_text, this)

        textInputLayout = findViewById(R.id.textInputLayout)
        textInputLayout.setBackgroundResource(backgroundRes)
        // The clear icon starts hidden and is shown only by the text watcher, once there is text.
        textInputLayout.setEndIconVisible(false)
        textInputLayout.setEndIconOnClickListener(View.OnClickListener {
            // Setting empty text fires afterTextChanged with empty content, which hides the icon
            // again.
            editText.setText("")
        })

        setupEditText(context, attrs)

        tvError = findViewById(R.id.tvError)
        viewBackground = findViewById(R.id.viewBackground)
        tvShow = findViewById(R.id.tvShow)
        setupShowButton()

        typedArray.recycle()
    }

    /**
     * The EditText is built with the same attribute set, so attributes from the layout XML also
     * apply to the inner field. It is then added at index 0 of the TextInputLayout at full width.
     */
    private fun setupEditText(context: Context, attrs: AttributeSet?) {
        // 创建输入框
        editText = DpTintEditText(context, attrs).apply {
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_inputview_text))
            // 设置输入类型
            if (this@EditTextLayout.inputType == InputType.TYPE_NULL) {
                // This runs only when no type came from the attributes; otherwise the type stays
                // as the EditText's own construction set it.
                setInputType(InputType.TYPE_CLASS_TEXT)
            }

            // 设置文本大小
            textSize = 16f
            setLines(1)
        }

        // 将 EditText 添加到 TextInputLayout 中
        textInputLayout.addView(
            editText,
            0,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        // Kept transparent so that the TextInputLayout background, which setStyle swaps, is the
        // one that shows.
        editText.setBackgroundResource(R.color.transparent)
        editText.minHeight = context.resources.getDimensionPixelSize(R.dimen.inputview_min_height)
        val paddingStart = context.resources.getDimensionPixelSize(R.dimen.inputview_min_padding_start)
        val paddingTop = context.resources.getDimensionPixelSize(R.dimen.inputview_min_padding_top)
        val paddingEnd = context.resources.getDimensionPixelSize(R.dimen.inputview_min_padding_start)
        // Bottom padding is zero, and start and end both use the same dimension resource.
        editText.setPaddingRelative(paddingStart, paddingTop, paddingEnd, 0)

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // isEnabled here is this layout's own flag. For example, typing "a" into an
                // enabled field with the icon allowed shows the icon; deleting back to empty hides
                // it, and disabling hides it only on the next text change.
                textInputLayout.setEndIconVisible(
                    s?.isNotEmpty() == true && isEnabled && endIconEnabled
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // 显示密码按钮
    private fun setupShowButton() {
        // 检查输入类型是否为密码类型
        val isPasswordType = isPasswordInputType(inputType)

        if (isPasswordType) {
            tvShow.visibility = View.VISIBLE
            tvShow.text = LanguageManager.getLangString("Show")
            tvShow.setOnClickListener { view ->
                togglePasswordVisibility(view)
            }

            // 为显示按钮留出paddingEnd
            val showButtonWidth = context.resources.getDimensionPixelSize(R.dimen.inputview_show_padding)
            // Example: 129 (TYPE_CLASS_TEXT 1 plus TYPE_TEXT_VARIATION_PASSWORD 128) shows the
            // button. The end padding keeps the text from running under it.
            textInputLayout.setPaddingRelative(0, 0, showButtonWidth, 0)
        } else {
            // Padding is reset explicitly so that a non-password field uses the full width.
            tvShow.visibility = View.GONE

            // 将paddingEnd设置为0
            textInputLayout.setPaddingRelative(0, 0, 0, 0)
        }
    }

    /**
     * 切换密码可见性
     */
    private fun togglePasswordVisibility(view: View) {
        // 切换密码可见性
        if (editText.transformationMethod is HideReturnsTransformationMethod) {
            // The text is currently visible, so mask it again and offer Show.
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            tvShow.text = LanguageManager.getLangString("Show")
        } else {
            // Any method other than HideReturns, including the initial password masking, counts as
            // hidden. That means the first tap reveals the text and changes the label to Hide.
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            tvShow.text = LanguageManager.getLangString("Hide")
        }
        // Puts the cursor after the last character once the transformation has changed.
        editText.setSelection(editText.text.length)
    }

    /**
     * 判断输入类型是否为密码类型
     */
    private fun isPasswordInputType(inputType: Int): Boolean {
        // Only exact values match: 129 (text class plus text password) and 18 (number class plus
        // number password). Any extra flag added to either value makes it fall through to false.
        return when (inputType) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT -> true
            InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER -> true
            else -> false
        }
    }

    fun getText(): String = editText.text.toString()

    fun getTrimText(): String = editText.text.toString().trim()

    fun getCharSequence(): CharSequence? = editText.editableText

    fun getEditText(): EditText = editText

    fun getErrorView(): TextView = tvError

    /**
     * Reports only the inner EditText's focus, not the focus of this container or its other
     * children.
     */
    override fun hasFocus(): Boolean = editText.hasFocus()

    fun setSelection(index: Int) {
        editText.setSelection(index)
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    /**
     * The listener is attached to the EditText, so taps on the field itself reach it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        editText.setOnClickListener(l)
    }

    fun setHint(hint: CharSequence?) {
        textInputLayout.hint = hint
    }

    /**
     * Same as setErrorWithFocus, but focus is left where it is.
     */
    fun setError(isError: Boolean, error: CharSequence?): Boolean =
        setErrorWithFocus(isError, error, false)

    /**
     * Returns isError unchanged, so a caller can set the error and branch on the result in one
     * expression. If isError is true but the message is null or empty, the field still gets the
     * error background and red icon, while the text line stays hidden.
     */
    fun setErrorWithFocus(
        isError: Boolean, error: CharSequence?, isFocusError: Boolean
    ): Boolean {
        if (isError) {
            tvError.text = error
            tvError.visibility =
                if (!error.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            tvError.setTextColor(ContextCompat.getColor(context, R.color.color_error))
            setStyle(true)

            if (isFocusError) {
                // Focus leaves the EditText before the announcer is called with the same flag.
                editText.clearFocus()
            }

            AccessibilityAnnouncer.announceTextViewWithFocus(tvError, isFocusError)
        } else {
            tvError.text = ""
            tvError.visibility = View.GONE
            setStyle(false)
        }

        return isError
    }

    /**
     * Same effect as setErrorWithFocus(false, …).
     */
    fun clearError() {
        tvError.text = ""
        tvError.visibility = View.GONE
        setStyle(false)
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    /**
     * Sets the end icon and the background together so both match the error state. Leaving the
     * error state restores backgroundRes, not a background set through setBackgroundResource.
     */
    private fun setStyle(isError: Boolean) {
        val iconRes = if (isError) {
            R.drawable.icon_clear_red
        } else {
            R.drawable.icon_clear_gray
        }
        textInputLayout.setEndIconDrawable(iconRes)
        if (isError) {
            textInputLayout.setBackgroundResource(BG_EDITTEXT_ERROR)
        } else {
            textInputLayout.setBackgroundResource(backgroundRes)
        }
    }

    /**
     * The text watcher reads this container's flag when it decides whether to show the clear icon.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
        textInputLayout.isEnabled = enabled
    }

    // 重写 setBackgroundResource 方法
    override fun setBackgroundResource(resid: Int) {
        // Sent to the TextInputLayout because the EditText is transparent. setStyle overwrites
        // this on the next error change.
        textInputLayout.setBackgroundResource(resid)
    }
}
