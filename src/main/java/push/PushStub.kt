package push

/**
 * Stands where the push delivery code is not part of this app: reaching it is an error.
 */
object PushStub {

    @JvmStatic
    fun fail(): Nothing {
        throw UnsupportedOperationException("push handling is not available")
    }
}
