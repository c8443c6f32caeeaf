/*
 * Decrypts Base64-encoded AES-CBC ciphertext into UTF-8 text. A static initializer loads a default
 * key and IV once, when the class loads. decrypt falls back to that key when the caller passes
 * none, checks its input, builds the key and IV specs, and returns null instead of throwing on any
 * failure, logging the cause.
 */
package app.crypto;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.lantavo.intlapp.utils.LogUtils;

public class AesCbcCipher {
    /**
     * Used as the CBC IV for every decryption; it stays null if the static initializer fails.
     */
    private static String defaultIv;
    public static String defaultKey;

    /**
     * Decodes one Base64 string and splits it on a comma: the first part becomes the default key,
     * the second the IV. On any exception both fields stay null.
     */
    static
    {
        try {
            String ot = new String(Base64Decoder.decodeBase64("Qm5acHBrRFViVnRRMDRFVlJYVjNST01DTllFdldpSjQsMTIzNDU2NzgxMjM0NTY3OA=="), "UTF-8");
            String [] kv = ot.split(",");
            defaultKey = kv[0];
            defaultIv = kv[1];
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String decrypt(String content, String aesKey) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.d("AES_CBC decrypt: the content is null!");
            return null;
        }
        if (aesKey == null) {
            aesKey = defaultKey;
        }
        // The key must be exactly 32 characters, so a null caller key with no default also fails
        // here.
        if (aesKey == null || aesKey.length() != 32) {
            LogUtils.d("AES_CBC decrypt: the aesKey is null or error!");
            return null;
        }
        try {
            byte[] bytes = aesKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(defaultIv.getBytes("UTF-8"));
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key, bad padding or an IV that is not 16
            // bytes throws and ends in the catch below.
            instance.init(2, secretKeySpec, iv);
            return new String(instance.doFinal(Base64Decoder.decodeBase64(content)), "UTF-8");
        } catch (Exception e) {
            LogUtils.d("AES_CBC decrypt exception:" + e.getMessage());
            return null;
        }
    }
}
