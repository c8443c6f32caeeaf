/*
 * Builds the loading, empty and network-error overlays that the LoadMaster base switches between,
 * and adds all three full-size to this container. init replaces the NoInternetView's children with
 * a single NetErrorView wired to an ActivityClickListener. It then adds a NoDataFoundView and an
 * inflated progress layout, applies theme colours and hides everything. Pressing close on the
 * error view finishes the host Activity when it is not MainActivity, and otherwise fades the error
 * view out, while retry goes back to this master. The progress bar is shown on attach to a window
 * and hidden on detach.
 */
package com.lantavo.global.ui

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.lantavo.en.activity.R
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.utils.ThemeHelper
import com.lantavo.intlapp.dpviews.LoadMaster
import com.lantavo.intlapp.dpviews.NoDataFoundView
import com.lantavo.intlapp.dpviews.NoInternetView

/**
 * App加载样式整合类
 **/
class AppLoadMaster @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoadMaster(context, attrs, defStyleAttr) {

    /**
     * True for an Activity, or for a MutableContextWrapper whose base is an Activity; any other
     * wrapper type is not unwrapped and gives false.
     */
    private fun isActivityContext(context: Context): Boolean {
        return context is Activity || context is MutableContextWrapper && context.baseContext is Activity
    }

    /**
     * Uses the same unwrapping rule as isActivityContext, but tests for MainActivity, so
     * ActivityClickListener can keep the main screen open.
     */
    private fun isMainActivityContext(context: Context): Boolean {
        return context is MainActivity || context is MutableContextWrapper && context.baseContext is MainActivity
    }

    /**
     * Null until init finds R.id.iv_loading in the inflated loading layout, which is why every use
     * goes through a safe call.
     */
    private var progressBar: ProgressBar? = null

    override fun init() {
        // Setting clickCallback to this master is what ActivityClickListener.onRetry later calls.
        noInternetView = NoInternetView(context)

        noInternetView.clickCallback = this

        // Clearing the default children leaves child 0 free for the NetErrorView, which
        // updateTheme looks up by index.
        noInternetView.removeAllViews()

        val errorView = noInternetView

        attachNetErrorView(errorView)

        emptyView = NoDataFoundView(context)
        addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // The layout is inflated with the application context's theme rather than the Activity's.
        // With attachToRoot false it is only added at the addView below.
        loadingView = LayoutInflater.from(context.applicationContext)
            .inflate(R.layout.dialog_app_progress, this, false) as ViewGroup

        progressBar = loadingView.findViewById(R.id.iv_loading)

        // With the default ViewGroup drawing order, children added later draw on top, so the stack
        // is empty view, then loading, then the error view uppermost.
        addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(noInternetView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Colours are applied once here, and callers may call updateTheme again to repaint after a
        // theme change.
        updateTheme()

        noInternetView.visibility = View.GONE
        loadingView.visibility = View.GONE
        // The progress bar stays hidden until onAttachedToWindow turns it on.
        progressBar?.visibility = GONE
        emptyView.visibility = View.GONE
    }

    /**
     * Repaints the loading background, the empty-view text and the NetErrorView. It reads theme
     * colours from the current context each time it is called.
     */
    fun updateTheme() {
        loadingView.setBackgroundColor(
            ThemeHelper.replaceColorById(
                context,
                R.color.theme_background
            )
        )
        emptyView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.theme_color_primary_dark
            )
        )

        val childView = noInternetView.getChildAt(0)
        // The type check skips theming when child 0 is not a NetErrorView or the error view has no
        // children.
        if (childView is NetErrorView) {
            childView.applyTheme()
        }
    }

    private fun getNetErrorView(): NetErrorView {
        // Casts child 0 directly, so it throws ClassCastException if attachNetErrorView has not
        // put a NetErrorView there.
        return noInternetView.getChildAt(0) as NetErrorView
    }

    /**
     * Handles the NetErrorView's close and retry buttons for a given NoInternetView. It calls back
     * into the owning master for the context checks and for finishing the Activity.
     */
    class ActivityClickListener(
        private val noInternetView: NoInternetView,
        private val master: AppLoadMaster,

    ) : NetErrorView.OnErrorViewClickListener {

        override fun onClose(view: View) {
            val context = noInternetView.context
            // Example: on a detail Activity, close finishes the screen; on MainActivity or with a
            // non-Activity context, the error view is faded and hidden instead.
            if (master.isActivityContext(context) && ! master.isMainActivityContext(context)) {
                if (context is Activity) {
                    master.finishIfNotMainActivity(context)
                } else if (context is MutableContextWrapper) {
                    // The wrapper is unwrapped here because finishIfNotMainActivity tests only the
                    // context it is given.
                    master.finishIfNotMainActivity(context.baseContext)
                }
            } else {
                // When the error view is already hidden, close does nothing.
                if (noInternetView.visibility == VISIBLE) {
                    val animation =
                        AnimationUtils.loadAnimation(noInternetView.context, R.anim.alpha_out)
                    animation.duration = 200
                    noInternetView.animation = animation

                    noInternetView.visibility = GONE
                }
            }
        }

        override fun onRetry(view: View) {
            // Forwards the retry click to the callback that init set to the master.
            noInternetView.clickCallback?.onRetryClick(view)
        }
    }

    /**
     * Returns the same NoInternetView it receives, now holding one full-size NetErrorView as its
     * only child.
     */
    private fun attachNetErrorView(noInternetView: NoInternetView): NoInternetView {
        noInternetView.removeAllViews()

        val context = noInternetView.context

        val v = NetErrorView(context)
        v.setOnErrorViewClickListener(ActivityClickListener(noInternetView, this))

        noInternetView.addView(v, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        return noInternetView
    }

    /**
     * 如果是Activity且不是MainActivity就结束Activity
     */

    private fun finishIfNotMainActivity(context: Context) {

        // Contexts that are not an Activity are ignored, and so is MainActivity.
        if (context is Activity && context !is MainActivity) {
            context.finish()
        }
    }

    private fun hideProgressBar() {
        progressBar?.visibility = GONE
    }

    /**
     * Each attach makes the progress bar visible again after a detach hid it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        progressBar?.visibility = VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideProgressBar()
    }

}
