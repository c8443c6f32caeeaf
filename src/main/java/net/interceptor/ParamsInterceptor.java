package net.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.melsatia.RequestHeaderProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.http.RequestParams;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds the provider's common headers and common parameters to a request. Parameters go into the
 * query of a GET, the fields of a form POST, and the JSON object of a JSON POST (into its query
 * when the request params say so). The provider gets the request and its URL as the tag.
 */
public class ParamsInterceptor implements Interceptor {

    private final RequestHeaderProvider provider;
    private final RequestParams params;

    public ParamsInterceptor(RequestHeaderProvider provider, RequestParams params) {
        this.provider = provider;
        this.params = params;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String tag = params.getUrl();
        Request.Builder builder = request.newBuilder();

        Map<String, String> headers = provider.requestHeaders(request, tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A header the request sets itself (e.g. the token a logout revokes) is kept.
                if (header.getKey() != null && header.getValue() != null && request.header(header.getKey()) == null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }

        Map<String, String> commonParams = provider.requestParams(request, tag);
        if (commonParams != null && !commonParams.isEmpty()) {
            addParams(request, builder, commonParams);
        }
        return chain.proceed(builder.build());
    }

    private void addParams(Request request, Request.Builder builder, Map<String, String> commonParams)
            throws IOException {
        RequestBody body = request.body();
        if (!"POST".equals(request.method()) || body == null) {
            builder.url(withQuery(request.url(), commonParams));
        } else if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                formBuilder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                // a field the form already has keeps its own value (e.g. a "phone" the user typed)
                if (param.getValue() != null && !hasField(form, param.getKey())) {
                    formBuilder.add(param.getKey(), param.getValue());
                }
            }
            builder.post(formBuilder.build());
        } else if (isJson(body.contentType()) && params.isParamsQueryInJsonBody()) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String content = buffer.readString(StandardCharsets.UTF_8);
            JSONObject json = TextUtils.isEmpty(content) ? new JSONObject() : JSON.parseObject(content);
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                // a field the body already has keeps its own value
                if (param.getValue() != null && !json.containsKey(param.getKey())) {
                    json.put(param.getKey(), param.getValue());
                }
            }
            builder.post(RequestBody.create(json.toJSONString(), body.contentType()));
        } else {
            // Multipart and other bodies are left as they are; the parameters travel in the query.
            builder.url(withQuery(request.url(), commonParams));
        }
    }

    private static boolean hasField(FormBody form, String name) {
        for (int i = 0; i < form.size(); i++) {
            if (form.name(i).equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isJson(MediaType type) {
        return type != null && "json".equals(type.subtype());
    }

    private static HttpUrl withQuery(HttpUrl url, Map<String, String> commonParams) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            if (param.getValue() != null) {
                urlBuilder.setQueryParameter(param.getKey(), param.getValue());
            }
        }
        return urlBuilder.build();
    }
}
