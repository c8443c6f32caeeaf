package common.ui.text.font;

import android.graphics.Typeface;
import android.widget.TextView;

import typeface.FontEntry;
import typeface.FontManager;

/**
 * The app's regular and bold text fonts. The two font indexes (see Fonts.createTypeface) are set
 * at start-up; while unset (-1) FontManager's rules choose.
 */
public final class FontUtils {

    public static int defaultFontSize = -1;

    public static int boldFontSize = -1;

    private FontUtils() {
    }

    public static Typeface getRegularTypeface() {
        return FontManager.getInstance().getTypeface(new FontEntry(defaultFontSize, Typeface.DEFAULT));
    }

    public static Typeface getBoldTypeface() {
        return FontManager.getInstance().getTypeface(new FontEntry(boldFontSize, Typeface.DEFAULT_BOLD));
    }

    /**
     * The font with this index (see Fonts.createTypeface) in the given style; an index of 0 (none
     * chosen) lets FontManager's rules choose.
     */
    public static Typeface getTypeface(int index, int style) {
        return FontManager.getInstance().getTypeface(new FontEntry(index > 0 ? index : -1, Typeface.defaultFromStyle(style)));
    }

    /**
     * Gives the view the bold font when its current typeface is bold, else the regular one.
     */
    public static void apply(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface current = textView.getTypeface();
        textView.setTypeface(current != null && current.isBold() ? getBoldTypeface() : getRegularTypeface());
    }
}
