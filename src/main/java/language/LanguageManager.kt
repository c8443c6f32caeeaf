package language

import android.content.Context
import com.alibaba.fastjson.JSON
import com.lantavo.intlapp.utils.LogUtils
import com.lantavo.intlapp.utils.language.LocaleHelper
import storage.KeyValueStore
import java.io.File

/**
 * The app's texts by key, read from the language pack of the selected language: a flat JSON
 * object of key to text named "<language>.json" (for example "en-US.json"), taken from filesDir
 * and, when no file is there, from the assets. A key missing from the pack gives "".
 */
object LanguageManager {

    private const val DEFAULT_LANGUAGE = "en-US"

    private const val KEY_SELECTED_LANGUAGE = "language_selected"

    private var appContext: Context? = null

    @Volatile
    private var language: String? = null

    @Volatile
    private var texts: Map<String, String>? = null

    /**
     * Chosen instead of [DEFAULT_LANGUAGE] for a device whose own language has no pack, provided a
     * pack exists for it.
     */
    @Volatile
    private var preferredDefault: String? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getInstance(): LanguageManager = this

    /**
     * A language tag such as "ru-RU"; see [preferredDefault]. It takes effect when the language is
     * worked out, i.e. before the first lookup or after [clearLanguageInfo].
     */
    @JvmStatic
    fun setDefaultLanguage(tag: String?) {
        preferredDefault = tag
    }

    /**
     * The language tag the texts are read in, e.g. "en-US". Chosen once from the device locale
     * when a pack exists for it (else the one given to [setDefaultLanguage] when it has a pack, else
     * [DEFAULT_LANGUAGE]) and kept in the key-value store.
     */
    @JvmStatic
    val selectedLanguage: String
        get() {
            language?.let { return it }
            synchronized(this) {
                var lang = language
                if (lang == null) {
                    lang = KeyValueStore.getString(KEY_SELECTED_LANGUAGE)
                    if (lang.isNullOrEmpty()) {
                        lang = resolveDeviceLanguage()
                        KeyValueStore.put(KEY_SELECTED_LANGUAGE, lang)
                    }
                    language = lang
                }
                return lang
            }
        }

    @JvmStatic
    fun getCurrentLanguage(): String = selectedLanguage

    /**
     * Makes [tag] (e.g. "ru-RU") the selected language, kept in the key-value store; its texts are
     * read on next use.
     */
    @JvmStatic
    fun setLanguage(tag: String) {
        synchronized(this) {
            KeyValueStore.put(KEY_SELECTED_LANGUAGE, tag)
            language = tag
            texts = null
        }
    }

    @JvmStatic
    fun getString(key: String?): String {
        if (key.isNullOrEmpty()) {
            return ""
        }
        val text = loadedTexts()[key]
        if (text == null) {
            LogUtils.warn("language key not found: %s [%s]", key, selectedLanguage)
            return ""
        }
        return text
    }

    @JvmStatic
    fun getLangString(key: String?): String = getString(key)

    /**
     * The key's text as the pack has it, null when the pack has no such key.
     */
    @JvmStatic
    fun findString(key: String?): String? = if (key.isNullOrEmpty()) null else loadedTexts()[key]

    /**
     * Whether the selected language's pack gave any texts.
     */
    @JvmStatic
    fun hasTexts(): Boolean = loadedTexts().isNotEmpty()

    /**
     * Fills each "%@" in [format] with the next argument in order, e.g. "%@ **** %@" with "Visa"
     * and "4242" gives "Visa **** 4242". Null arguments fill in as "", surplus ones are ignored.
     */
    @JvmStatic
    fun format(format: String?, vararg args: Any?): String {
        if (format == null) {
            return ""
        }
        val builder = StringBuilder()
        var start = 0
        var argIndex = 0
        while (argIndex < args.size) {
            val index = format.indexOf("%@", start)
            if (index < 0) {
                break
            }
            builder.append(format, start, index).append(args[argIndex]?.toString() ?: "")
            start = index + 2
            argIndex++
        }
        builder.append(format, start, format.length)
        return builder.toString()
    }

    /**
     * Drops the texts held in memory; the next lookup reads the pack again.
     */
    @JvmStatic
    fun clearCurrentCache() {
        texts = null
    }

    /**
     * Reads the selected language's pack now.
     */
    @JvmStatic
    fun reloadLanguage() {
        synchronized(this) {
            texts = readPack(selectedLanguage)
        }
    }

    /**
     * Forgets the stored language choice and the texts, so both are worked out again.
     */
    @JvmStatic
    fun clearLanguageInfo() {
        synchronized(this) {
            KeyValueStore.remove(KEY_SELECTED_LANGUAGE)
            language = null
            texts = null
        }
    }

    /**
     * Drops everything held in memory: the texts and the selected language.
     */
    fun clearCaches() {
        synchronized(this) {
            language = null
            texts = null
        }
    }

    private fun loadedTexts(): Map<String, String> {
        texts?.let { return it }
        synchronized(this) {
            var loaded = texts
            if (loaded == null) {
                loaded = readPack(selectedLanguage)
                texts = loaded
            }
            return loaded
        }
    }

    private fun resolveDeviceLanguage(): String {
        val context = appContext ?: return DEFAULT_LANGUAGE
        val separator = LocaleHelper.separator
        val tag = LocaleHelper.getLocaleTag(context).replace(separator, "-")
        if (packText(context, tag) != null) {
            return tag
        }
        val preferred = preferredDefault
        return if (!preferred.isNullOrEmpty() && packText(context, preferred) != null) preferred else DEFAULT_LANGUAGE
    }

    private fun readPack(lang: String): Map<String, String> {
        val context = appContext ?: return emptyMap()
        var content = packText(context, lang)
        if (content == null && lang != DEFAULT_LANGUAGE) {
            content = packText(context, DEFAULT_LANGUAGE)
        }
        if (content.isNullOrEmpty()) {
            LogUtils.e("no language pack for %s", lang)
            return emptyMap()
        }
        val result = HashMap<String, String>()
        try {
            JSON.parseObject(content)?.forEach { (key, value) ->
                if (value != null) {
                    result[key] = value.toString()
                }
            }
        } catch (e: Exception) {
            LogUtils.e("language pack %s unreadable: %s", lang, e)
        }
        LogUtils.d("language pack %s: %s texts", lang, result.size)
        return result
    }

    /**
     * The pack file's text, from filesDir first and then from the assets; null when neither has
     * it.
     */
    private fun packText(context: Context, lang: String): String? {
        val fileName = "$lang.json"
        val file = File(context.filesDir, fileName)
        return try {
            if (file.isFile && file.length() > 0) {
                file.readText(Charsets.UTF_8)
            } else {
                context.assets.open(fileName).use { it.readBytes().toString(Charsets.UTF_8) }
            }
        } catch (e: Exception) {
            null
        }
    }
}
