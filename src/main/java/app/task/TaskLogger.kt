/*
 * Builds task log lines from the queue name, the message padded to 22 characters and the task
 * name, then sends them to TaskRunner.logger at FINE level.
 */
package app.task

object TaskLogger {
    fun logTask(task: Task, queue: TaskQueue, message: String) {
        logMessage(task, queue, message)
    }

    /**
     * Returns [nanos] rounded to whole seconds, milliseconds or microseconds,
     * right-aligned to six characters.
     */
    fun formatDuration(nanos: Long): String {
        // Adding half a unit before truncating rounds to the nearest unit, and negatives subtract
        // it instead, so -1_500 ns gives -2 µs and 999_500 ns moves up to 1 ms.
        val s = when {
            nanos <= -999_500_000 -> "${(nanos - 500_000_000) / 1_000_000_000} s "
            nanos <= -999_500 -> "${(nanos - 500_000) / 1_000_000} ms"
            nanos <= 0 -> "${(nanos - 500) / 1_000} \u00b5s"
            nanos < 999_500 -> "${(nanos + 500) / 1_000} \u00b5s"
            nanos < 999_500_000 -> "${(nanos + 500_000) / 1_000_000} ms"
            else -> "${(nanos + 500_000_000) / 1_000_000_000} s "
        }
        return String.format("%6s", s)
    }

    private fun logMessage(task: Task, queue: TaskQueue, message: String) {
        TaskRunner.logger.fine("${queue.getName()} ${String.format("%-22s", message)}: ${task.getName()}")
    }
}
