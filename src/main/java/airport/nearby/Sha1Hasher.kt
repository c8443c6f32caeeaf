/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package airport.nearby

import android.text.TextUtils
import com.lantavo.intlapp.utils.LogUtils
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha1Hasher {

    fun sha1(data: String?) = digest(data, "SHA-1")

    // Hex string of the digest, or "" for empty input or an unknown algorithm
    private fun digest(data: String?, algorithm: String): String {
        var result = ""
        if (TextUtils.isEmpty(data)) {
            return result
        }
        try {
            val messageDigest = MessageDigest.getInstance(algorithm)
            messageDigest.update(data!!.toByteArray(StandardCharsets.UTF_8))
            val hash = messageDigest.digest()
            val sb = StringBuilder()
            for (b in hash) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 gives "ff" rather than
                // a sign-extended hex string.
                val aux = b.toInt() and 0xff
                val string = Integer.toHexString(aux)
                // Single-digit values get a leading zero so each byte takes two characters. For
                // example, 0x0a becomes "0a", and a SHA-1 result is always 40 characters long.
                if (string.length == 1) {
                    sb.append('0')
                }
                sb.append(string)
            }
            result = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.error(e.message!!)
        }
        return result
    }
}
