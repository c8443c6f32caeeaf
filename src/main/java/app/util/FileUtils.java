/*
 * Helpers for copying app assets to disk, creating directories and files, and reading or writing
 * file contents. Reading is one chain: a non-blank path becomes a File, the file must exist, its
 * bytes are read whole, and then they are decoded with an optional charset. I/O errors are logged
 * and turned into false, null or "" instead of being thrown, so callers check the return values.
 */
package app.util;

import android.content.Context;

import com.lantavo.intlapp.utils.ListUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import com.lantavo.intlapp.utils.LogUtils;

public final class FileUtils {
    /**
     * Copies one asset into destPath under its own name. It skips the copy when a non-empty file
     * is already there, so existing copies are not overwritten. Errors are printed, not returned.
     */
    public static void copyAssetToFile(Context context, String destPath, String assetFileName) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            File dest = new File(destPath, assetFileName);
            if (dest.exists() && dest.length() != 0) {
                // 文件已存在
                LogUtils.debug("copy file: " + assetFileName + " to target path: " + destPath + " success");
                return;
            }
            inputStream = context.getAssets().open(assetFileName);
            fos = new FileOutputStream(dest);
            // Only the len bytes actually read are written, since the last chunk is usually short.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            LogUtils.debug("copy file: " + assetFileName + " to target path: " + destPath + " success");
        } catch (Exception e) {
            e.printStackTrace();
            // fos is set only after the destination was opened, which creates or truncates it, so
            // a partial file is deleted. An earlier failure, such as a missing asset, leaves the
            // destination untouched.
            if (fos != null) {
                deleteFile(new File(destPath, assetFileName));
            }
        } finally {
            CloseUtils.closeQuietly(inputStream, fos);
        }
    }

    public static void copyAssets(Context context, String destPath, List<String> assetsFileList) {
        try {
            // copyAssetToFile catches its own errors, so one failing asset does not stop the rest.
            if (!ListUtils.isEmpty(assetsFileList)) {
                for (String assetFileName : assetsFileList) {
                    copyAssetToFile(context, destPath, assetFileName);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    /**
     * 确保目录的存在
     */
    public static boolean ensureDirectory(File directory) {
        // An existing path counts only if it is a directory; otherwise mkdirs also creates missing
        // parents and reports whether it succeeded.
        if (directory != null) {
            if (directory.exists()) {
                return directory.isDirectory();
            }
            return directory.mkdirs();
        }

        return false;
    }

    /**
     * 创建文件
     */
    public static boolean createFile(File file) {
        // True only when a regular file exists afterwards. An existing directory gives false, and
        // so does a bare name such as "a.txt", whose getParentFile() is null.
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            return file.isFile();
        }

        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
        return false;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File filePath) {
        // Only a successful delete is logged; a failed one is silent.
        if (filePath == null) {
            return;
        }
        if (filePath.exists()) {
            boolean isDeleted = filePath.delete();
            if (isDeleted) {
                LogUtils.debug("delete file success: " + filePath);
            }
        }
    }

    /**
     * Null or whitespace-only paths give null, which the read and write methods treat as a missing
     * file.
     */
    public static File createFileIfValid(String absolutePath) {
        if(isBlank(absolutePath)){
            return null;
        }
        return new File(absolutePath);
    }

    private static boolean isBlank(String content) {
        if (content == null) {
            return true;
        }
        int length = content.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(content.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean fileExists(File file){
        return (file != null && file.exists());
    }

    private static int bufferSize = 8192;
    /**
     * Reads in 8192-byte chunks and closes the stream in the finally block, so callers hand the
     * stream over. An IOException mid-read gives null, not partial bytes.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[bufferSize];
            int len;
            while ((len = inputStream.read(buf, 0, bufferSize)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.error(e.getMessage());
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    LogUtils.error(e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 读取文件为字节数组.
     *
     * @return 如果文件存在，则返回相应的字节数组；否则返回null
     */
    public static byte[] readBytes(File file) {
        // A directory passes fileExists, but opening it throws FileNotFoundException, which ends
        // as null.
        if (!fileExists(file)) {
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            return readAllBytes(inputStream);
        } catch (FileNotFoundException e) {
            LogUtils.error(e.getMessage());
        }
        return null;
    }

    /**
     * 读取文件为字符串.
     *
     * @param file 输入文件
     * @return 如果文件存在，则返回相应的字符；否则返回null
     */
    public static String readString(File file) {
        return readStringWithCharset(file, null);
    }

    /**
     * 通过指定的字符编码来读取文本文件.
     *
     * @param file 输入文件
     * @param charsetName 字符编码
     * @return 如果文件存在，则返回相应的字符；否则返回null
     */
    public static String readStringWithCharset(File file, String charsetName) {
        // Null here means the file is missing or unreadable. A blank charset decodes with the
        // platform default, and an unsupported one gives "" instead of null.
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        if (isBlank(charsetName)) {
            return new String(bytes);
        }
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e.getMessage());
            return "";
        }
    }

    /**
     * 读取文件
     */
    public static String readStringFromPath(String absolutePath, String charsetName) {
        return readStringWithCharset(createFileIfValid(absolutePath), charsetName);
    }

    /**
     * 读取文本文件(UTF-8); 文件不存在或读取失败时返回""
     */
    public static String readFile(String absolutePath) {
        // Turns null into "", so a missing file reads like an empty one.
        String content = readStringFromPath(absolutePath, "UTF-8");
        return content == null ? "" : content;
    }

    /**
     * 写入文本文件(UTF-8), 覆盖原有内容; 失败只记录日志
     */
    public static void writeFile(String absolutePath, String content) {
        // Nothing is written for a blank path, null content, or a file or parent directory that
        // cannot be created. FileOutputStream truncates existing content, and try-with-resources
        // closes it even on failure.
        File file = createFileIfValid(absolutePath);
        if (file == null || content == null || !createFile(file)) {
            return;
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        }
    }
}
