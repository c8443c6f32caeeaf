/*
 * Shows a numeric code as a row of single-character boxes that are fed by one invisible EditText
 * laid over the whole view. The constructor reads the attributes and then buildViews creates the
 * boxes, a divider and the EditText; without a positive codeLength none of these are created.
 * Typing reaches afterTextChanged, which copies characters into the boxes through applyText or
 * clears trailing boxes, keeps currentText in step and tells the OnCodeChangedListener whether
 * every box is filled. The selected state marks the next box to fill, and onLayout derives box
 * heights from the measured width.
 */
package com.lantavo.global.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantavo.en.activity.R
import com.lantavo.en.activity.R.styleable
import com.lantavo.intlapp.dpviews.DpTintEditText
import com.lantavo.intlapp.dpviews.DpTintTextView
import com.lantavo.intlapp.utils.font.Fonts
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import language.LanguageManager
import com.lantavo.intlapp.utils.LogUtils
import com.lantavo.intlapp.utils.ListUtils
import app.util.KeyboardUtils

class CodeView : ConstraintLayout, View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Drawable resource for every box; 0 means none is applied, both in buildViews and in
     * setItemBackground.
     */
    @DrawableRes
    private var itemBackground: Int = 0

    /** 验证码长度。 */
    private var codeLength: Int = 0

    /**
     * 0 leaves the boxes' default text color, so a fully transparent black cannot be chosen here.
     */
    @ColorInt
    private var textColor: Int = 0

    /** 验证码字号 (px) */
    private var textSize: Int = 0

    /** 验证码输入框之间的间距。 */
    @Dimension
    private var itemMargin: Int = 0

    /**
     * Initialised only in buildViews, so it exists only when codeLength is positive.
     */
    private lateinit var editText: DpTintEditText

    private var textListener: OnCodeChangedListener? = null

    private var useAltFont = false

    private var contentDescription: String? = null

    /**
     * 分隔View的宽度，布局时从总宽度中预留
     */
    private var dividerWidth: Int = 0

    /**
     * Boxes in left-to-right order; index i shows character i of currentText.
     */
    private val itemViews: MutableList<TextView> = mutableListOf()

    /**
     * Mirrors the hidden EditText's content; afterTextChanged compares its length with the new
     * text to tell typing from deleting.
     */
    private var currentText: String = ""

    /**
     * item高度与宽度之比
     */
    private var heightRatio: Float = 1f


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Every value is read before buildViews runs, because buildViews bakes size, font, color
        // and background into each box.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.CodeView)
        for (i in 0 until typedArray.indexCount) {
            when (val attr = typedArray.getIndex(i)) {
                styleable.CodeView_useAltFont -> useAltFont = typedArray.getBoolean(styleable.CodeView_useAltFont, useAltFont)
                styleable.CodeView_codeLength -> codeLength = typedArray.getInt(attr, codeLength)
                styleable.CodeView_heightRatio -> heightRatio = typedArray.getFloat(attr, heightRatio)
                styleable.CodeView_textSize -> textSize = typedArray.getDimensionPixelSize(attr, 15)
                styleable.CodeView_itemMargin -> itemMargin = typedArray.getDimensionPixelSize(attr, itemMargin)
                styleable.CodeView_itemBackground -> itemBackground = typedArray.getResourceId(attr, itemBackground)
                styleable.CodeView_textColor -> textColor = typedArray.getColor(styleable.CodeView_textColor, textColor)
                styleable.CodeView_android_contentDescription -> contentDescription = typedArray.getString(0)
            }
        }
        typedArray.recycle()
        // contentDescription is already read at this point, so the delegate is installed on this
        // view only when the attribute is present.
        setAccessibilityDelegate(this)
        buildViews()
    }

    private fun buildViews() {
        if (codeLength > 0) {
            removeAllViews()
            // Set here only, so it stays 0 when no boxes are built; onLayout reserves it even when
            // fewer than four boxes leave no divider.
            dividerWidth = DensityUtils.dp2px(context, 10f)
            val dividerHeight = DensityUtils.dp2px(context, 2f)
            val layoutParams = mutableListOf<ConstraintLayout.LayoutParams>()
            for (i in 0 until codeLength) {
                val textView = DpTintTextView(context)
                textView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                textView.inputType = InputType.TYPE_CLASS_NUMBER
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                textView.setOnClickListener(this)

                textView.typeface = if (useAltFont) Fonts.getDefaultBoldTypeface() else Fonts.getDefaultTypeface()
                if (textColor != 0) textView.setTextColor(textColor)
                if (itemBackground != 0) textView.setBackgroundResource(itemBackground)
                setAccessibilityDelegate(textView)
                textView.id = generateViewId()
                itemViews.add(textView)
                // Width 0 with horizontalWeight 1 (set below) makes all boxes share the free width
                // equally; height is fixed later in onLayout.
                val params = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.add(params)
            }

            // Links each box to its neighbours in both directions so they form one horizontal
            // chain, attached to the parent at both ends.
            for (i in itemViews.indices) {
                val itemView = itemViews[i]
                val lp = layoutParams[i]
                lp.horizontalWeight = 1f
                if (i == 0) {
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    if (itemViews.size == 1) lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    // The divider goes between box 2 and box 3: with codeLength 6 the row is 0, 1,
                    // 2, divider, 3, 4, 5.
                    if (i == 3) {
                        // 分隔View
                        val divider = View(context)
                        val dividerParams = ConstraintLayout.LayoutParams(dividerWidth, dividerHeight)
                        divider.id = generateViewId()
                        divider.setBackgroundResource(R.color.color_d1d2d6)
                        dividerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        dividerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        dividerParams.startToEnd = itemViews[i - 1].id
                        dividerParams.endToStart = itemView.id
                        // This margin plus the marginStart of boxes 1 to n-1 gives codeLength
                        // margins in total, the count onLayout subtracts.
                        dividerParams.marginStart = itemMargin
                        addView(divider, dividerParams)

                        lp.startToEnd = divider.id
                        if (i == itemViews.size - 1) lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams[i - 1].endToStart = divider.id
                    } else {
                        lp.startToEnd = itemViews[i - 1].id
                        if (i == itemViews.size - 1) lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams[i - 1].endToStart = itemView.id
                    }
                    lp.marginStart = itemMargin
                }

                addView(itemView, layoutParams[i])
            }

            // Added last and MATCH_PARENT, so it lies over the boxes and receives focus and
            // keyboard input for the whole view.
            editText = DpTintEditText(context)
            editText.onFocusChangeListener = this
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            editText.inputType = InputType.TYPE_CLASS_NUMBER
            // Caps input at codeLength characters, so afterTextChanged normally never sees more
            // text than there are boxes.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeLength * 1))
            editText.addTextChangedListener(this)
            // Zero text size and transparent text and background hide the field while it still
            // takes input.
            editText.textSize = 0f
            editText.setTextColor(context.getColor(R.color.transparent))
            editText.setBackgroundResource(R.color.transparent)
            setAccessibilityDelegate(editText)
            // Keeps the keyboard from switching to fullscreen extract mode, where the hidden
            // field's text would be shown.
            editText.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
            addView(editText, lp)
        }

    }

    /**
     * Runs only when the bounds changed; assigning layoutParams asks for another layout pass with
     * the new heights.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!changed) return
        itemViews.forEach {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            // 测量的时候预留出itemMargin的间隙和dividerWidth
            layoutParams.height = (((width - dividerWidth - (itemMargin * (codeLength))) * 1f / codeLength).toInt() * heightRatio + 0.5f).toInt()
            it.layoutParams = layoutParams
        }
    }

    /**
     * Called for the hidden EditText; losing focus passes -1, which matches no box and so
     * unselects them all.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        LogUtils.d("onFocusChange： $hasFocus")
        if (hasFocus) {
            updateFocus(itemViews)
        } else {
            selectPosition(itemViews, -1)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Only the three branches below update the boxes; currentText is then overwritten with the
     * full editable in every case.
     */
    override fun afterTextChanged(editable: Editable) {
        LogUtils.d("s: $editable")
        // Empty text clears every box and moves the selection back to the first one.
        if (TextUtils.isEmpty(editable)) {
            selectPosition(itemViews, 0)
            itemViews.forEach { it.text = "" }
        } else if (editable.length > currentText.length) {
            var index = editable.length / 1
            index = if (index > itemViews.size) itemViews.size else index
            applyText(editable.subSequence(0, index).toString(), false)
        } else {
            // On a shorter text, every box from the new length on is cleared, and the box at the
            // new length is selected.
            val index = editable.length / 1
            for (i in index until itemViews.size) itemViews[i].text = ""
            selectPosition(itemViews, index)
        }
        currentText = editable.toString()
        // fill is true only when the code has exactly codeLength characters.
        textListener?.onCodeChanged(currentText.length == codeLength * 1, currentText)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Resets the boxes and the EditText without calling textListener itself and without changing
     * which box is selected.
     */
    fun clear() {
        currentText = ""
        DensityUtils.setTextSilently(editText, "", this)
        if (!ListUtils.isEmpty(itemViews)) {
            itemViews.forEach {
                it.text = ""
            }
        }
    }

    fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(editText)
    }

    override fun onClick(view: View) {
        KeyboardUtils.showKeyboard(editText)
    }

    val text: String?
        get() = currentText

    /**
     * 绝对不触发edittext的修改事件
     */
    fun applyText(text: String?, invokeChangeListener: Boolean) {
        // Each character goes into the box of the same index; boxes after the text's length keep
        // whatever they showed before.
        currentText = text?.run {
            val strBuilder = StringBuilder()
            if (!ListUtils.isEmpty(itemViews)) {
                text.forEachIndexed { index, s ->
                    itemViews[index].text = s.toString()
                    strBuilder.append(s)
                }
            }
            strBuilder.toString()
        } ?: ""

        // Brings the EditText in line with currentText, then selects the first box that is still
        // empty.
        DensityUtils.setTextSilently(editText, currentText, this)
        updateFocus(itemViews)
        // afterTextChanged passes false here and reports to the listener itself; setText passes
        // true.
        if (invokeChangeListener) {
            textListener?.onCodeChanged(currentText.length == codeLength * 1, currentText)
        }
    }

    fun showKeyboardDelayed() {
        // Opens the keyboard on the hidden EditText 150 ms after posting, not at once.
        postDelayed({
            KeyboardUtils.showKeyboard(editText)
        }, 150)
    }

    interface OnCodeChangedListener {
        /**
         * fill is true when code has exactly codeLength characters; code is the current text.
         */
        fun onCodeChanged(fill: Boolean, code: String?)
    }

    companion object {

        /** 选中第一个未填写的输入框 */
        private fun updateFocus(textViews: List<TextView>) {
            var index = 0
            val childCount = textViews.size
            if (childCount > 0) {
                var count = 0
                for (i in 0 until childCount) {
                    val childAt = textViews[i]
                    if (TextUtils.isEmpty(childAt.text) || childAt.text.length != 1) {
                        index = count
                        break
                    }
                    count++
                    index = count
                }
                selectPosition(textViews, index)
            }
        }

        /**
         * Selects only the box at index; an index outside 0 until size, such as -1, unselects
         * every box.
         */
        private fun selectPosition(textViews: List<TextView>, index: Int) {
            val childCount = textViews.size
            if (childCount > 0) {
                var i = 0
                while (i < childCount) {
                    val childAt = textViews[i]
                    childAt.isSelected = i == index
                    i++
                }
            }
        }
    }

    /**
     * Without a contentDescription nothing is changed; otherwise the node text read by
     * accessibility services is whatever LanguageManager.getString returns for it.
     */
    fun setAccessibilityDelegate(view: View) {
        if (!TextUtils.isEmpty(contentDescription)) {
            view.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = LanguageManager.getString(contentDescription)
                }
            }
        }
    }

    fun setText(text: String?) {
        applyText(text, true)
    }

    /**
     * Sets the activated state on every box, which a state-aware item background can use to draw
     * an error look.
     */
    fun setErrorMode(isError: Boolean) {
        if (!ListUtils.isEmpty(itemViews)) {
            itemViews.forEach {
                it.isActivated = isError
            }
        }
    }

    /**
     * The new value also applies to boxes built later; 0 is stored but leaves existing boxes'
     * backgrounds as they are.
     */
    fun setItemBackground(@DrawableRes background: Int) {
        itemBackground = background
        if (itemBackground != 0 && !ListUtils.isEmpty(itemViews)) {
            itemViews.forEach {
                it.setBackgroundResource(itemBackground)
            }
        }
    }

    fun setOnTextChangedListener(listener: OnCodeChangedListener?) {
        textListener = listener
    }

}
