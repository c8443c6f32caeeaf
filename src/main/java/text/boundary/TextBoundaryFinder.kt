package text.boundary

import androidx.compose.ui.text.android.InternalPlatformTextApi
import java.util.Locale

@InternalPlatformTextApi
class TextBoundaryFinder(locale: Locale, text: CharSequence) {
    private val breaker = LineBreaker(text, 0, text.length, locale)

    /**
     * Returns the boundary found after the offset, or the offset if none is found.
     */
    fun nextBoundary(offset: Int): Int {
        val next = breaker.following(offset)
        // When the break after the offset ends punctuation, the end of that punctuation run is
        // used instead of the word end.
        val result = if (breaker.endsPunctuation(next)) {
            breaker.punctuationEnd(offset)
        } else {
            breaker.wordEnd(offset)
        }
        // -1 means no boundary was found.
        return if (result != -1) result else offset
    }

    /**
     * Returns the boundary found before the offset, or the offset if none is found.
     */
    fun previousBoundary(offset: Int): Int {
        val prev = breaker.preceding(offset)
        // Same rule as nextBoundary, mirrored: punctuation starting at the preceding break selects
        // the punctuation start.
        val result = if (breaker.startsPunctuation(prev)) {
            breaker.punctuationStart(offset)
        } else {
            breaker.wordStart(offset)
        }
        // -1 means no boundary was found.
        return if (result != -1) result else offset
    }
}
