/*
 * EditText that routes its language text, layout direction, typeface and post-draw width fitting
 * through a LanguageTextHelper, and can refuse text context-menu actions. Construction loads the
 * helper's attributes before AttributeHelper applies its own from the same attrs.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.lantavo.intlapp.utils.font.Fonts;

import com.lantavo.intlapp.utils.LogUtils;

public class DpEditText extends AppCompatEditText implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpEditText(@NonNull Context context) {
        this(context, null);
    }

    public DpEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two-argument form uses the platform editTextStyle, so the theme's default edit-text
        // styling applies.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DpEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpEditText> helper = new AttributeHelper<>(this);
        helper.apply(attrs, defStyleAttr);
    }

    public void updateSkin() {
        textHelper.refreshLanguageText();
    }

    @Override
    public void applySkin(Context contextWrapper, boolean isRtl) {
        textHelper.applyLocaleDirection(isRtl);
    }

    public OnTextContextMenuItemListener getOnTextContextMenuItemListener() {
        return null;
    }

    public void setmOnTextContextMenuItemListener(OnTextContextMenuItemListener mOnTextContextMenuItemListener) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textHelper.fitWidthToContent(canvas);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        LogUtils.info("onTextContextMenuItem: " + id);
        // When the helper disallows copy and paste, every context-menu action, such as cut, copy,
        // paste or select all, is logged and reported as handled without being performed.
        if (null != textHelper && !textHelper.isAllowCopyAndPaste()) {
            return true;
        }
        getOnTextContextMenuItemListener();
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // setTypeface can run from the superclass constructor before textHelper is assigned, so
        // the null branch styles through Fonts instead.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
