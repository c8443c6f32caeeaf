/*
 * A level bar: an inflated layout with a text and a row of diamond icons. setLevel rebuilds the
 * row with one icon per level, and the other setters style the text.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.dpviews.utils.DensityUtils;

import com.lantavo.en.activity.R;

/** 等级栏 */
public class LevelBar extends LinearLayout {

    /**
     * Kept to create the icon views in setLevel.
     */
    private Context context;

    private LinearLayout levelContainer;
    private TextView levelText;

    public LevelBar(Context context) {
        this(context, null);
    }

    public LevelBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelBar(Context context,
                    @Nullable AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View view =
                LayoutInflater.from(context).inflate(R.layout.layout_level_bar, this, true);

        levelText = view.findViewById(R.id.tv_level);
        levelContainer = view.findViewById(R.id.ll_level_bar);
    }

    public void setLevel(int level) {
        // Clears the old icons so repeated calls replace the row; a level of 0 or below leaves it
        // empty.
        levelContainer.removeAllViews();

        for (int i = 0; i < level; i++) {
            View starImg = new ImageView(context);
            starImg.setBackgroundResource(R.drawable.icon_diamond);

            levelContainer.addView(starImg);
            // addView without params gives the icon the container's default LinearLayout params,
            // which are then edited. Every icon, the first included, gets a 10 dp left margin.
            LayoutParams lp = (LayoutParams) starImg.getLayoutParams();
            lp.leftMargin = DensityUtils.dp2px(context, 10.0F);
            lp.gravity = Gravity.CENTER_VERTICAL;
            starImg.setLayoutParams(lp);

        }
    }

    public void setLevelText(CharSequence levelText) {
        this.levelText.setText(levelText);
    }

    public void setLevelTextColor(@ColorInt int color) {
        this.levelText.setTextColor(color);
    }

    public void setLevelTextSize(float size) {
        // The single-argument TextView.setTextSize takes the size in sp.
        this.levelText.setTextSize(size);
    }

    public void setLevelTypeface(Typeface typeface) {
        this.levelText.setTypeface(typeface);
    }


}
