package com.lantavo.intlapp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and copies files shipped in the assets.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it; failures are logged.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (!file.delete()) {
            LogUtils.error("cannot delete: " + file);
        }
    }

    /**
     * Copies the asset assetDir/fileName to destDir/fileName. A non-empty file already there is
     * kept (it may be a newer download); failures are logged, never thrown.
     */
    public static void copyAssets(Context context, String destDir, String assetDir, String fileName) {
        File dest = new File(destDir, fileName);
        if (dest.exists() && dest.length() > 0) {
            return;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtils.error("cannot create directory: " + parent);
            return;
        }
        String assetPath = assetDir == null || assetDir.isEmpty() ? fileName : assetDir + "/" + fileName;
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            LogUtils.debug("copied asset " + assetPath + " to " + dest);
        } catch (Exception e) {
            LogUtils.error("copy asset " + assetPath + " failed: " + e);
            dest.delete();
        }
    }

    /**
     * The text of an asset (UTF-8); null when it cannot be read.
     */
    public static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.error("read asset " + fileName + " failed: " + e);
            return null;
        }
    }
}
