/*
 * Base callback for file downloads. It shows a progress dialog from construction and turns an
 * OkHttp response into a file at the request's save path. onResponse checks the status code,
 * decides between resuming and restarting when a file already exists, and passes the body stream
 * to a Downloader task. Failures and the 416 success case are posted to the main thread as onError
 * or onSuccess, and onFinished, which dismisses progress, is posted after them.
 */
package com.example.dpnetword.callback;

import android.content.Context;

import app.http.DownloadInfo;

import com.bumptech.glide.load.HttpException;
import com.lantavo.intlapp.utils.ErrorMessages;
import com.lantavo.intlapp.utils.ToastUtils;

import progress.DialogProgressListener;

import download.Downloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.ThreadUtils;

import com.lantavo.intlapp.utils.LogUtils;

public abstract class HttpDownloadCallBack extends BaseCallBack<File> {
    private boolean showDialog;

    public HttpDownloadCallBack(Context context) {
        this(context, true);
    }

    /**
     * There is no builder and no provider check here; the one-argument form shows the dialog by
     * default.
     */
    public HttpDownloadCallBack(Context context, boolean showDialog) {
        this.showDialog = showDialog;
        this.contextRef = new WeakReference<>(context);
        if (this.showDialog) {
            if (this.progressListener == null) {
                // 不HOOK的默认实现
                this.progressListener = new DialogProgressListener(createDialog(contextRef.get()));
            }
            this.showProgress();
        }
    }

    /**
     * Logs the failure and shows a toast only for SSL handshake errors; dismissing progress is
     * left to onFinished.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        try {
            // 下载出错
            LogUtils.info("failed 下载失败:" + ex.getMessage());
            if (ex instanceof SSLHandshakeException) {
                ToastUtils.show(ErrorMessages.sslError());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelled(Exception e) {

    }

    @Override
    public void onFinished() {
        dismissProgress();
    }

    @Override
    public void onResponse(Response response) {
        try {
            String url = response.request().url().toString();
            int code = response.code();
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            info.file = new File(request.getSaveFilePath());

            ResponseBody body = response.body();
            LogUtils.info("请求url:" + request.getUrl() + "\nhead:" + response.request().headers());
            info.totalBytes = body.contentLength();
            LogUtils.info("code:" + code);
            // Codes 200 through 298 take the download path; every other code, 299 included, is
            // handled as a failure or as the 416 case.
            if (code < 200 || code >= 299) {
                // 416 (range not satisfiable) is taken to mean the file is already complete: an
                // existing file is reported as success, and a missing one as
                // FileNotFoundException.
                if (code == 416) {
                    File file = new File(request.getSaveFilePath());
                    if (!file.exists()) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(new FileNotFoundException("no find " + file.getAbsolutePath() + ":" + url), false);
                            }
                        });
                    } else {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info("success 下载成功:" + url);
                                onSuccess(info.file);
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onError(new HttpException("http error " + code + ":" + url, code), false);
                        }
                    });
                }
            } else {
                // Example: a 400-byte partial file and a 206 reply with content length 600 give
                // totalBytes 1000. Any other success code, or autoResume switched off, deletes the
                // old file so the download starts again.
                if (info.file.exists()) {
                    // 支持断点下载，但本地已有文件
                    if (code == 206 && request.isAutoResume()) {
                        info.totalBytes += info.file.length();
                    } else if (info.file.delete()) {
                        // 不支持断点下载，删除以前的文件
                        LogUtils.info("不支持断点下载，删除以前的文件");
                    }
                }
                LogUtils.info("内存文件大小:" + info.file.length() + "      总大小:" + info.totalBytes);
                // The body stream and info go to a new Downloader task together with this
                // callback, which receives the download's results.
                Downloader.getInstance().newTask(info, this).download(body.byteStream(), info);
            }
        } catch (final Exception ex) {
            // An exception from any step above is logged and posted as onError on the main thread.
            if (ex.getMessage() != null) {
                LogUtils.error(ex.getMessage());
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onError(ex, false);
                }
            });
        } finally {
            // Posted on every path after any runnable queued above, so progress is always
            // dismissed.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onFinished();
                }
            });
        }
    }

    public void onProgress(long count, long current, boolean end) {

    }

    public void onStart() {

    }

    public abstract void onSuccess(File file);

}
