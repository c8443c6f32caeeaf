/*
 * Mutable Int counter; add folds a signed delta into count, wrapping on overflow.
 */
package app.counter

data class DeltaCounter(var count: Int = 0) {
    fun add(that: Int) {
        count += that
    }
}
