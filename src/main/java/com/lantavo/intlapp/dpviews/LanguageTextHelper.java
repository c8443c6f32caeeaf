/*
 * Keeps a TextView's text, hint, typeface and selection behaviour in step with custom XML
 * attributes and the current language strings. loadAttributes reads the attributes once and fills
 * the fields that the other methods use later. If no typeface index was given, it derives one,
 * then refreshes the localized text, applies the typeface, and optionally enables marquee or
 * blocks selection. refreshLanguageText can be called again to fetch the strings for the stored
 * keys, and fitWidthToContent widens the view to its widest wrapped line when autoResizeWidth is
 * set. Every typeface choice goes through the FontManager singleton with the stored index and
 * explicit-language settings.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.intlapp.utils.language.LocaleHelper;

import java.util.Objects;

import language.LanguageManager;
import edittext.EditTextUtils;
import com.lantavo.intlapp.utils.LogUtils;
import typeface.FontEntry;
import typeface.FontKey;
import typeface.FontManager;
import com.lantavo.en.activity.R;

public class LanguageTextHelper {

    /**
     * This is the wrapped view; every method reads or changes it directly, and the helper never
     * replaces it.
     */
    private final TextView textView;
    /**
     * These keys are looked up through LanguageManager; when one is null or empty, the matching
     * text or hint is left as it is.
     */
    private String textLanguageKey;
    private String hintLanguageKey;
    /**
     * This is the font index passed to FontManager; -1 means unset, and loadAttributes then
     * replaces it with an index derived from android:textStyle.
     */
    private int typefaceStyle = -1;
    private boolean autoResizeWidth;
    /**
     * Defaults to true; only a false value read from XML makes loadAttributes call
     * disableSelection.
     */
    private boolean allowCopyAndPaste = true;

    @Nullable
    private String explicitLang;

    // 额外显示的外语的字体，值为字体索引值
    private int explicitLangTypeface = -1;

    public LanguageTextHelper(TextView textView) {
        this.textView = textView;
    }

    /**
     * Passes the view's current typeface as the fallback that FontManager receives inside the
     * FontEntry.
     */
    private void applyTypeface() {
        textView.setTypeface(createTypeface(typefaceStyle, textView.getTypeface()));
    }

    private Typeface createTypeface(int typefaceStyle, Typeface defaultTypeface) {
        return FontManager.getInstance().getTypeface(new FontEntry(typefaceStyle, defaultTypeface, explicitLang, explicitLangTypeface));
    }

    public void disableSelection() {
        // 禁用长按选择与复制菜单
        textView.setLongClickable(false);
        textView.setTextIsSelectable(false);
        // Returning false from onCreateActionMode makes Android abort the selection action mode,
        // so no copy or paste menu appears even if a selection starts some other way.
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * The result depends only on the stored typefaceStyle, the explicit-language fields and
     * defaultTypeface.
     */
    public Typeface resolveTypeface(Typeface defaultTypeface, int textStyle) {
        return createTypeface(typefaceStyle, defaultTypeface);
    }

    public boolean isAllowCopyAndPaste() {
        return allowCopyAndPaste;
    }


    public void loadAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextLanguageHelper,
                defStyleAttr, 0);

        boolean marqueeEnable = false;
        int indexCount = a.getIndexCount();
        // Only attributes present in the XML or style are visited, so absent ones keep their field
        // defaults; each getInt or getBoolean fallback is the current field value.
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TextLanguageHelper_textLanguageKey) {
                textLanguageKey = a.getString(attr);
            } else if (attr == R.styleable.TextLanguageHelper_hintLanguageKey) {
                hintLanguageKey = a.getString(attr);
            } else if (attr == R.styleable.TextLanguageHelper_textTypeface) {
                typefaceStyle = a.getInt(attr, typefaceStyle);
            } else if (attr == R.styleable.TextLanguageHelper_autoResizeWidth) {
                autoResizeWidth = a.getBoolean(attr, autoResizeWidth);
            } else if (attr == R.styleable.TextLanguageHelper_marquee) {
                marqueeEnable = a.getBoolean(attr, marqueeEnable);
            } else if (attr == R.styleable.TextLanguageHelper_allowCopyAndPaste) {
                allowCopyAndPaste = a.getBoolean(attr, allowCopyAndPaste);
            } else if (attr == R.styleable.TextLanguageHelper_explicitLang) {
                explicitLang = a.getString(attr);
            } else if (attr == R.styleable.TextLanguageHelper_explicitLangTypeface) {
                explicitLangTypeface = a.getInt(attr, explicitLangTypeface);
            }
        }

        // 如果未设置指定的字体索引
        if (typefaceStyle == -1) {
            // 根据 android:textStyle 解析字体索引
            int textStyle = a.getInt(R.styleable.TextLanguageHelper_android_textStyle, Typeface.NORMAL);
            // Only an exact BOLD (1) maps to DEFAULT_BOLD; ITALIC (2) or BOLD_ITALIC (3) fall back
            // to DEFAULT, while the raw textStyle still goes into the FontKey.
            Typeface typeface = textStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            typefaceStyle = FontManager.getInstance().resolveTypefaceIndex(new FontKey(typeface, textStyle, explicitLang, explicitLangTypeface));
            LogUtils.e("text typeface unset, use: %s", typefaceStyle);
        }

        // Recycled only after the last read, including the textStyle fallback above; the array
        // must not be read after this.
        a.recycle();

        // This runs after every field is filled, because refreshLanguageText and applyTypeface
        // both read them.
        refreshLanguageText();
        applyTypeface();

        if (marqueeEnable) {
            EditTextUtils.enableMarquee(textView);
        }

        if (!allowCopyAndPaste) {
            disableSelection();
        }
    }

    public void applyLocaleDirection(boolean overwrite) {
        LocaleHelper.applyTextDirection(textView, overwrite);
    }

    public void fitWidthToContent(Canvas canvas) {
        // 如果有多行，则宽度按最宽的一行扩展
        if (autoResizeWidth) {
            Layout layout = textView.getLayout();
            int lineCount = layout.getLineCount();
            // A single line already fits its content, so the width is left unchanged.
            if (lineCount <= 1) {
                return;
            }

            // 获取所有行的最大宽度
            float maxLineWidth = 0;
            for (int i = 0; i < lineCount; i++) {
                maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
            }
            int paddingLeft = textView.getPaddingStart();
            int paddingRight = textView.getPaddingEnd();
            int drawablePadding = textView.getCompoundDrawablePadding();
            // 如果有 drawable 的话，取其宽度（只检查 start 与 end 两侧）
            int drawableStartWidth = 0;
            // The relative drawables array is ordered start, top, end, bottom, so stepping by 2
            // visits index 0 (start) and index 2 (end).
            for (int i = 0, drawablesLength = textView.getCompoundDrawablesRelative().length; i < drawablesLength; i += 2) {
                Drawable drawable = textView.getCompoundDrawablesRelative()[i];
                if (drawable != null) {
                    drawableStartWidth += drawable.getIntrinsicWidth();
                }
            }

            // For example, a widest line of 120.6, start and end padding of 8 each, a 24-wide
            // start drawable and a drawable padding of 4 give 24+4+8+8+120.6 = 164.6, which the
            // cast truncates to 164. The drawable padding is added once, even when there is no
            // drawable.
            textView.getLayoutParams().width = (int) (drawableStartWidth + drawablePadding + paddingLeft + paddingRight + maxLineWidth);
            textView.requestLayout();
        }
    }

    public void refreshLanguageText() {
        // Text and hint are handled independently; setText runs even when the string is unchanged,
        // and the old/new comparison only feeds the log.
        if (!TextUtils.isEmpty(textLanguageKey)) {
            CharSequence oldText = textView.getText();
            String newText = LanguageManager.getString(textLanguageKey);
            textView.setText(newText);
            LogUtils.e("refresh language view, key=%s, old language text=[%s], new language=[%s], changed=[%s]",
                    textLanguageKey, oldText, newText, !Objects.equals(oldText, newText));
        }

        if (!TextUtils.isEmpty(hintLanguageKey)) {
            CharSequence oldText = textView.getHint();
            String newText = LanguageManager.getString(hintLanguageKey);
            textView.setHint(newText);
            LogUtils.e("refresh language view, key=%s, old hint text=[%s], new hint=[%s], changed=[%s]",
                    hintLanguageKey, oldText, newText, !Objects.equals(oldText, newText));
        }
    }
}
