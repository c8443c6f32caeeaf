package startup

import app.storage.StoragePaths
import com.lantavo.intlapp.utils.LogUtils
import java.io.File

/**
 * Work the launch screen runs on its worker thread before the language pack and the other files
 * are copied and fetched.
 */
object LaunchTasks {

    /**
     * Creates the app's storage directories, so downloads and copies can write into them.
     */
    @JvmStatic
    fun run() {
        val dir = File(StoragePaths.offlinePacketRoot())
        if (!dir.isDirectory && !dir.mkdirs()) {
            LogUtils.error("cannot create directory: %s", dir)
        }
    }
}
