package typeface;

import android.graphics.Typeface;

/**
 * A font index (see Fonts.createTypeface) with the typeface it replaces; the replaced typeface
 * gives the style. An index of -1 is resolved through the FontManager rules.
 */
public class FontEntry {

    private final int index;
    private final Typeface defaultTypeface;
    private final String explicitLang;
    private final int explicitLangTypeface;

    public FontEntry(int index, Typeface defaultTypeface) {
        this(index, defaultTypeface, null, -1);
    }

    public FontEntry(int index, Typeface defaultTypeface, String explicitLang, int explicitLangTypeface) {
        this.index = index;
        this.defaultTypeface = defaultTypeface;
        this.explicitLang = explicitLang;
        this.explicitLangTypeface = explicitLangTypeface;
    }

    int getIndex() {
        return index;
    }

    Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    int getStyle() {
        return defaultTypeface != null ? defaultTypeface.getStyle() : Typeface.NORMAL;
    }

    String getExplicitLang() {
        return explicitLang;
    }

    int getExplicitLangTypeface() {
        return explicitLangTypeface;
    }
}
