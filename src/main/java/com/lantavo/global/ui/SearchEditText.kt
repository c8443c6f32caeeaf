/*
 * Single-line search field that always shows a search icon at the start and shows a clear icon at
 * the end only when it holds text. refreshDrawables runs once at setup and after every text
 * change, so the end icon follows the text length. Releasing a tap near the right edge empties the
 * field, which in turn triggers a refresh through the text watcher.
 */
package com.lantavo.global.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.lantavo.en.activity.R
import com.lantavo.intlapp.dpviews.DpTintEditText

class SearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : DpTintEditText(context, attrs, defStyle) {

    private var clearIcon: Drawable? = null
    private var searchIcon: Drawable? = null

    init {
        init()
    }

    private fun init() {
        setInputType(InputType.TYPE_CLASS_TEXT)
        setLines(1)
        // Both icons are loaded once here and reused on every refresh.
        clearIcon = ContextCompat.getDrawable(context, R.drawable.icon_clear_black)
        searchIcon = ContextCompat.getDrawable(context, R.drawable.icon_search_red)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                refreshDrawables()
            }
        })
        refreshDrawables()
    }

    private fun refreshDrawables() {
        // After the field is found unfocusable, the clear icon is dropped and never reloaded, so
        // the end slot stays empty and onTouchEvent stops clearing text.
        if (!isFocusable) {
            clearIcon = null
        }
        // Empty text, for example, shows only the search icon; one typed character adds the clear
        // icon.
        if (length() < 1) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null)
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                searchIcon,
                null,
                clearIcon,
                null
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap released within the rightmost 100px clears the text
        if (clearIcon != null && event.action == MotionEvent.ACTION_UP) {
            // Raw coordinates are tested against the view's global visible rectangle.
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            val rect = Rect()
            getGlobalVisibleRect(rect)
            // If the visible rectangle ends at right = 1080, the clear zone spans x 980 to 1080
            // over the full height.
            rect.left = rect.right - 100
            if (rect.contains(x, y)) {
                // Clearing fires afterTextChanged, which removes the clear icon again.
                setText("")
            }
        }
        // The event still reaches the base class, so normal cursor and focus handling happen too.
        return super.onTouchEvent(event)
    }
}
