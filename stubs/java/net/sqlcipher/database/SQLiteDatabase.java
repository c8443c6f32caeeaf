// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (native library, cannot run under Robolectric); it does not encrypt.
package net.sqlcipher.database;

import android.content.Context;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Only the two static helpers the app calls: the databases are plain framework SQLite
 * databases, so there is no native library to load.
 */
public final class SQLiteDatabase {

    private SQLiteDatabase() {
    }

    public static void loadLibs(Context context) {
        // nothing to load: no native code
    }

    /**
     * The UTF-8 bytes of the passphrase, as SQLCipher gives them.
     */
    public static byte[] getBytes(char[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        java.nio.ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(data));
        return Arrays.copyOf(buffer.array(), buffer.limit());
    }
}
