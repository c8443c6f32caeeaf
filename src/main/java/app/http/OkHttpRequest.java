/*
 * Turns one RequestParams plus a method name into an asynchronous OkHttp call. execute derives a
 * per-request client from a lazily built shared client, applies timeouts, an optional SSL config,
 * parameter, retry and configured interceptors, then builds a POST, GET or DOWNLOAD request, adds
 * headers and enqueues it. Results flow back through the BaseCallBack: failures are posted to the
 * main thread as cancel or error followed by onFinished, while responses are handed over on
 * OkHttp's worker thread. The returned handle is also stored on the callback and cleared when the
 * call ends.
 */
package app.http;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.compat.ContentTypeChecker;
import com.lantavo.intlapp.utils.LogUtils;

import com.lantavo.intlapp.utils.ErrorMessages;
import com.example.dpnetword.callback.BaseCallBack;
import com.google.android.gms.security.ProviderInstaller;

import com.lantavo.intlapp.utils.ListUtils;
import app.util.ThreadUtils;

import net.melsatia.HeaderProvider;
import net.melsatia.HttpLogger;
import net.melsatia.LifecycleCallHelper;
import net.melsatia.RequestHeaderProvider;
import net.interceptor.ParamsInterceptor;
import net.interceptor.RetryInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequest implements HttpRequest {

    /**
     * execute compares this case-sensitively with POST, GET and DOWNLOAD; any other value sets no
     * URL, and building the OkHttp request then fails.
     */
    String              method;
    RequestParams       params;
    BaseCallBack<?> callback;
    /**
     * Used for every JSON body, and the value HttpUtils.postJsonInternal sets on the params to
     * select the JSON branch.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get(
                                                             "application/json; charset=utf-8");

    private static final String TAG = "h";

    /**
     * @param httpMethod   httpMethod
     * @param paramsGetter paramsGetter
     * @param callback     callback
     */
    public OkHttpRequest(String httpMethod, RequestParams paramsGetter, BaseCallBack<?> callback) {
        this.method = httpMethod;
        this.params = paramsGetter;
        this.callback = callback;
    }

    /**
     * A null or empty array, and each null or empty list inside it, is skipped. SparseArray yields
     * keys in ascending order; interceptors under other keys are appended in that order.
     */
    private void addInterceptors(OkHttpClient.Builder builder,
                                 SparseArray<LinkedList<Interceptor>> interceptors) {
        if (ListUtils.isEmpty(interceptors)) {
            return;
        }
        //拦截
        for (int i = 0; i < interceptors.size(); i++) {
            int key = interceptors.keyAt(i);
            LinkedList<Interceptor> value = interceptors.valueAt(i);
            if (ListUtils.isEmpty(value)) {
                continue;
            }
            for (Interceptor interceptor : value) {

                // Each interceptor under key 0 is inserted at index 0, ahead of everything already
                // added, so the last one in its list ends up first; e.g. {0:[A,B], 3:[C]} added to
                // [P] gives [B, A, P, C].
                if (key == 0) {
                    //要放到第一位
                    builder.interceptors().add(key, interceptor);
                } else {
                    builder.addInterceptor(interceptor);
                }
            }
        }
    }

    /**
     * Copies the params map into whichever OkHttp builder is given. Null values are skipped; File
     * values and lists become file parts only for a multipart builder and are dropped for form or
     * query builders; String, Number and Boolean become text; any other value type is ignored.
     */
    private void addParams(Map<String, Object> paramsMap, Object builder) {
        Object value;
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            value = entry.getValue();
            if (null == value) continue;

            if (value instanceof File || value instanceof List) {
                // A list holds several files sent under the same key, one part each.
                List<?> files = value instanceof File ? Collections.singletonList(value) : (List<?>) value;
                for (Object item : files) {
                    // Non-File items in a list are skipped, so a list of strings sends nothing.
                    if (builder instanceof MultipartBody.Builder && item instanceof File) {
                        // File parts default to the multipart form type unless the params carry
                        // their own media type, which then applies to every file part.
                        MediaType type = MultipartBody.FORM;
                        if (params.getMediaType() != null) {
                            type = params.getMediaType();
                        }
                        File file = (File) item;
                        RequestBody fileBody = RequestBody.create(type, file);
                        ((MultipartBody.Builder) builder).addFormDataPart(key, file.getName(), fileBody);
                    }
                }
            } else {
                if (isSimpleValue(value)) {

                    // Numbers and booleans are sent as their text form, e.g. 5 becomes "5" and
                    // true becomes "true", which keeps the String casts below valid.
                    if ((value instanceof Number) || (value instanceof Boolean)) {
                        value = String.valueOf(value);
                    }
                    if (builder instanceof FormBody.Builder) {
                        ((FormBody.Builder) builder).add(key, (String) value);
                    } else if (builder instanceof HttpUrl.Builder) {
                        ((HttpUrl.Builder) builder).addQueryParameter(key, (String) value);
                    } else if (builder instanceof MultipartBody.Builder) {
                        ((MultipartBody.Builder) builder).addFormDataPart(key, (String) value);
                    }
                }
            }
        }
    }

    /**
     * Builds the shared base client once, under the class lock, so concurrent first calls create
     * only one. It first tries to update the platform security provider, printing and ignoring any
     * failure, then installs the app-wide SSL config when one is returned. Both steps read
     * HttpManager.context, which init sets only when the provider is a Context.
     */
    @NonNull
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            try {
                ProviderInstaller.installIfNeeded(HttpManager.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //安装证书
            ErrorMessages.RequestResult sslConfig = ErrorMessages.getSslConfig(HttpManager.context);
            if (sslConfig != null) {
                builder.sslSocketFactory(sslConfig.sslContext.getSocketFactory(), sslConfig.trustManager);
            }
            client = builder.build();
        }
        return client;
    }

    private boolean isSimpleValue(Object value) {

        return value instanceof String ||
                value instanceof Number ||
                value instanceof Boolean;
    }

    /**
     * Shared base client; each execute works on a newBuilder copy, so per-request timeouts, SSL
     * and interceptors never change it.
     */
    private static OkHttpClient client;

    @Override
    public Cancelable execute() {

        OkHttpClient.Builder clientBuilder = getClient()
                .newBuilder();
        // Both timeouts get the larger of the two values; e.g. connect 10000 and read 30000 make
        // both 30000 ms.
        long timeOut = Math.max(params.getConnectTimeout(), params.getReadTimeout());
        clientBuilder.connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS);
        // Present when RequestBuilder attached the provider's header provider because needCommon
        // was true, or when a caller set one directly.
        RequestHeaderProvider paramsUtil = params.getParamsUtil();
        if (paramsUtil != null) {
            // Only a HeaderProvider can supply a per-request SSL config; other providers just get
            // the parameter interceptor.
            if (paramsUtil instanceof HeaderProvider) {
                ErrorMessages.RequestResult sslConfig = ((HeaderProvider) paramsUtil).createSslConfig(params);
                if (sslConfig != null) {
                    // Pinning swaps the socket factory for this call's client only; when disabled
                    // or when the config is null, the base client's SSL setup stays.
                    if (params.isCertPinningEnabled()) {
                        LogUtils.debug("replace sslSocketFactory: " + sslConfig);
                        clientBuilder.sslSocketFactory(sslConfig.sslContext.getSocketFactory(), sslConfig.trustManager);
                    } else {
                        LogUtils.info("url: "+params.getUrl()+" 忽略cert pining...");
                    }
                } else {
                    LogUtils.debug("请求 " + params.getUrl() + "ssl认证配置为null, 忽略cert pining");
                }
            }
            // Added before the retry and configured interceptors, so it precedes them in the
            // chain, except for key 0 interceptors inserted ahead of it.
            clientBuilder.addInterceptor(new ParamsInterceptor(paramsUtil, params));
        }

        int retryCount = params.getRetryCount();
        // RequestParams defaults to 0 retries, so the retry interceptor is added only when a
        // caller raised the count.
        if (retryCount > 0) {
            clientBuilder.addInterceptor(new RetryInterceptor(retryCount));
        }

        // Global interceptors from the provider come before per-request ones; HttpManager.init
        // must have set the provider before this point.
        addInterceptors(clientBuilder, HttpManager.provider.getInterceptors());

        addInterceptors(clientBuilder, params.getInterceptors());

        Request.Builder builder = new Request.Builder();
        Request request;
        // Never null, since the RequestParams constructor creates the map.
        Map<String, Object> map = params.getParams();
        String url = params.getUrl();
        if (method.equals("POST")) {
            RequestBody body;
            String bodyContent = params.getBodyContent();

            // A JSON body is used when body text exists or the media type is JSON; otherwise the
            // map becomes a form or multipart body.
            if (!TextUtils.isEmpty(bodyContent)
                    || ContentTypeChecker.matches(JSON_MEDIA_TYPE, params.getMediaType())) {
                // Missing body text becomes "", so a JSON POST with only map params still sends an
                // empty body.
                if (TextUtils.isEmpty(bodyContent)) {
                    bodyContent = "";
                }

                //content type : application/json; charset=utf-8
                MediaType parse = JSON_MEDIA_TYPE;
                if (parse != null) {
                    builder.post(RequestBody.create(parse, bodyContent));
                }
                body = RequestBody.create(parse, bodyContent);
                // In the JSON case the map params go into the URL query string because the body
                // holds the JSON text; HttpUrl.get throws on a malformed URL.
                HttpUrl.Builder uriBuilder = HttpUrl.get(url)
                        .newBuilder();
                addParams(map, uriBuilder);
                url = uriBuilder.build()
                        .toString();
            } else {
                // Form encoding is the default; only after setMultipart(true) are File params
                // sent.
                if (!params.isMultipart()) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    addParams(map, formBuilder);
                    body = formBuilder.build();
                } else {
                    MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
                    addParams(map, multiPartBuilder);
                    body = multiPartBuilder.build();
                }
            }
            // This post call sets the body that is actually sent, replacing any body set earlier
            // on the builder.
            builder.url(url)
                    .post(body);
        } else if (method.equals("GET")) {
            // GET carries every simple param in the query string; File params are dropped.
            HttpUrl.Builder uriBuilder = HttpUrl.get(url)
                    .newBuilder();
            addParams(map, uriBuilder);
            builder.url(uriBuilder.build());
        } else if (method.equals("DOWNLOAD")) {
            //path to save
            String path = params.getSaveFilePath();
            File saveFile = new File(path);
            StringBuilder rangeStr = new StringBuilder("bytes=");
            // Range starts at the existing file length only when the file exists and auto-resume
            // is on; e.g. a 1200-byte file gives bytes=1200-, otherwise bytes=0-.
            if (saveFile.exists() && params.isAutoResume()) {
                long currentSign = saveFile.length();
                if (currentSign > 0) {
                    rangeStr.append(currentSign);
                } else {
                    rangeStr.append("0");
                }
            } else {
                rangeStr.append("0");
            }
            builder.header("Range", rangeStr.append("-")
                    .toString());
            // The download URL is used as given; the params map is not added.
            builder.url(url);
        }
        //add headers
        Map<String, String> headers = params.getHeaders();

        // Headers stay null until addHeader is first called, hence the emptiness check;
        // Request.Builder.addHeader keeps any header of the same name already set, such as Range.
        if (!ListUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
            }
        }

        request = builder.build();
        // Taken before enqueue and passed to the callback only on success.
        long startTime = System.nanoTime();
        Call call = clientBuilder.build()
                .newCall(request);

        // The handle comes from the lifecycle helper keyed by the callback's context and the URL;
        // both completion paths detach the call again.
        final OkHttpCancelable cancelable = LifecycleCallHelper.attachCall(callback.getContext(), call, params.getUrl());

        call.enqueue(new Callback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or timeout.
             */
            @Override
            public void onFailure(@NonNull Call c, @NonNull final IOException e) {
                // Marks the handle done first so cancelRequest no longer tries to cancel it, then
                // clears the callback's reference to it.
                cancelable.setFinished(true);

                callback.setCancelable(null);


                Request failedRequest = c.request();

                HttpLogger.logException(TAG, failedRequest, e);


                // Failure callbacks run on the main thread, and onFinished runs even if
                // onCancelled or onError throws.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only an exception message of exactly "Canceled" counts as a
                            // cancellation; every other failure, timeouts included, goes to
                            // onError.
                            if ("Canceled".equals(e.getMessage())) {
                                callback.onCancelled(e);
                            } else {
                                callback.onError(e, false);
                            }
                        } finally {
                            callback.onFinished();
                        }
                    }
                });


                // Runs on the network thread right after posting, without waiting for the
                // main-thread callbacks.
                LifecycleCallHelper.detachCall(callback.getContext(), c);
            }

            /**
             * Called when the HTTP response was successfully returned by the remote server.
             * <p>Transport-layer success does not necessarily indicate application-layer success:
             * {@code response} may still carry an error status code like 404 or 500.
             */
            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                // Runs on OkHttp's worker thread and is not posted to the main thread, so the
                // callback handles threading and error status codes itself.
                cancelable.setFinished(true);

                callback.setCancelable(null);
                callback.setStartTime(startTime);

                callback.onResponse(response);
                LifecycleCallHelper.detachCall(callback.getContext(), c);
            }
        });
        LogUtils.debug("newCall: " + call);

        // Stored after enqueue so the callback can reach the handle; both completion paths reset
        // it to null.
        callback.setCancelable(cancelable);
        return cancelable;
    }
}
