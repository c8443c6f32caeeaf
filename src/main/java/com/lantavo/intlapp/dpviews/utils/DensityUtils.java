package com.lantavo.intlapp.dpviews.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * dp conversion plus the small view adjustments that go with it.
 */
public class DensityUtils {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Rounded to the nearest pixel.
     */
    /**
     * Applies the view's layout params again after they were changed in code (e.g. a height set
     * from the screen size), so the new size takes effect.
     */
    public static void adjustView(View view) {
        if (view != null) {
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Underlines the text view's text (link look), keeping its other paint flags.
     */
    public static void applyUnderline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The android:id written in the layout, or View.NO_ID when there is none.
     */
    public static int getViewId(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return View.NO_ID;
        }
        return attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
    }

    /**
     * For views built in code instead of by the inflater: takes the layout's android:id, so
     * lookups by id still find the view.
     */
    public static void applyAttributes(View view, AttributeSet attrs) {
        if (view == null) {
            return;
        }
        int id = getViewId(view.getContext(), attrs);
        if (id != View.NO_ID) {
            view.setId(id);
        }
    }

    /**
     * Sets the text with the watcher detached, so it is not notified of this change.
     */
    public static void setTextSilently(EditText editText, String text, TextWatcher watcher) {
        if (editText == null) {
            return;
        }
        editText.removeTextChangedListener(watcher);
        editText.setText(text);
        editText.setSelection(editText.length());
        editText.addTextChangedListener(watcher);
    }

    /**
     * Lets the view take focus, also in touch mode, so a following requestFocus succeeds.
     */
    public static void setFocusHighlight(View view, boolean focusable) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
    }

    /**
     * Shrinks the text size, at most down to 10sp, until the text fits on one line of the view's
     * width. Runs after layout, when the width is known.
     */
    public static void adjustTextSize(final TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setSingleLine(true);
        textView.post(new Runnable() {
            @Override
            public void run() {
                int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (available <= 0) {
                    return;
                }
                float minSize = dp2px(textView.getContext(), 10f);
                float size = textView.getTextSize();
                String text = textView.getText().toString();
                while (size > minSize && textView.getPaint().measureText(text) > available) {
                    size -= 1f;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
    }

    /**
     * Fits pages to the screen width: the page's viewport meta tag is honoured and a page wider
     * than the screen is zoomed out to fit.
     */
    public static void adaptWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Applies changed layout params, such as a height set in code.
     */
    public static void refreshLayout(View view) {
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * The field's text without surrounding blanks; "" for a null field or text.
     */
    public static String getText(TextView editText) {
        return getInputText(editText).trim();
    }

    /**
     * Sets the field's hint drawn at its own size in sp, whatever size the typed text has.
     */
    public static void setHint(EditText editText, String hint, int sizeSp) {
        android.text.SpannableString text = new android.text.SpannableString(hint == null ? "" : hint);
        text.setSpan(new android.text.style.AbsoluteSizeSpan(sizeSp, true), 0, text.length(),
                android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        editText.setHint(text);
    }

    /**
     * Tints the view's background with the colour (e.g. a plan header in its plan's colour).
     */
    public static void setTint(int color, View view) {
        if (view != null) {
            androidx.core.view.ViewCompat.setBackgroundTintList(view, android.content.res.ColorStateList.valueOf(color));
        }
    }

    /**
     * The field's text exactly as typed (passwords keep their blanks); "" for a null field or text.
     */
    public static String getInputText(TextView editText) {

        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }
}
