/*
 * Base for work held by a TaskQueue; subclasses supply runOnce, and each task keeps its queue and
 * its next run time in nanoseconds, which starts at -1.
 */
package app.task

abstract class Task(private val name: String, private val cancelable: Boolean = true) {
    private var queue: TaskQueue? = null
    private var nextExecuteNs = -1L

    // If true, this task may be canceled
    fun isCancelable() = cancelable

    fun getName() = name

    fun getNextExecuteNs() = nextExecuteNs

    abstract fun runOnce(): Long

    fun getQueue() = queue

    fun setQueue(queue: TaskQueue) {
        if (this.queue === queue) {
            return
        }
        // A task joins one queue for life, and re-adding it to the same queue is ignored.
        check(this.queue == null) { "task is in multiple queues" }
        this.queue = queue
    }

    fun setNextExecuteNs(nextExecuteNs: Long) {
        this.nextExecuteNs = nextExecuteNs
    }

    override fun toString() = name
}
