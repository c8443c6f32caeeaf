package com.example.dpnetword;

import app.http.HttpUtils;

import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.callback.HttpDownloadCallBack;

import java.io.File;

/**
 * Sends En requests through app.http (HttpManager's interceptors, common headers and params
 * apply). Every request is a POST; the callback runs on the main thread.
 */
public class HttpClient {

    public static <T> ApiCall execute(ApiRequest request, HttpCallBack<T> callback) {
        return new ApiCall(HttpUtils.post(request, callback));
    }

    public static <T> ApiCall send(ApiRequest request, HttpCallBack<T> callback) {
        return execute(request, callback);
    }

    /**
     * Downloads the request's answer (a GET) into saveFile, as HttpUtils.download does.
     */
    public static ApiCall download(ApiRequest request, boolean extractAfterHalf, File saveFile, HttpDownloadCallBack callback) {
        return new ApiCall(HttpUtils.download(request, extractAfterHalf, saveFile, callback));
    }

    /**
     * A null, finished or already cancelled call is left alone.
     */
    public static void cancel(ApiCall call, String tag) {
        HttpUtils.cancelRequest(call, tag);
    }
}
