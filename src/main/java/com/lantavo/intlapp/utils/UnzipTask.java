package com.lantavo.intlapp.utils;

import java.io.File;

import app.util.ThreadUtils;
import app.util.ZipUtils;

/**
 * Extracts a zip file into a folder on a background thread; the callback (optional) hears the
 * outcome there.
 */
public class UnzipTask {

    private final String zipPath;
    private final String destDir;
    private final Callback callback;
    private final boolean overwrite;

    /**
     * @param overwrite whether what the folder already holds is removed first
     */
    public UnzipTask(String zipPath, String destDir, Callback callback, boolean overwrite) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.callback = callback;
        this.overwrite = overwrite;
    }

    public void execute() {
        ThreadUtils.submitTask(() -> {
            boolean success;
            try {
                File dest = new File(destDir);
                if (overwrite) {
                    AssetUtils.deleteFile(dest);
                }
                ZipUtils.unzip(new File(zipPath), dest);
                success = true;
            } catch (Exception e) {
                LogUtils.error("unzip " + zipPath + ": " + e);
                success = false;
            }
            if (callback != null) {
                callback.onFinished(success);
            }
        });
    }

    public interface Callback {

        void onFinished(boolean success);
    }
}
