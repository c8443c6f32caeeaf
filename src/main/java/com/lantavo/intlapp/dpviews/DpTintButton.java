/*
 * Tint-aware button from the magicasakura widgets, with a LanguageTextHelper handling attribute
 * loading, right-to-left direction on applySkin, width fitting after each draw and typeface
 * resolution. The constructor loads the helper's attributes first and then lets AttributeHelper
 * apply its own from the same attrs.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.magicasakura.widgets.TintButton;
import com.lantavo.intlapp.utils.font.Fonts;

public class DpTintButton extends TintButton implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpTintButton(@NonNull Context context) {
        this(context, null);
    }

    public DpTintButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Defaults to the platform buttonStyle when built from XML.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DpTintButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpTintButton> helper = new AttributeHelper<>(this);
        helper.apply(attrs, defStyleAttr);
    }

    @Override
    public void applySkin(Context contextWrapper, boolean isRtl) {
        textHelper.applyLocaleDirection(isRtl);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textHelper.fitWidthToContent(canvas);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // Before the superclass constructor finishes, textHelper has not been assigned, so
        // typeface calls made then go through Fonts.getStyledTypeface.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
