package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import typeface.FontEntry;
import typeface.FontManager;

/**
 * Draws its text in a color resource and in the font with the given index (see
 * Fonts.createTypeface).
 */
public class TypefaceColorSpan extends MetricAffectingSpan {

    private final int color;
    private final Typeface typeface;

    public TypefaceColorSpan(Context context, @ColorRes int colorResId, int typefaceIndex) {
        this.color = ContextCompat.getColor(context, colorResId);
        this.typeface = FontManager.getInstance().getTypeface(new FontEntry(typefaceIndex, Typeface.DEFAULT));
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(color);
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
