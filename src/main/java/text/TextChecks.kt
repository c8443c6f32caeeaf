package text

import java.io.EOFException
import okio.Buffer
import kotlin.ranges.coerceAtMost

object TextChecks {
    // Looks at up to 16 code points from the first 64 bytes and rejects
    // control characters other than whitespace.
    fun Buffer.isPlainText(): Boolean {
        try {
            // copyTo reads without consuming, so the caller's buffer stays intact for later
            // reading.
            val prefixBytesSize = size.coerceAtMost(64)
            val prefix = Buffer().also { copyTo(it, 0, prefixBytesSize) }

            var i = 0
            while (i < 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codepoint = prefix.readUtf8CodePoint()
                // Tab, newline and carriage return pass as whitespace; NUL and other control
                // characters return false.
                if (Character.isISOControl(codepoint) && !Character.isWhitespace(codepoint)) {
                    return false
                }
                i++
            }

            return true
        } catch (e: EOFException) {
            return false
        }
    }
}
