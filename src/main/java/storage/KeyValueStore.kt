package storage

import android.content.Context
import android.content.SharedPreferences
import app.util.App
import com.alibaba.fastjson.JSON
import java.lang.reflect.Type
import java.security.SecureRandom

/**
 * The app's persistent key-value store, kept in one SharedPreferences file. Booleans, strings and
 * numbers are stored as such; any other value is stored as its JSON text and read back with the
 * class or type the caller gives. The MMKV-style names (encode/decodeString/decodeObject) and the
 * object names (putObject/getObject/getAsObject) work on the same entries.
 */
object KeyValueStore {

    private const val FILE_NAME = "key_value_store"

    private const val KEY_DATABASE_PASSWORD = "database_password"

    @Volatile
    private var preferences: SharedPreferences? = null

    /**
     * Opened on first use with the application recorded by AppUtils.init.
     */
    private fun prefs(): SharedPreferences {
        preferences?.let { return it }
        synchronized(this) {
            val context = App.getContext()
                ?: throw IllegalStateException("KeyValueStore used before AppUtils.init(context)")
            return preferences ?: context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).also { preferences = it }
        }
    }

    /**
     * Opens the store with the given context now, for callers running before AppUtils.init.
     */
    @JvmStatic
    fun init(context: Context) {
        synchronized(this) {
            if (preferences == null) {
                preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            }
        }
    }

    /**
     * A null value removes the key.
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        val editor = prefs().edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, JSON.toJSONString(value))
        }
        editor.apply()
    }

    @JvmStatic
    fun encode(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun putObject(key: String, value: Any?) = put(key, value)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /**
     * A stored value of another kind than boolean counts as absent.
     */
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            prefs().getBoolean(key, defaultValue)
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    /**
     * Null when the key is absent or holds no string.
     */
    @JvmStatic
    fun getString(key: String): String? {
        return try {
            prefs().getString(key, null)
        } catch (e: ClassCastException) {
            null
        }
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String = getString(key) ?: defaultValue

    @JvmStatic
    fun decodeString(key: String, defaultValue: String): String = getString(key, defaultValue)

    /**
     * Null when the key is absent or its text does not parse as [type].
     */
    @JvmStatic
    fun <T> get(key: String, type: Type): T? {
        // A number or boolean is read as its text; only then is the whole map copied.
        val json = try {
            prefs().getString(key, null)
        } catch (e: ClassCastException) {
            prefs().all[key]?.toString()
        }
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            JSON.parseObject<T>(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun <T> get(key: String, clazz: Class<T>): T? = get(key, clazz as Type)

    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>): T? = get(key, clazz as Type)

    @JvmStatic
    fun <T> getAsObject(key: String, clazz: Class<T>): T? = get(key, clazz as Type)

    @JvmStatic
    fun <T> decodeObject(key: String, clazz: Class<T>): T? = get(key, clazz as Type)

    /**
     * The key of the app's encrypted database: 32 random bytes as hex, made on first use and kept
     * here, so the database opens again on later starts.
     */
    @JvmStatic
    fun getDatabasePassword(): String {
        synchronized(this) {
            getString(KEY_DATABASE_PASSWORD)?.takeIf { it.isNotEmpty() }?.let { return it }
            val bytes = ByteArray(32)
            SecureRandom().nextBytes(bytes)
            val password = bytes.joinToString("") { "%02x".format(it) }
            prefs().edit().putString(KEY_DATABASE_PASSWORD, password).commit()
            return password
        }
    }

    @JvmStatic
    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }
}
