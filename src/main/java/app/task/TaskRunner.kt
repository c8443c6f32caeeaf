package app.task

import java.util.logging.Logger

object TaskRunner {
    val logger: Logger = Logger.getLogger(TaskRunner::class.java.name)
}
