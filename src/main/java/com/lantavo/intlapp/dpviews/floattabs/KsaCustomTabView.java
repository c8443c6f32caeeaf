/*
 * Draws one tab as a FrameLayout holding a single MyTextView. The icon is the text's top compound
 * drawable rather than a separate ImageView. The CustomTabView methods set that drawable and the
 * text, and return this layout as the tab's view.
 */
package com.lantavo.intlapp.dpviews.floattabs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantavo.intlapp.dpviews.ColorRes2;
import com.lantavo.intlapp.dpviews.MyTextView;

import density.DensityUtils;

import tabs.CustomTabView;

/**
 * Description: 图标显示在文字上方的Tab View<br>
 */
public class KsaCustomTabView extends FrameLayout implements CustomTabView {

    private MyTextView titleView;

    public KsaCustomTabView(Context context) {
        this(context, null);
    }

    public KsaCustomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KsaCustomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the constructor, so the title exists before setTabIcon or setTabText is called.
     */
    private void initViews() {
        Context context = getContext();

        titleView = new MyTextView(context);
        int color = ContextCompat.getColor(context, ColorRes2.txt_black_normal);
        titleView.setTextColor(color);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        // Titles wrap to two lines at most and end with an ellipsis.
        titleView.setMaxLines(2);
        int paddingBottom = DensityUtils.dpToPx(context, 3);
        // 10dp above the icon and 3dp below the text, both converted to pixels for the current
        // density.
        int paddingTop = DensityUtils.dpToPx(context, 10);
        titleView.setPadding(0, paddingTop, 0, paddingBottom);
        // 6dp gap between the top icon and the text.
        int drawablePadding = DensityUtils.dpToPx(context, 6);
        titleView.setCompoundDrawablePadding(drawablePadding);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTabIcon(@DrawableRes int iconResId) {
        // Replaces all compound drawables at once, putting the icon at top and clearing the
        // others; intrinsic bounds size the icon to its own dimensions.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), iconResId), null, null);
    }

    @Override
    public void setTabText(String text) {
        // Null or empty text is ignored, keeping the previous title.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

}
