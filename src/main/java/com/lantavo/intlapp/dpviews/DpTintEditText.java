/*
 * Tint-aware EditText from the magicasakura widgets that routes attributes, layout direction,
 * typeface and post-draw width fitting through a LanguageTextHelper, and can block text
 * context-menu actions. The helper's attributes are loaded before AttributeHelper applies its own.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.magicasakura.widgets.TintEditText;
import com.lantavo.intlapp.utils.font.Fonts;

import com.lantavo.intlapp.utils.LogUtils;

public class DpTintEditText extends TintEditText implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpTintEditText(@NonNull Context context) {
        this(context, null);
    }

    public DpTintEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the platform editTextStyle as the default style attribute.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DpTintEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpTintEditText> helper = new AttributeHelper<>(this);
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
    public boolean onTextContextMenuItem(int id) {
        LogUtils.info("onTextContextMenuItem: " + id);
        // If the helper forbids copy and paste, the action is logged and then reported as handled
        // without running, so cut, copy and paste do nothing.
        if (null != textHelper && !textHelper.isAllowCopyAndPaste()) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The null branch covers setTypeface calls from the superclass constructor, made before
        // the textHelper field is initialised.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
