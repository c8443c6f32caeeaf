/*
 * Decodes Base64 text with flag 2, which is Base64.NO_WRAP.
 */
package app.crypto;

import android.util.Base64;

class Base64Decoder {
    public static byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded, 2);
    }
}
