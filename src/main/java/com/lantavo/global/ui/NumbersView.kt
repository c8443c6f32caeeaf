/*
 * A counter widget that shows a number between minus and plus buttons, kept between a minimum of
 * at least 0 and a maximum of at most 99. The limits and text style come from XML attributes at
 * construction, and the number starts at the minimum. onClick checks each tap against the limits
 * and passes it to operator; the default operator calls increase or decrease. refresh redraws the
 * text, sets the button states and notifies onNumberChangeListener, so a replacement operator must
 * call back into these methods for anything to change.
 */
package com.lantavo.global.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantavo.en.activity.R
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import com.lantavo.intlapp.utils.LogUtils

@SuppressLint("CustomViewStyleable")
class NumbersView : ConstraintLayout, View.OnClickListener {

    companion object {
        private const val DEFAULT_MAX_NUMBER = 99
        private const val DEFAULT_MIN_NUMBER = 0
    }

    private var btnMinus: ImageView? = null
    private var btnPlus: ImageView? = null
    var tvNumber: TextView? = null

    @ColorInt
    private var textColor: Int = 0

    /**
     * Current limits and value. setNumber can place _number outside the limits; the other mutators
     * keep it inside.
     */
    private var _maxNumber: Int = 0
    private var _minNumber: Int = 0
    private var _number: Int = 0

    var onNumberChangeListener: OnNumberChangeListener? = null

    /**
     * Replacing this changes what the buttons do, and setting null makes both buttons do nothing.
     */
    var operator: OnOperatorListener? = DefaultOperator(this)

    interface OnNumberChangeListener {
        fun onNumberChanged(maxNumber: Int, minNumber: Int, number: Int)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Attributes are read by index in R.styleable.NumbersView: 1 as the minimum, 0 as the
        // maximum, 2 as the text colour and 3 as the text size in pixels, which defaults to 48dp.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NumbersView)
        _minNumber = ta.getInt(1, 0)
        _maxNumber = ta.getInt(0, 99)
        textColor = ta.getColor(2, ContextCompat.getColor(context, R.color.theme_color_primary_dark))
        val textSizeInPx = ta.getDimensionPixelSize(3, DensityUtils.dp2px(context, 48f))
        LogUtils.log("textSizeInPx: $textSizeInPx")
        
        // Out-of-range XML values are clamped: a minimum of -3 becomes 0 and a maximum of 150
        // becomes 99.
        if (_minNumber < 0) {
            this._minNumber = DEFAULT_MIN_NUMBER
        }
        if (_maxNumber > 99) {
            this._maxNumber = DEFAULT_MAX_NUMBER
        }
        ta.recycle()

        LayoutInflater.from(context).inflate(R.layout.view_numbers, this)
        btnMinus = findViewById(R.id.btn_minus)
        btnMinus?.setOnClickListener(this)
        btnMinus?.isEnabled = false
        btnPlus = findViewById(R.id.btn_plus)
        btnPlus?.setOnClickListener(this)
        tvNumber = findViewById(R.id.tv_number)
        tvNumber?.setTextColor(textColor)
        tvNumber?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx.toFloat())
        // This first refresh notifies no one, because onNumberChangeListener is still null while
        // the constructor runs.
        _number = _minNumber
        refresh()
    }

    /**
     * Each button is disabled exactly at its limit: with min 0, max 5 and number 5, minus is
     * enabled and plus disabled.
     */
    private fun updateButtons(number: Int) {
        //到达最小值时置灰
        btnMinus!!.isEnabled = number > this._minNumber
        //到达最大值时置灰
        btnPlus!!.isEnabled = number < this._maxNumber
    }

    fun decrease() {
        // A request to go below the minimum is logged and ignored, leaving the text and the
        // listener untouched.
        if (_number - 1 < _minNumber) {
            LogUtils.log("目前已是最小值，无法减少")
            return
        }
        _number--
        refresh()
    }

    fun increase() {
        if (_number + 1 > _maxNumber) {
            LogUtils.log("目前已是最大值，无法增加")
            return
        }
        _number++
        refresh()
    }

    fun refresh() {
        tvNumber!!.text = _number.toString()
        updateButtons(_number)
        onNumberChangeListener?.onNumberChanged(_maxNumber, _minNumber, _number)
    }

    /**
     * Values above 99 are ignored. If the current number exceeds the new maximum it is lowered and
     * refresh notifies the listener, so 7 becomes 5 after setMaxNumber(5). Otherwise only the
     * button states change and no notification is sent.
     */
    fun setMaxNumber(n: Int) {
        if (n > DEFAULT_MAX_NUMBER) {
            return
        }
        val oldNumber = _number
        this._maxNumber = n
        if (oldNumber > n) {
            this._number = n
            refresh()
        } else {
            updateButtons(oldNumber)
        }
    }

    fun getMaxNumber(): Int {
        return _maxNumber
    }

    /**
     * Negative values are ignored. Raising the minimum above the current number moves the number
     * up and notifies; otherwise only the buttons update.
     */
    fun setMinNumber(n: Int) {
        if (n < DEFAULT_MIN_NUMBER) {
            return
        }
        val oldNumber = _number
        this._minNumber = n
        if (oldNumber < n) {
            this._number = n
            refresh()
        } else {
            updateButtons(oldNumber)
        }
    }

    fun getMinNumber(): Int {
        return _minNumber
    }

    /**
     * 设置当前值，不受最小值、最大值的限制
     */
    fun setNumber(n: Int) {
        this._number = n
        refresh()
    }

    fun getNumber(): Int {
        return _number
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_minus -> {
                // Limits are checked before the operator runs, so a custom operator is never asked
                // to go past them.
                if (this._number <= this._minNumber) {
                    return
                }
                operator?.onMinusClick(this, _number)
            }

            R.id.btn_plus -> {
                if (this._number >= this._maxNumber) {
                    return
                }
                operator?.onPlusClick(this, _number)
            }

            else -> {
            }
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        this.textColor = color
        tvNumber!!.setTextColor(this.textColor)
    }

    /**
     * TextView.textSize takes scaled pixels, unlike the pixel size applied from XML.
     */
    fun setTextSize(textSize: Float) {
        tvNumber!!.textSize = textSize
    }

    /**
     * The next refresh or limit change recomputes the button state and can override this value.
     */
    fun setPlusEnabled(enabled: Boolean) {
        btnPlus!!.isEnabled = enabled
    }

    interface OnOperatorListener {
        fun onPlusClick(numbersView: NumbersView?, number: Int)
        fun onMinusClick(numbersView: NumbersView?, number: Int)
    }

    /**
     * Ignores its parameters and acts on the view it was built with.
     */
    class DefaultOperator(private val numbersView: NumbersView): OnOperatorListener {
        override fun onPlusClick(numbersView: NumbersView?, number: Int) {
            this.numbersView.increase()
        }

        override fun onMinusClick(numbersView: NumbersView?, number: Int) {
            this.numbersView.decrease()
        }
    }

}
