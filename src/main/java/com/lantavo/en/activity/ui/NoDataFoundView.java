/*
 * Shows an empty-data placeholder on a white background with a translated default tip and an
 * image. Callers can replace the tip text or its colour and reach the image through getImge.
 */
package com.lantavo.en.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.intlapp.dpviews.MyTextView;

public class NoDataFoundView extends FrameLayout {
    private MyTextView tipsText;
    private ImageView image;

    public NoDataFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);
        // Inflated with no parent, so the linear_layout view is given match-parent params in code
        // before being added.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_no_data, null);
        ((LinearLayout) view.findViewById(R.id.linear_layout)).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipsText = view.findViewById(R.id.text_tips);
        tipsText.setText(MyApplication.translate("v3_index_nodata"));

        image = view.findViewById(R.id.image);

        addView(view);
    }

    /**
     * Returns the image view itself, so callers can change its picture or visibility.
     */
    public ImageView getImge() {
        return image;
    }

    public void setTextColor(@ColorInt int color) {
        tipsText.setTextColor(color);
    }

    public void setTipsContent(@StringRes int stringResId) {
        // Replaces the default translated tip, as the String overload below does.
        tipsText.setText(stringResId);
    }

    public void setTipsContent(String content) {
        tipsText.setText(content);
    }

}
