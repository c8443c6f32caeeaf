/*
 * Builds styled text for TextViews, with colors, sizes, bold or regular typefaces and click
 * handlers applied as spans over character ranges. buildSpannedText fills "%@" placeholders in a
 * template from TextPart objects and styles each inserted piece, and setClickableText puts that
 * result into a TextView. The apply helpers are the shared span-setting step; they check the range
 * first and skip an invalid one instead of throwing. On API 28 and above, style and typeface spans
 * are paired with a TypefaceSpan that carries an actual Typeface.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import common.ui.text.font.FontUtils;
import app.fonts.TypefaceColorSpan;

public class SpannableUtils {

    /**
     * An empty range (start == end) passes. A null builder, reversed bounds, a negative start or
     * an end past the text fails, so callers skip the span rather than have setSpan throw.
     */
    private static boolean isRangeValid(SpannableStringBuilder builder, int start, int end) {
        if (builder == null) {
            return false;
        }

        if (end < start) {
            return false;
        }

        int totalLength = builder.length();
        return start <= totalLength && end <= totalLength && start >= 0;
    }

    /**
     * Joins the two strings, then colors and sizes each part over its own range, with sizes in dp
     * scaled by the system font scale: "Total: " and "42" give ranges [0,7) and [7,9).
     */
    public static SpannableStringBuilder buildTwoColorText(@NonNull String str1, @NonNull String str2,
            @ColorInt int color1, @ColorInt int color2, int textSize1, int textSize2) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str1 + str2);
        applyColor(builder, color1, 0, str1.length());
        applyColor(builder, color2, str1.length(), str1.length() + str2.length());

        applyDefaultFontSize(builder, textSize1, 0, str1.length());
        applyDefaultFontSize(builder, textSize2, str1.length(), str1.length() + str2.length());

        return builder;
    }

    /**
     * As above, with a typeface style (Typeface.NORMAL, BOLD...) for each part.
     */
    public static SpannableStringBuilder buildTwoColorText(@NonNull String str1, @NonNull String str2,
            @ColorInt int color1, @ColorInt int color2, int textSize1, int textSize2, int style1, int style2) {
        // The second style runs to builder.length(), the same end as str1 + str2.
        SpannableStringBuilder builder = buildTwoColorText(str1, str2, color1, color2, textSize1, textSize2);
        applyStyle(builder, style1, 0, str1.length());
        applyStyle(builder, style2, str1.length(), builder.length());
        return builder;
    }


    /**
     * Returns an empty builder when the template or the parts are missing. Each part in turn
     * replaces one "%@" in the working text and records where its text landed; spans are added
     * only once the text is final. Ranges are measured in the text as it stands at each step, so
     * they hold while every later replacement lies after them, as when all parts use first match:
     * "Read %@ and %@" with "Terms" then "Privacy" gives [5,10) and [15,22).
     */
    public static CharSequence buildSpannedText(Context context, String actionTextLeft, TextPart... actions){
        if (TextUtils.isEmpty(actionTextLeft) || actions == null || actions.length == 0){
            return new SpannableStringBuilder();
        }
        List<int[]> ranges = new ArrayList<>(actions.length);

        for (TextPart action : actions) {
            String textObj = action.getText();
            int startIndex;
            // A template with no "%@" left gives a start of -1; the replace call then leaves the
            // text as it is, and the range checks in the apply helpers reject the negative start.
            if (action.firstMatch) {
                startIndex = actionTextLeft.indexOf("%@");
            } else {
                startIndex = actionTextLeft.lastIndexOf("%@");
            }
            actionTextLeft = StringUtils.replaceOccurrence(actionTextLeft, "%@", textObj, action.firstMatch);
            int[] range = {startIndex, startIndex + textObj.length()};
            ranges.add(range);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(actionTextLeft);
        for (int i = 0; i < ranges.size(); ++i) {
            int[] range = ranges.get(i);
            int spanTextResId = actions[i].getSpanResId();
            // A part with a span resource id gets only a TypefaceColorSpan built from that id and
            // its spanType; its color, click, size and style settings are not applied.
            if (spanTextResId != -1) {
                builder.setSpan(new TypefaceColorSpan(App.getContext(), spanTextResId, actions[i].spanType), range[0], range[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ClickableSpan span = actions[i].getClickableSpan();
                // The color a ColorClickableSpan already carries wins. If that color is 0, the
                // part's own color is used, and the chosen color is then written back into the
                // span.
                int color = 0;
                if (span instanceof ColorClickableSpan) {
                    color = ((ColorClickableSpan) span).getColor();
                }
                if (color == 0) {
                    color = actions[i].getColor();
                }
                applyColor(builder, color, range[0], range[1]);
                // Without a click span, the part is only colored, sized and styled.
                if (span != null) {
                    if (span instanceof ColorClickableSpan) {
                        ((ColorClickableSpan) span).setColor(color);
                    }
                    if (isRangeValid(builder, range[0], range[1])) {
                        builder.setSpan(span, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // apply text size
                int textSize = actions[i].getTextSize();
                boolean isDip = actions[i].isDip();
                // -1 keeps the TextView's own size. Other values are taken as dp when isDip is set
                // (the default) or as pixels otherwise, then scaled by the font scale.
                if (textSize != -1) {
                    applyFontSize(builder, textSize, isDip, range[0], range[1]);
                }
                // apply typeface
                Typeface typeface = actions[i].getTypeface();
                // A custom typeface takes the place of the style value; otherwise getStyle()
                // defaults to 0, which is Typeface.NORMAL.
                if (typeface != null) {
                    applyTypeface(builder, typeface, range[0], range[1]);
                } else {
                    // apply style
                    applyStyle(builder, actions[i].getStyle(), range[0], range[1]);
                }
            }
        }
        return builder;
    }

    /**
     * Sizes given here are in dp.
     */
    public static void applyDefaultFontSize(@NonNull SpannableStringBuilder builder, int textSize, int start, int end) {
        applyAbsoluteSize(builder, textSize, true, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyFontSize(@NonNull SpannableStringBuilder builder, int textSize, boolean isDip, int start, int end) {
        applyAbsoluteSize(builder, textSize, isDip, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyAbsoluteSize(@NonNull SpannableStringBuilder builder,
                                         int textSize, boolean isDip, int start, int end, int flags) {
        if (isRangeValid(builder, start, end)) {
            try {
                // The system font_scale setting multiplies the size, rounded to the nearest value:
                // 14 at scale 1.15 gives (int)(16.1 + 0.5) = 16. If the setting cannot be read,
                // the exception is printed and the unscaled size is used.
                float fontScale = Settings.System.getFloat(App.getContext().getContentResolver(), "font_scale");
                textSize = (int) (textSize * fontScale + 0.5F);
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.setSpan(new AbsoluteSizeSpan(textSize, isDip), start, end, flags);
        }
    }

    public static void applyColor(@NonNull SpannableStringBuilder builder,
                                  @ColorInt int color,
                                  int start,
                                  int end) {
        applyColorSpan(builder, color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyColorSpan(@NonNull SpannableStringBuilder builder,
                                      @ColorInt int color,
                                      int start,
                                      int end,
                                      int flags) {
        if (isRangeValid(builder, start, end)) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, flags);
        }
    }

    /**
     * Does nothing for an empty template or no parts, leaving the TextView's text unchanged.
     * LinkMovementMethod is set only when some part has a click span, because ClickableSpans
     * receive taps only through it.
     */
    public static void setClickableText(TextView textView, String actionTextLeft, TextPart... actions) {
        if (TextUtils.isEmpty(actionTextLeft) || actions == null || actions.length == 0) {
            return;
        }
        boolean isSetLinkMethod = false;
        for (TextPart action : actions) {
            if (action.getClickableSpan() != null) {
                isSetLinkMethod = true;
                break;
            }
        }
        textView.setText(buildSpannedText(textView.getContext(), actionTextLeft, actions));
        if (isSetLinkMethod) {
            //处理SpannableString的Click监听
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 设置链接样式
     */
    public static void applyLinkStyle(@ColorInt int color, int autoLinkMask, LinkUtils.LinkOptions linkOptions, TextView... textViews) {
        // For each TextView whose text is Spannable, every URLSpan range gets a LinkUtils span
        // with the given color and options, placed on a copy of the text that is then set back.
        // Views with plain text only get the movement method. A transparent highlight color hides
        // the background shown on tap.
        if (textViews == null || textViews.length == 0) {
            return;
        }
        Spannable spannable;
        for (TextView textView : textViews) {
            CharSequence charSequence = textView.getText();
            //处理SpannableString的Click监听
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            if (charSequence instanceof Spannable) {
                // The auto-link mask is set before setText(ss) because TextView applies it when
                // text is set.
                textView.setAutoLinkMask(autoLinkMask);
                textView.setHighlightColor(Color.TRANSPARENT);
                int end = charSequence.length();
                spannable = (Spannable) charSequence;
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                SpannableString ss = new SpannableString(charSequence);
                for (URLSpan urlSpan : urlSpans) {
                    LinkUtils myURLSpan = new LinkUtils(color, urlSpan.getURL(), linkOptions);
                    int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                    ss.setSpan(myURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), flags);
                }
                textView.setText(ss);
            }
        }
    }

    public static void applyStyle(@NonNull SpannableStringBuilder builder,
                                  int style,
                                  int start,
                                  int end) {
        applyStyleSpan(builder, style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyStyleSpan(@NonNull SpannableStringBuilder builder,
                                      int style,
                                      int start,
                                      int end,
                                      int flags) {
        // Adds a StyleSpan and, on API 28 and above where the TypefaceSpan(Typeface) constructor
        // exists, a TypefaceSpan. That span uses FontUtils' bold typeface for Typeface.BOLD and
        // the regular one for every other style, italic included.
        if (isRangeValid(builder, start, end)) {
            builder.setSpan(new StyleSpan(style), start, end, flags);
            if (Build.VERSION.SDK_INT >= 28) {
                Typeface typeface;
                if (style == Typeface.BOLD) {
                    typeface = FontUtils.getBoldTypeface();
                } else {
                    typeface = FontUtils.getRegularTypeface();
                }
                builder.setSpan(new TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    public static void applyTypeface(@NonNull SpannableStringBuilder builder, Typeface typeface, int start, int end) {
        applyTypefaceSpan(builder, typeface, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyTypefaceSpan(@NonNull SpannableStringBuilder builder, Typeface typeface,
            int start, int end, int flags) {
        // The StyleSpan takes the typeface's own style, so typeface must be non-null because
        // getStyle() is called on it. The TypefaceSpan is added only on API 28 and above.
        if (isRangeValid(builder, start, end)) {
            builder.setSpan(new StyleSpan(typeface.getStyle()), start, end, flags);
            if (Build.VERSION.SDK_INT >= 28) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * One piece of text for a buildSpannedText template, with its color, optional click span,
     * style, size and placeholder choice. Color resource ids are turned into color ints at once
     * through the application context, so the id must exist at construction time.
     */
    public static class TextPart {
        /**
         * 文本
         */
        private String text = "";
        /**
         * 文本颜色
         */
        @ColorInt
        private int color = 0;

        /**
         * Null means the part is not clickable; setClickableText checks this to decide whether to
         * set LinkMovementMethod.
         */
        private ClickableSpan clickableSpan;
        /**
         * 字体样式
         */
        private int style;
        /**
         * 第一个匹配
         */
        private boolean firstMatch = true;
        /**
         * 文字大小
         */
        private int textSize = -1;
        /**
         * isDip
         */
        private boolean isDip = true;
        /**
         * spanResId
         */
        private int spanResId = -1;
        /**
         * spanType
         */
        private int spanType = 2;
        /**
         * 自定义字体
         */
        private Typeface typeface;

        private TextPart(){}

        public TextPart(String text, @ColorRes int colorResId, ClickableSpan clickableSpan) {
            this.text = text;
            this.color = ContextCompat.getColor(App.getContext(), colorResId);
            this.clickableSpan = clickableSpan;
        }

        public TextPart(String text, @ColorRes int colorResId, ClickableSpan clickableSpan,
                int style) {
            this.text = text;
            this.color = ContextCompat.getColor(App.getContext(), colorResId);
            this.clickableSpan = clickableSpan;
            this.style = style;
        }

        public TextPart(String text, @ColorRes int colorResId, ClickableSpan clickableSpan,
                boolean firstMatch, int style) {
            this.text = text;
            this.color = ContextCompat.getColor(App.getContext(), colorResId);
            this.clickableSpan = clickableSpan;
            this.firstMatch = firstMatch;
            this.style = style;
        }

        public TextPart(String text, @ColorRes int colorResId, ClickableSpan clickableSpan,
                boolean firstMatch, int style, int textSize) {
            this.text = text;
            this.color = ContextCompat.getColor(App.getContext(), colorResId);
            this.clickableSpan = clickableSpan;
            this.firstMatch = firstMatch;
            this.style = style;
            this.textSize = textSize;
        }

        /**
         * Starts a part with defaults: empty text, color 0, no click span, normal style, first
         * match and no size change. The setters return this so calls can chain.
         */
        public static TextPart create(){
            return new TextPart();
        }
        //////////////
        //** settings
        public TextPart setFirstMatch(boolean firstMatch){
            this.firstMatch = firstMatch;
            return this;
        }

        public TextPart setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextPart setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Takes a color resource id, not a color value, and resolves it immediately.
         */
        public TextPart setColor(@ColorRes int colorResId){
            this.color = ContextCompat.getColor(App.getContext(), colorResId);
            return this;
        }

        //////////////
        //**getters

        public boolean isDip() {
            return isDip;
        }

        public int getSpanResId() {
            return spanResId;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }

        public String getText() {
            return text;
        }

        @ColorInt
        public int getColor() {
            return color;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getStyle() {
            return style;
        }

        public Typeface getTypeface() {
            return typeface;
        }
    }
}
