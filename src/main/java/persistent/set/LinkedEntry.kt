/*
 * Immutable link holding an element's previous and next neighbours, with Sentinel meaning no
 * neighbour. withNext and withPrevious return changed copies.
 */
package persistent.set

import app.counter.Sentinel

class LinkedEntry(private val previous: Any?, private val next: Any?) {
    constructor() : this(Sentinel, Sentinel)
    constructor(previous: Any?) : this(previous, Sentinel)

    /**
     * Compared by identity, so a null element is still a real neighbour, distinct from Sentinel.
     */
    fun hasNext() = next !== Sentinel
    fun hasPrevious() = previous !== Sentinel
    fun getNext() = next
    fun getPrevious() = previous

    fun withNext(newNext: Any?) = LinkedEntry(previous, newNext)
    fun withPrevious(newPrevious: Any?) = LinkedEntry(newPrevious, next)
}
