package app.task

/**
 * Runs [block] when executed and returns -1.
 */
class LambdaTask(
    name: String,
    cancelable: Boolean,
    private val block: () -> Unit
) : Task(name, cancelable) {
    override fun runOnce(): Long {
        // Any exception from block reaches the caller of runOnce.
        block()
        return -1
    }
}
