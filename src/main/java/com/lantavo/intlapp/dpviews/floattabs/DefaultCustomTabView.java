/*
 * Draws one tab as a vertical LinearLayout, with an ImageView icon centered above a MyTextView
 * title. The views are built in code when the tab is constructed. The CustomTabView methods let
 * tab-building code set the icon and text and get this view back.
 */
package com.lantavo.intlapp.dpviews.floattabs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantavo.intlapp.dpviews.ColorRes2;
import com.lantavo.intlapp.dpviews.MyTextView;

import density.DensityUtils;

import tabs.CustomTabView;

/**
 * Description: 默认的Tab View，上方图标、下方文字<br>
 */
public class DefaultCustomTabView extends LinearLayout implements CustomTabView {

    private ImageView icon;

    private MyTextView titleView;

    public DefaultCustomTabView(Context context) {
        this(context, null);
    }

    public DefaultCustomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultCustomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from the constructor, so both child views exist before any setter can run.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL); // 水平居中
        Context context = getContext();

        ImageView iconView = new ImageView(context);
        this.icon = iconView;
        // The icon is added before the title, so in this vertical layout it sits above the text.
        addView(icon);

        titleView = new MyTextView(context);
        int color = ContextCompat.getColor(context, ColorRes2.txt_black_normal);
        titleView.setTextColor(color);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        // Long titles wrap to at most two lines and end with an ellipsis.
        titleView.setMaxLines(2);
        // The 3dp bottom padding is converted to pixels for the current screen density.
        int paddingBottom = DensityUtils.dpToPx(context, 3);
        titleView.setPadding(0, 0, 0, paddingBottom);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
    }

    @Override
    public View getView() {
        // The tab is its own view, so no wrapper is created.
        return this;
    }

    @Override
    public void setTabIcon(@DrawableRes int iconResId) {
        // Replaces whatever image the icon showed before.
        icon.setImageResource(iconResId);
    }

    @Override
    public void setTabText(String text) {
        // Null or empty text is ignored, so the title keeps its previous text.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

}
