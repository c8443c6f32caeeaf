/*
 * Base for dialogs that sit at the bottom of the screen. initWindow makes the window transparent,
 * full width and as tall as its content, anchors it to the bottom and applies the
 * dialog_bottom_anim window animations. It also holds an optional view-created callback that
 * subclasses may fire once their views are bound.
 */
package app.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.lantavo.en.activity.R
import com.lantavo.intlapp.dpviews.dialogs.base.BaseDialogFragment

abstract class BottomDialogFragment : BaseDialogFragment() {

    /**
     * Set through the chainable setter; among these dialogs only CommonDialogFragment reads it
     * back.
     */
    private var viewCreateListener: OnViewCreateListener? = null

    interface OnViewCreateListener {
        fun onViewCreated(rootView: View, tvTitle: TextView?, tvContent: TextView?, btnPositive: Button?, btnNegative: Button?)
    }

    override fun initWindow(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialog_bottom_anim)
    }

    fun getViewCreateListener(): OnViewCreateListener? {
        return viewCreateListener
    }

    fun setViewCreateListener(onViewCreateListener: OnViewCreateListener): BottomDialogFragment {
        this.viewCreateListener = onViewCreateListener
        return this
    }
}
