/*
 * A button that can take its text from a language key and picks its typeface from FontUtils by a
 * typeface number. The constructor reads the XML attributes and sets the text. For one app package
 * it then chooses the number from the selected language, and applyTypeface finally applies it. The
 * setTypeface override sends later typeface changes through FontUtils with the current number.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lantavo.en.activity.R;
import common.ui.text.font.FontUtils;
import language.LanguageAware;
import language.LanguageManager;
import com.lantavo.intlapp.utils.LogUtils;

public class MyButton extends AppCompatButton implements LanguageAware {

    private String language;
    /**
     * 0 by default; applyTypeface sets it back to 0 when explicitLang differs from the selected
     * language.
     */
    private int explicitLangTypeface = 0;
    private String explicitLang;

    public MyButton(Context context) {
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray styledAttributes = null;
        // A button built in code with no attrs gets no language key and no explicit language from
        // XML.
        if (attrs != null) {
            try {
                styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
                language = styledAttributes.getString(R.styleable.MyButton_bt_language);
                explicitLang = styledAttributes.getString(R.styleable.MyButton_btExplicitLang);
                explicitLangTypeface = styledAttributes.getInt(R.styleable.MyButton_btExplicitLangTypeface, explicitLangTypeface);
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    LogUtils.info(e.getMessage());
                }
            } finally {
                if (styledAttributes != null) {
                    styledAttributes.recycle();
                }
            }
            updateLanguage();
        }

        // 该包名下按当前语言指定字体
        if ("com.lantavo.en.mceur".equals(getContext().getPackageName())) {
            String lang = LanguageManager.getSelectedLanguage();

            if (!TextUtils.isEmpty(lang)) {
                switch (lang) {
                    case "ru-RU":
                        explicitLang = lang;
                        explicitLangTypeface = 9;
                        break;
                    case "el-GR":
                        explicitLang = lang;
                        explicitLangTypeface = 12;
                        break;
                    default:
                        break;
                }

                LogUtils.warn("当前项目为Partner A，%s语字体为指定字体:%s", explicitLang, explicitLangTypeface);
            }

            // 未指定语言时使用统一字体
            if (TextUtils.isEmpty(explicitLang)) {
                explicitLangTypeface = 4;
            }
        }

        applyTypeface();
    }

    private void applyTypeface() {

        // The current typeface's style, such as bold, is kept and passed to FontUtils with the
        // number.
        final int target = getTypeface().getStyle();

        if (!TextUtils.isEmpty(explicitLang)) {

            // The number stays only when the selected language equals explicitLang; otherwise it
            // drops to 0.
            if (LanguageManager.getSelectedLanguage().equals(explicitLang)) {
                LogUtils.debug("指定当前语言下的特定字体 ：" + explicitLangTypeface);
            } else {
                explicitLangTypeface = 0;
            }
        }

        final Typeface typeface = FontUtils.getTypeface(explicitLangTypeface, target);
        setTypeface(typeface);
    }

    /**
     * 更新语言
     */
    @Override
    public void updateLanguage() {
        // An empty key leaves the text from XML or code in place.
        if (!TextUtils.isEmpty(language)) {
            setText(LanguageManager.getString(language));
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The given typeface is ignored: FontUtils picks one from the current number and the
        // requested style.
        super.setTypeface(FontUtils.getTypeface(explicitLangTypeface, style), style);
    }
}
