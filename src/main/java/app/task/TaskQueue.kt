package app.task

/**
 * A named queue that tasks are put in; the name shows in the task log.
 */
class TaskQueue(private val name: String) {
    fun getName() = name

    override fun toString() = name
}
