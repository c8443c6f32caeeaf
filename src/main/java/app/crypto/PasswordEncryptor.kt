package app.crypto

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * 密码加密: RSA (PKCS#1 v1.5) with the public key the server hands out, Base64 without line
 * breaks.
 */
object PasswordEncryptor {

    /**
     * With the key KeyManager last received; null while none is known.
     */
    @JvmStatic
    fun encrypt(password: CharSequence?): String? = encrypt(password, KeyManager.getPublicKey())

    /**
     * Null when password or publicKey is null. An invalid key throws.
     */
    @JvmStatic
    fun encrypt(password: CharSequence?, publicKey: String?): String? {
        if (password == null || publicKey == null) {
            return null
        }
        val keySpec = X509EncodedKeySpec(Base64Decoder.decodeBase64(publicKey))
        val key = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val encrypted = cipher.doFinal(password.toString().toByteArray(Charsets.UTF_8))
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP)
    }
}
