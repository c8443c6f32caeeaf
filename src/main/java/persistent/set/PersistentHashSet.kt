/*
 * Immutable set that keeps insertion order. Its persistent hash map maps each element to a
 * LinkedEntry, which threads a doubly linked list through the map, and firstElement and
 * lastElement mark the ends (Sentinel when empty). add and remove relink neighbours and return a
 * new set, leaving this one unchanged, while iteration follows next links from firstElement.
 */
package persistent.set

import app.counter.Sentinel
import persistent.core.PersistentSet
import persistent.map.PersistentHashMap

class PersistentHashSet<out E>(
        private val firstElement: Any?,
        private val lastElement: Any?,
        private val hashMap: PersistentHashMap<E, LinkedEntry>
) : AbstractSet<E>(), PersistentSet<E> {

    companion object {
        private val EMPTY: PersistentHashSet<Any?> = PersistentHashSet(Sentinel, Sentinel, PersistentHashMap.empty())
        /**
         * A single empty instance serves every element type; the unchecked cast holds because it
         * contains no elements.
         */
        fun <E> empty(): PersistentSet<E> = EMPTY as PersistentHashSet<E>
    }

    override fun add(element: @UnsafeVariance E): PersistentSet<@UnsafeVariance E> = when {
        // An element that is already present keeps its place, and the same instance is returned.
        element in hashMap -> this
        // For a set {a, b}, adding c gives b the next link c, gives c the previous link b, and
        // makes c the last element.
        isEmpty() -> PersistentHashSet(element, element,
                hashMap.put(element, LinkedEntry()))
        else -> PersistentHashSet(firstElement, element,
                hashMap.put(lastElement as E, hashMap[lastElement]!!.withNext(element))
                        .put(element, LinkedEntry(lastElement)))
    }

    override operator fun contains(element: @UnsafeVariance E): Boolean = element in hashMap

    override val size: Int
        get() = hashMap.size

    override fun iterator(): Iterator<E> = PersistentSetIterator(firstElement, hashMap)

    override fun remove(element: @UnsafeVariance E): PersistentSet<E> {
        // Removing b from a, b, c gives a the next link c and c the previous link a, while both
        // ends stay as they were.
        val entry = hashMap[element] ?: return this
        var newMap = hashMap.remove(element)

        if (entry.hasPrevious()) {
            val prevKey: E = entry.getPrevious() as E
            newMap = newMap.put(prevKey, newMap[prevKey]!!.withNext(entry.getNext()))
        }

        if (entry.hasNext()) {
            val nextKey: E = entry.getNext() as E
            newMap = newMap.put(nextKey, newMap[nextKey]!!.withPrevious(entry.getPrevious()))
        }

        // Removing the only element copies the entry's two Sentinels into both ends, which yields
        // an empty set.
        return PersistentHashSet(
                if (!entry.hasPrevious()) entry.getNext() else firstElement,
                if (!entry.hasNext()) entry.getPrevious() else lastElement,
                newMap
        )
    }
}
