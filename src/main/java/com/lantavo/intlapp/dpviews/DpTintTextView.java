/*
 * Tint-aware TextView from the magicasakura widgets, with a LanguageTextHelper for attributes,
 * right-to-left direction on applySkin, typeface resolution and width fitting after each draw.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.lantavo.intlapp.utils.font.Fonts;

public class DpTintTextView extends TintTextView implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpTintTextView(@NonNull Context context) {
        this(context, null);
    }

    public DpTintTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the theme's textViewStyle as the default style attribute when inflated.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DpTintTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpTintTextView> helper = new AttributeHelper<>(this);
        helper.apply(attrs, defStyleAttr);
    }

    @Override
    public void applySkin(Context contextWrapper, boolean isRtl) {
        textHelper.applyLocaleDirection(isRtl);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws normally first, then hands the same canvas to fitWidthToContent.
        super.onDraw(canvas);
        textHelper.fitWidthToContent(canvas);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The superclass constructor may call setTypeface before textHelper is assigned; those
        // calls style through Fonts.getStyledTypeface with the given style.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
