package typeface;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.font.Fonts;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps views' default typefaces to the app's font indexes through the registered rules and keeps
 * one Typeface per index and style.
 */
public class FontManager {

    /**
     * Index of the system font in Fonts.createTypeface, used when no rule gives one.
     */
    private static final int SYSTEM_FONT = 3;

    private static final FontManager INSTANCE = new FontManager();

    private final List<FontSizeRule> rules = new ArrayList<>();
    private final Cache cache = new Cache();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addRule(FontSizeRule rule) {
        rules.add(rule);
    }

    /**
     * A key naming its own language font index gets that index. Otherwise the rules are asked
     * in the order they were added; the first non-negative answer wins.
     */
    public synchronized int resolveTypefaceIndex(FontKey key) {
        if (!TextUtils.isEmpty(key.getExplicitLang()) && key.getExplicitLangTypeface() >= 0) {
            return key.getExplicitLangTypeface();
        }
        for (FontSizeRule rule : rules) {
            int index = rule.getSizeForTypeface(key);
            if (index >= 0) {
                return index;
            }
        }
        return SYSTEM_FONT;
    }

    public int intern(FontKey key) {
        return resolveTypefaceIndex(key);
    }

    public Typeface getTypeface(FontEntry entry) {
        int index = entry.getIndex();
        if (!TextUtils.isEmpty(entry.getExplicitLang()) && entry.getExplicitLangTypeface() >= 0) {
            index = entry.getExplicitLangTypeface();
        } else if (index < 0) {
            index = resolveTypefaceIndex(new FontKey(entry.getDefaultTypeface(), entry.getStyle()));
        }
        return cache.get(index, entry.getStyle());
    }

    public Typeface obtainDefault(FontEntry entry) {
        return getTypeface(entry);
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Typefaces already built, per font index and style.
     */
    public static class Cache {

        private final SparseArray<Typeface> typefaces = new SparseArray<>();

        /**
         * The shared Typeface for the entry's index and style; an entry without index falls back
         * to FontManager's rules.
         */
        public Typeface intern(FontEntry entry) {
            if (entry.getIndex() < 0) {
                return getInstance().getTypeface(entry);
            }
            return get(entry.getIndex(), entry.getStyle());
        }

        synchronized Typeface get(int index, int style) {
            int key = index * 4 + (style & 3);
            Typeface typeface = typefaces.get(key);
            if (typeface == null) {
                try {
                    typeface = Fonts.createTypeface(index, style);
                } catch (RuntimeException e) {
                    // A font file missing from the assets leaves the text in the system font.
                    LogUtils.error("font %s unavailable: %s", index, e);
                    typeface = Typeface.defaultFromStyle(style);
                }
                typefaces.put(key, typeface);
            }
            return typeface;
        }
    }
}
