/*
 * Sends spoken announcements to the platform accessibility service, either for the text of one or
 * more TextViews or for a bare string. A single AccessibilityManager is cached in the object and
 * is looked up once by setup or initialize; until then, or if the lookup fails, every announce
 * call sends nothing and only logs the TalkBack state. The per-view path runs announceIfChanged,
 * then announceTextView, then announceTextViewWithFocus, then announceTextViews, then
 * sendTextViewEvent. Each announcement is an AccessibilityEvent of type TYPE_ANNOUNCEMENT that
 * carries the text.
 */
package airport.nearby

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import com.lantavo.intlapp.dpviews.utils.DensityUtils
import com.lantavo.intlapp.utils.LogUtils
import com.lantavo.global.GlobalApp

object AccessibilityAnnouncer {
    /**
     * Stays null until loadAccessibilityManager succeeds, and it is set at most once. Every send
     * and every isEnabled check goes through a safe call, so a null manager silently turns
     * announcements off.
     */
    private var accessibilityManager: AccessibilityManager? = null
    /**
     * Compares the current text using equals and the current visibility against the saved values.
     * A null view gives null for both, so a null view matches only when both saved values are also
     * null.
     */
    fun hasTextChanged(textView: TextView?, lastText: CharSequence?, lastVisibility: Int?): Boolean {
        return textView?.text != lastText || lastVisibility != textView?.visibility
    }

    fun announceIfChanged(textView: TextView?, lastText: CharSequence?, lastVisibility: Int?) {
        if (hasTextChanged(textView, lastText, lastVisibility)) {
            announceTextView(textView)
        }
    }

    @JvmStatic
    fun announceTextView(textView: TextView?) {
        announceTextViewWithFocus(textView, false)
    }

    @JvmStatic
    fun announceTextViews(textViews: List<TextView>?, isRequestFocusRequired: Boolean) {
        if (textViews == null) {
            return
        }
        for (i in textViews.indices) {
            if (accessibilityManager?.isEnabled == true) {
                // 聚焦第一个元素
                if (isRequestFocusRequired && i == 0) {
                    DensityUtils.setFocusHighlight(textViews[i], true)
                    textViews[i].requestFocus()
                }
                sendTextViewEvent(textViews[i])
            }
            logTalkBackState()
        }
    }

    @JvmStatic
    fun announceTextViewWithFocus(textView: TextView?, isRequestFocusRequired: Boolean) {
        // Wraps a single view in a list so it shares the list path. A null view gives an empty
        // list, and then nothing is announced.
        val textViews = ArrayList<TextView>()
        if (textView != null) {
            textViews.add(textView)
        }
        announceTextViews(textViews, isRequestFocusRequired)
    }

    private fun sendTextViewEvent(textView: TextView) {
        val accessibilityEvent: AccessibilityEvent = AccessibilityEvent.obtain()
        accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT;
        accessibilityEvent.className = AccessibilityAnnouncer::class.java.name
        // The package comes from the view's own context. announceText takes it from the
        // application instance instead.
        accessibilityEvent.packageName = textView.context.packageName
        accessibilityEvent.text.add(textView.text)
        LogUtils.debug("announceTextView:$textView, text:${textView.text}")
        accessibilityManager?.sendAccessibilityEvent(accessibilityEvent)
    }

    @JvmStatic
    fun announceText(text: CharSequence?) {
        // Null text or a disabled or missing manager makes this a no-op.
        if (text != null && accessibilityManager?.isEnabled == true) {
            val accessibilityEvent: AccessibilityEvent = AccessibilityEvent.obtain()
            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT;
            accessibilityEvent.className = AccessibilityAnnouncer::class.java.name
            accessibilityEvent.packageName = GlobalApp.getInstance()!!.packageName
            accessibilityEvent.text.add(text)
            LogUtils.debug("announceForAccessibilityCharSequence:$text")
            accessibilityManager?.sendAccessibilityEvent(accessibilityEvent)
        }
    }

    fun setup(context: Context) {
        loadAccessibilityManager(context)
        logTalkBackState()
    }

    private fun logTalkBackState() {
        if (accessibilityManager?.isEnabled == true) {
            LogUtils.info("talkBackService is enabled")
        } else {
            LogUtils.info("talkBackService is disabled")
        }
    }

    private fun loadAccessibilityManager(context: Context) {
        // The guard keeps the first manager for good. Any exception from the lookup is swallowed,
        // and the field stays null.
        if (accessibilityManager == null) {
            try {
                accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            } catch (e: Throwable) {
            }
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        setup(context)
    }
}
