/*
 * Node with a bitmap, a buffer array and an optional OwnerToken, all kept in mutable private
 * fields. empty() returns one shared node with a zero bitmap and an empty buffer for every type.
 */
package persistent.trie

import app.counter.OwnerToken

internal class IndexedNode<E>(
        bitmap: Int, buffer: Array<Any?>, ownedBy: OwnerToken?
) {

    constructor(bitmap: Int, buffer: Array<Any?>) : this(bitmap, buffer, null)

    private var bitmap: Int = bitmap
    private var buffer: Array<Any?> = buffer
    private var ownedBy: OwnerToken? = ownedBy


    companion object {
        private val EMPTY: IndexedNode<Any?> = IndexedNode(0, arrayOf())

        fun <E> empty(): IndexedNode<E> = EMPTY as IndexedNode<E>
    }
}
