/*
 * TextView whose text handling goes through one LanguageTextHelper. Attributes load in the
 * constructor before AttributeHelper.apply, updateSkin refreshes the language text, applySkin sets
 * the right-to-left direction, and fitWidthToContent runs on each canvas after normal drawing.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lantavo.intlapp.utils.font.Fonts;


public class DpTextView extends AppCompatTextView implements SkinSupportable {
    private final LanguageTextHelper textHelper = new LanguageTextHelper(this);

    public DpTextView(@NonNull Context context) {
        this(context, null);
    }

    public DpTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DpTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper loads its attributes first; AttributeHelper then reads the same attrs and
        // defStyleAttr.
        textHelper.loadAttributes(context, attrs, defStyleAttr);
        AttributeHelper<DpTextView> helper = new AttributeHelper<>(this);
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
        // textHelper is still null while the superclass constructor runs, so a setTypeface call
        // made then uses Fonts.getStyledTypeface with the requested style.
        if (textHelper != null) {
            super.setTypeface(textHelper.resolveTypeface(tf, style));
        } else {
            super.setTypeface(Fonts.getStyledTypeface(tf, style), style);
        }
    }
}
