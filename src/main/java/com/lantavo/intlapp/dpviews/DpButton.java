/*
 * Button whose text behaviour is delegated to one LanguageTextHelper. The constructor loads the
 * helper's attributes and then applies AttributeHelper, updateSkin refreshes the language text,
 * applySkin passes the layout direction, and each draw is followed by fitWidthToContent on the
 * same canvas.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.lantavo.intlapp.utils.font.Fonts;


public class DpButton extends AppCompatButton implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpButton(@NonNull Context context) {
        this(context, null);
    }

    public DpButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpButton> helper = new AttributeHelper<>(this);
        helper.apply(attrs, defStyleAttr);
    }

    public void updateSkin() {
        textHelper.refreshLanguageText();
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
        // The superclass constructor can call setTypeface before field initializers run, while
        // textHelper is still null; that case falls back to Fonts.getStyledTypeface with the style
        // passed through.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
