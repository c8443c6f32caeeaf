/*
 * Reads and applies the app's locale. It parses tags such as en_US into Locale objects, reports
 * the current locale in the same underscore form, treats Arabic as right-to-left and mirrors
 * TextView gravity for that case. wrapContext builds a Context whose configuration carries a
 * chosen language and returns it wrapped in this ContextWrapper subclass.
 */
package com.lantavo.intlapp.utils.language;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import com.lantavo.intlapp.utils.LogUtils;

public class LocaleHelper extends ContextWrapper {
    public LocaleHelper(Context base) {
        super(base);
    }

    /**
     * Used both to join tags and as the regular expression passed to split in parseLocale.
     */
    public static String separator = "_";

    /**
     * Falls back to the JVM default when resources or configuration are null; otherwise returns
     * the first locale in the configuration's list.
     */
    public static Locale getCurrentLocale(Context context) {
        Locale result = Locale.getDefault();
        if(context.getResources() != null && context.getResources().getConfiguration() != null){
            result = context.getResources().getConfiguration().getLocales().get(0);
        }
        return result;
    }

    /**
     * 当地化语言 转译成Locale对象
     */
    @NonNull
    public static Locale parseLocale(String languageTag) {
        Locale local;
        if (!TextUtils.isEmpty(languageTag)) {
            // Example: en_US splits into en and US and gives Locale(en, US), while fr gives
            // Locale(fr). With limit -1, en_ keeps its trailing empty part and gives language en
            // with an empty country. Parts after the second are ignored.
            if (languageTag.contains(separator)) {
                String[] tags = languageTag.split(separator, -1);
                local = new Locale(tags[0], tags[1]);
            } else {
                local = new Locale(languageTag);
            }
        } else {
            local = Locale.getDefault();
        }
        return local;
    }

    /**
     * 获得本地当地化语言
     */
    public static String getLocaleTag(Context context) {
        Locale locale = getCurrentLocale(context);
        // Example: Arabic in Egypt gives ar_EG, and a locale without a country gives ar_, which
        // isRtlLocale still accepts.
        return locale.getLanguage() + separator + locale.getCountry();

    }

    public static boolean isRtlLocale(Context context){
        String locale = getLocaleTag(context);
        return locale.startsWith("ar" + separator);
    }

    /**
     * With rtl true the view follows the locale's text direction and its gravity stays as it is.
     * Otherwise, in an Arabic locale, text is forced left-to-right and the horizontal side of
     * gravity is swapped: START-based values become END with VIEW_START alignment, and END-based
     * values become START with VIEW_END. Matching uses exact values, so any other gravity except
     * CENTER has END ORed in. Outside an Arabic locale nothing changes.
     */
    public static void applyTextDirection(@NonNull TextView textView, boolean rtl){
        if(rtl) {
            textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        } else if(isRtlLocale(textView.getContext())){
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            int gravity = textView.getGravity();
            if(gravity == Gravity.START){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setGravity(Gravity.END);
            }else if(gravity == (Gravity.TOP | Gravity.START)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setGravity(Gravity.TOP | Gravity.END);
            }else if(gravity == (Gravity.BOTTOM | Gravity.START)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setGravity(Gravity.BOTTOM | Gravity.END);
            }else if(gravity == (Gravity.CENTER_VERTICAL | Gravity.START)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            }else if(gravity == Gravity.END){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                textView.setGravity(Gravity.START);
            }else if(gravity == (Gravity.TOP | Gravity.END)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                textView.setGravity(Gravity.TOP | Gravity.START);
            }else if(gravity == (Gravity.BOTTOM | Gravity.END)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                textView.setGravity(Gravity.BOTTOM | Gravity.START);
            }else if(gravity == (Gravity.CENTER_VERTICAL | Gravity.END)){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            }else if(gravity != Gravity.CENTER){
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                textView.setGravity(gravity | Gravity.END);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setConfigLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

    public static Context wrapContext(Context context, String language) {
        Resources resources = context.getResources();
        // With null resources the original context is returned without a wrapper; an empty
        // language or null configuration still wraps the unchanged context.
        if (resources == null) {
            return context;
        }
        Configuration configuration = resources.getConfiguration();

        if (configuration != null && !TextUtils.isEmpty(language)) {
            LogUtils.debug(context + " wrap language[" + language + "]");
            Locale locale = parseLocale(language);
            // Changes the process-wide default, which later Locale.getDefault calls return,
            // including the fallbacks in this class.
            Locale.setDefault(locale);
            // The Configuration obtained from resources is changed in place and then passed to
            // createConfigurationContext.
            configuration.setLayoutDirection(locale);
            setConfigLocale(configuration, locale);
            context = context.createConfigurationContext(configuration);
        }

        return new LocaleHelper(context);
    }
}
