package typeface;

import android.graphics.Typeface;

/**
 * Chooses the font index for a default typeface and style. A negative result means the rule has
 * no opinion and the next rule, or the caller's fallback, decides.
 */
public abstract class FontSizeRule {

    public abstract int getSizeForTypeface(FontKey defaultTypeface);

    /**
     * The index this rule gives for the system typeface in the given style, or fallback when it
     * gives none.
     */
    public int resolveSize(int fallback, int style) {
        Typeface typeface = style == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        int size = getSizeForTypeface(new FontKey(typeface, style));
        return size >= 0 ? size : fallback;
    }
}
