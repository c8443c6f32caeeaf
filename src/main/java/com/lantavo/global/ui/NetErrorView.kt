/*
 * Error panel with a title, content text, a retry button and a close icon. Both clickable views go
 * through one onClick, which tells them apart by view id and reports to an optional listener.
 * Without a listener, taps do nothing. applyTheme can be called after construction to recolour the
 * title and the retry button with theme colours.
 */
package com.lantavo.global.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.tint.DrawableTinter
import com.lantavo.en.activity.R

class NetErrorView : ConstraintLayout, View.OnClickListener {

    private var tvErrorTitle: TextView? = null
    private var tvErrorContent: TextView? = null
    private var btnPositive: Button? = null
    private var ivClose: ImageView? = null

    private var listener: OnErrorViewClickListener? = null

    interface OnErrorViewClickListener {
        fun onRetry(btnRetry: View)
        fun onClose(ivClose: View)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflates into this ConstraintLayout, so the lookups below search the inflated content.
        LayoutInflater.from(context).inflate(R.layout.layout_error_view, this)
        tvErrorTitle = findViewById(R.id.tv_error_title)
        tvErrorContent = findViewById(R.id.tv_error_content)
        ivClose = findViewById(R.id.iv_close)
        ivClose?.setOnClickListener(this)
        btnPositive = findViewById(R.id.btn_error_positive)
        btnPositive?.setOnClickListener(this)
    }

    fun applyTheme() {
        tvErrorTitle?.setTextColor(ContextCompat.getColor(context, R.color.theme_color_primary_dark))
        // The selector drawable is tinted with theme_color_primary through DrawableTinter and set
        // as the button background again on each call.
        val drawableSelector = ContextCompat.getDrawable(context, R.drawable.selector_app_btn)
        val drawable = DrawableTinter.tint(context, drawableSelector, R.color.theme_color_primary)
        btnPositive?.background = drawable
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_error_positive -> listener?.onRetry(view)
            R.id.iv_close -> listener?.onClose(view)
        }
    }

    /**
     * Passing null detaches the listener, so later taps are ignored.
     */
    fun setOnErrorViewClickListener(onErrorViewClickListener: OnErrorViewClickListener?) {
        this.listener = onErrorViewClickListener
    }

}
