package net.interceptor;

import androidx.annotation.NonNull;

import net.melsatia.HttpLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an IOException, up to maxRetry more times. A cancelled
 * call is not retried. HTTP error statuses are responses, not failures, and are passed on.
 */
public class RetryInterceptor implements Interceptor {

    private static final String TAG = "RetryInterceptor";

    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retryCount >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
                retryCount++;
                HttpLogger.logRetry(TAG, request, retryCount, e);
            }
        }
    }
}
