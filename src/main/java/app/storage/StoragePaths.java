package app.storage;

import java.io.File;

import app.util.App;

/**
 * 本地存储目录
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /**
     * Folder of the offline packets inside the app's private files, ending with a separator,
     * for example "/data/user/0/&lt;package&gt;/files/offline_packet/".
     */
    public static String offlinePacketRoot() {
        return App.getContext().getFilesDir().getAbsolutePath() + File.separator + "offline_packet" + File.separator;
    }
}
