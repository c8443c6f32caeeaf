package typeface;

import android.graphics.Typeface;

/**
 * What a view asks for before a font index is chosen: its default typeface and text style, plus
 * an optional language whose text it shows with its own font index.
 */
public class FontKey {

    private final Typeface typeface;
    private final int style;
    private final String explicitLang;
    private final int explicitLangTypeface;

    public FontKey(Typeface typeface, int style) {
        this(typeface, style, null, -1);
    }

    public FontKey(Typeface typeface, int style, String explicitLang, int explicitLangTypeface) {
        this.typeface = typeface;
        this.style = style;
        this.explicitLang = explicitLang;
        this.explicitLangTypeface = explicitLangTypeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getStyle() {
        return style;
    }

    String getExplicitLang() {
        return explicitLang;
    }

    int getExplicitLangTypeface() {
        return explicitLangTypeface;
    }
}
