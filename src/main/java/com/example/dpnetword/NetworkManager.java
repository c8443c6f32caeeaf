package com.example.dpnetword;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.http.HttpManager;
import app.network.ApiHostInterceptor;
import app.network.ResponseHandler;

import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.callback.ResponseCallback;
import com.example.dpnetword.header.HeaderProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.melsatia.RequestHeaderProvider;

import lib.api.client.ApiClient;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Holds the app's network settings. When no HttpManager configuration exists yet (the En app runs
 * without GlobalApp), the listener's settings become it, followed by ApiClient's interceptors and
 * the API host setting.
 */
public class NetworkManager {

    private static Listener listener;
    private static ResponseCallback.Handler<?> responseHandler;

    public static void setListener(Listener listener) {
        NetworkManager.listener = listener;
        responseHandler = listener == null ? null : listener.createResponseCallback();
        if (listener != null && HttpManager.provider == null) {
            HttpManager.init(new ListenerConfig(listener));
            if (listener instanceof Context) {
                HttpManager.context = (Context) listener;
            }
        }
    }

    /**
     * Handles actions and logout of En responses; null until a listener is set.
     */
    public static ResponseCallback.Handler<?> getResponseHandler() {
        return responseHandler;
    }

    public interface Listener {

        /**
         * Requests whose URL contains one of these paths go without the common headers.
         */
        String[] getExcludedPaths();

        HeaderProvider createHeaderProvider();

        SparseArray<LinkedList<Interceptor>> getInterceptors();

        @NonNull
        ResponseCallback.Handler<?> createResponseCallback();
    }

    private static class ListenerConfig implements HttpManager.ConfigProvider {

        private final Listener listener;
        private final HeaderProvider headerProvider;

        ListenerConfig(Listener listener) {
            this.listener = listener;
            this.headerProvider = listener.createHeaderProvider();
        }

        @NonNull
        @Override
        public HttpCallBack.TypedCallBack<?> getDefaultCallback() {
            return new ResponseHandler();
        }

        @Override
        public SparseArray<LinkedList<Interceptor>> getInterceptors() {
            SparseArray<LinkedList<Interceptor>> interceptors = new SparseArray<>();
            SparseArray<LinkedList<Interceptor>> own = listener.getInterceptors();
            if (own != null) {
                for (int i = 0; i < own.size(); i++) {
                    interceptors.put(own.keyAt(i), new LinkedList<>(own.valueAt(i)));
                }
            }
            LinkedList<Interceptor> last = interceptors.get(10);
            if (last == null) {
                last = new LinkedList<>();
                interceptors.put(10, last);
            }
            last.addAll(ApiClient.getInstance().getInterceptors());
            last.add(new ApiHostInterceptor());
            return interceptors;
        }

        /**
         * The built values go as parameters, the signed headers as headers.
         */
        @Override
        public RequestHeaderProvider getCertProvider() {
            return new RequestHeaderProvider() {
                @Override
                public Map<String, String> requestParams(Request request, String tag) {
                    if (headerProvider == null || isExcluded(tag)) {
                        return new HashMap<>();
                    }
                    synchronized (headerProvider) {
                        return headerProvider.buildHeaders();
                    }
                }

                @Override
                public Map<String, String> requestHeaders(Request request, String tag) {
                    if (headerProvider == null || isExcluded(tag)) {
                        return new HashMap<>();
                    }
                    synchronized (headerProvider) {
                        headerProvider.buildHeaders();
                        return headerProvider.getHeaders();
                    }
                }
            };
        }

        private boolean isExcluded(String url) {
            String[] paths = listener.getExcludedPaths();
            if (paths == null || url == null) {
                return false;
            }
            for (String path : paths) {
                if (path != null && !path.isEmpty() && url.contains(path)) {
                    return true;
                }
            }
            return false;
        }
    }
}
