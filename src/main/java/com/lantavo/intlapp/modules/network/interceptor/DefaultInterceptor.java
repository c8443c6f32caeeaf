package com.lantavo.intlapp.modules.network.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import com.lantavo.intlapp.utils.LogUtils;

import net.melsatia.HttpLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs every request, and the requests that fail before an answer comes.
 */
public class DefaultInterceptor implements Interceptor {

    private static final String TAG = "DefaultInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.debug("%s", HttpLogger.buildRequestLog(request));
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            HttpLogger.logException(TAG, request, e);
            throw e;
        }
    }
}
