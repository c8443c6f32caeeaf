/*
 * Walks a persistent set in link order, starting at its first element and looking up each
 * element's LinkedEntry to reach the next one.
 */
package persistent.set

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentSetIterator<T>(
        private var nextElement: Any?,
        private val map: Map<T, LinkedEntry>
) : Iterator<T> {

    /**
     * Counts the elements returned so far. hasNext stops at map.size, so the last element's
     * Sentinel next link is never looked up.
     */
    private var index: Int = 0

    private fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    override operator fun hasNext(): Boolean = index < map.size

    override operator fun next(): T {
        ensureHasNext()
        val element = nextElement
        index++
        nextElement = (map[element] ?: throw ConcurrentModificationException("Hash code of an element ($element) has changed after it was added to the persistent set.")).getNext()
        @Suppress("UNCHECKED_CAST")
        return element as T
    }
}
