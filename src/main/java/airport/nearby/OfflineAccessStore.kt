package airport.nearby

import android.text.TextUtils
import com.lantavo.global.utils.LoginUtils
import storage.KeyValueStore

/**
 * Keeps two per-user flags in KeyValueStore: whether offline access is allowed (default false) and
 * whether to ask about it (default true).
 */
object OfflineAccessStore {

    private const val KEY_LAST_ACCESS_USER_ID = "offline_access_last_id"

    private fun buildAskKey(): String {
        val userInfo = LoginUtils.getCurrentUser()
        // The key is built from the current user's id through String.format, so a missing user or
        // id puts the text "null" in the key.
        return String.format("offline_ask_%s", userInfo?.id)
    }


    private fun buildAccessKey(): String {
        var userId: String? = ""
        val userInfo = LoginUtils.getCurrentUser()
        if (null != userInfo) {
            userId = userInfo.id
        }
        // When no user is logged in or the id is empty, this falls back to the id saved by
        // setLastAccessUserId, so the access flag stays readable after logout.
        if (TextUtils.isEmpty(userId)) {
            userId = getLastAccessUserId()
        }
        // If no last id was saved either, the key ends with an empty id.
        return String.format("offline_access_%s", userId)
    }


    val isOfflineAccessAllowed: Boolean
        get() = KeyValueStore.getBoolean(buildAccessKey(), false)

    val isAskRequired: Boolean
        get() = KeyValueStore.getBoolean(buildAskKey(), true)


    private fun getLastAccessUserId(): String {
        return KeyValueStore.getString(KEY_LAST_ACCESS_USER_ID, "")
    }


    fun setAskRequired(required: Boolean) {
        KeyValueStore.put(buildAskKey(), required)
    }


    fun setOfflineAccessAllowed(allowed: Boolean) {
        KeyValueStore.put(buildAccessKey(), allowed)
    }


    /**
     * This must be called with a real id for the logged-out fallback in buildAccessKey to find
     * that user's flag.
     */
    fun setLastAccessUserId(userId: String?) {
        KeyValueStore.put(KEY_LAST_ACCESS_USER_ID, userId)
    }
}
