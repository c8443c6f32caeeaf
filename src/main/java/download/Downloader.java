package download;

import com.example.dpnetword.callback.HttpDownloadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.http.DownloadInfo;
import app.util.ThreadUtils;

/**
 * Writes response streams to files for download callbacks.
 */
public class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public Task newTask(DownloadInfo info, HttpDownloadCallBack callBack) {
        return new Task(info, callBack);
    }

    /**
     * One download. Runs on the calling (network) thread; progress and success are reported on
     * the main thread.
     */
    public static class Task {
        private final DownloadInfo info;
        private final HttpDownloadCallBack callBack;

        Task(DownloadInfo info, HttpDownloadCallBack callBack) {
            this.info = info;
            this.callBack = callBack;
        }

        /**
         * A file that is still there holds the part already downloaded, so the stream is appended
         * to it and counted from its length. Errors are stored in info.error and thrown to the
         * caller.
         */
        public void download(InputStream inputStream, DownloadInfo info) throws IOException {
            File file = info.file;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            boolean append = file.exists();
            info.bytesRead = append ? file.length() : 0;
            notifyStart();
            byte[] buffer = new byte[Math.max(1, info.bufferSize) * 1024];
            try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file, append)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.bytesRead += len;
                    notifyProgress(info.totalBytes, info.bytesRead, false);
                }
                out.flush();
            } catch (IOException e) {
                info.error = e;
                throw e;
            }
            notifyProgress(info.totalBytes, info.bytesRead, true);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        }

        private void notifyStart() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }

        private void notifyProgress(final long total, final long current, final boolean end) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onProgress(total, current, end);
                }
            });
        }
    }
}
