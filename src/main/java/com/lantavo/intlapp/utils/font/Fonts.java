/*
 * Maps an integer font code and a style to an Android Typeface loaded from the app's assets, or to
 * the platform default for code 3. Other helpers build FontEntry objects through the FontManager
 * singleton and obtain cached or default typefaces from it. The class also holds an ordered table
 * of replacement strings keyed by brace-tag patterns.
 */
package com.lantavo.intlapp.utils.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashMap;

import com.lantavo.intlapp.utils.LogUtils;

import app.util.App;

import typeface.FontEntry;
import typeface.FontKey;
import typeface.FontManager;

public class Fonts {

    // 不规范字体转换
    public static final LinkedHashMap<String, String> trademarkReplacements = new LinkedHashMap<>();

    static {
        // Keys are regular-expression patterns with escaped braces, so they match literal tags
        // like {TM}; LinkedHashMap keeps this insertion order when iterating.
        trademarkReplacements.put("\u00AE", "\u00AE");
        trademarkReplacements.put("\\{MD\\}", "\u1D39\u1D30");
        trademarkReplacements.put("\\{TM\\}", "\u2122");
        trademarkReplacements.put("\\{SM\\}", "\u2120");
        trademarkReplacements.put("\\{MC\\}", "\uD83C\uDD6A");
    }

    /**
     * Picks an asset path from the code and style, then loads it; code 3 takes the system default
     * for the style and loads no asset. Any code not listed uses the default branch. Bold files
     * are chosen only when tfStyle equals Typeface.BOLD exactly, so BOLD_ITALIC gets the regular
     * or light file, and only codes 4 and 10 have an italic file. Example: (9, BOLD) loads
     * fonts/FuturaPTBold.otf and (9, NORMAL) loads fonts/FuturaPTBook.otf.
     */
    @NonNull
    public static Typeface createTypeface(@NewTypeface int newTypeface, int tfStyle) {

        String path = "";
        Typeface typeface = null;
        boolean isBold = tfStyle == Typeface.BOLD;

        switch (newTypeface) {
            case 1: // Arial
                path = isBold ? "fonts/Arial_Bld.ttf" : "fonts/Arial_Lgt.ttf";
                break;
            case 2: // Gotham
                path = isBold ? "fonts/GothamSSmBold.otf" : "fonts/GothamSSmLight.otf";
                break;
            case 4: // MarkForMC
                if(tfStyle == Typeface.ITALIC){
                    path = "fonts/MarkForMC-It.ttf";
                }else{
                    path = isBold ? "fonts/MarkForMC-Bold.ttf" : "fonts/MarkForMC.ttf";
                }
                break;
            case 5: // OpenSans
                path = "fonts/OpenSans-Regular.ttf";
                break;
            case 6: // OpenSans-SemiBold
                path = "fonts/OpenSans-SemiBold.ttf";
                break;
            case 7: // OpenSansXBlack
                path = "fonts/OpenSans-ExtraBold.ttf";
                break;
            case 8: // OpenSans-Bold
                path = "fonts/OpenSans-Bold.ttf";
                break;
            case 9: // Futura
                path = isBold ? "fonts/FuturaPTBold.otf" : "fonts/FuturaPTBook.otf";
                break;
            case 10: // Lato
                if(tfStyle == Typeface.ITALIC){
                    path = "fonts/Lato-Italic.ttf";
                }else{
                    path = isBold ? "fonts/Lato-Bold.ttf" : "fonts/Lato-Regular.ttf";
                }
                break;
            case 11: // Latoblack
                path = "fonts/Lato-Black.ttf";
                break;
            case 12: // Futura
                path = isBold ? "fonts/FuturaBold.otf" : "fonts/FuturaBook.otf";
                break;
            case 13: // MarkForMC-Medium
                path = "fonts/MarkForMC-Med.ttf";
                break;
            case 14: // OpenSans-Italic
                path = "fonts/OpenSans-Italic.ttf";
                break;
            case 15: // OpenSans-BoldItalic
                path = "fonts/OpenSans-Bold-Italic.ttf";
                break;
            case 16: // Lato-MediumItalic
                path = "fonts/Lato-MediumItalic.ttf";
                break;
            case 3: // 系统自带
                typeface = Typeface.defaultFromStyle(tfStyle);
                break;
            default: // Montserrat
                path = isBold ? "fonts/Montserrat-Bold.otf" : "fonts/Montserrat-Light.otf";
                break;
        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(App.getInstance().getAssets(), path);
        }
        // path is replaced only for the log line, so the traced FontsInfo shows System instead of
        // an empty path.
        if(newTypeface == 3){
            // 设置系统字体
            path = "System";
        }
        LogUtils.trace("create new fontsInfo: %s, tfStyle:%s", new FontsInfo(path, typeface), typeface.getStyle());
        return typeface;
    }

    /**
     * Returns the Typeface that the FontManager cache's intern gives for the entry built by
     * createFontEntry.
     */
    public static Typeface getStyledTypeface(Typeface family, int tfStyle) {
        return FontManager.getInstance().getCache().intern(createFontEntry(family, tfStyle));
    }

    /**
     * Both defaults go through obtainDefault with an entry built from a platform default typeface
     * and its matching style.
     */
    public static Typeface getDefaultBoldTypeface() {
        return FontManager.getInstance().obtainDefault(createFontEntry(Typeface.DEFAULT_BOLD, Typeface.BOLD));
    }

    public static Typeface getDefaultTypeface() {
        return FontManager.getInstance().obtainDefault(createFontEntry(Typeface.DEFAULT, Typeface.NORMAL));
    }

    /**
     * The FontKey for family and style is interned through FontManager and then paired with the
     * family.
     */
    public static FontEntry createFontEntry(Typeface family, int tfStyle) {
        return new FontEntry(FontManager.getInstance().intern(new FontKey(family, tfStyle)), family);
    }

    /**
     * 字体信息类
     */
    public static class FontsInfo {
        private String path;
        private Typeface typeface;

        public FontsInfo(String path, Typeface typeface) {
            this.path = path;
            this.typeface = typeface;
        }

        @Override
        public String toString() {
            return "FontsInfo{" +
                    "path='" + path + '\'' +
                    ", typeface=" + typeface +
                    '}';
        }
    }

    /**
     * 字体类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NewTypeface {
    }

}
