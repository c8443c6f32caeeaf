/*
 * Mutable settings for one request: URL, params map, headers, JSON or raw body, timeouts,
 * multipart and resume flags, save path, retries, header provider, interceptors and media type.
 * Callers fill it through putParam, putJson, addHeader and setters; RequestBuilder and HttpUtils
 * adjust some fields, and OkHttpRequest reads them when executing. The params map exists from
 * construction, while headers and the JSON object are created on first use and may be null.
 */
package app.http;

import android.util.ArrayMap;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.Map;

import net.melsatia.RequestHeaderProvider;
import okhttp3.Interceptor;
import okhttp3.MediaType;

public class RequestParams {

    private String url;

    private Map<String, Object> params;

    private Map<String, String> headers;

    private JSONObject jsonObject;

    private String bodyContent;

    /**
     * Both timeouts default to 30000 ms; OkHttpRequest applies the larger of the two to both
     * connect and read.
     */
    private long connectTimeout = 30 * 1000;

    private long readTimeout = 30 * 1000;

    private boolean multipart;

    /**
     * When true and the save file exists, downloads request a Range starting at its current
     * length.
     */
    private boolean autoResume;

    private String saveFilePath;

    /**
     * 0 means OkHttpRequest adds no RetryInterceptor.
     */
    private int retryCount = 0;

    private boolean paramsQueryInJsonBody = true;

    private RequestHeaderProvider paramsUtil;

    private String requestMethod;

    private boolean encodeParams;

    /**
     * Default true makes RequestBuilder attach the provider's header provider;
     * HttpUtils.downloadFile sets it from isAddPrivateInfo.
     */
    private boolean needCommon = true;

    /**
     * A JSON type makes OkHttpRequest send a JSON POST body; any non-null value also becomes the
     * type of every multipart file part.
     */
    private MediaType mediaType;

    public void setNeedCommon(boolean needCommon) {
        this.needCommon = needCommon;
    }

    public void setCertPinningEnabled(boolean certPinningEnabled) {
        this.certPinningEnabled = certPinningEnabled;
    }

    /**
     * Consulted only when the header provider returns an SSL config; the default true lets that
     * config replace the client's socket factory.
     */
    private boolean certPinningEnabled = true;

    public boolean isNeedCommon() {
        return needCommon;
    }

    public boolean isCertPinningEnabled() {
        return certPinningEnabled;
    }

    /**
     * Package-private with no setter in this class; OkHttpRequest skips it when null or empty.
     */
    SparseArray<LinkedList<Interceptor>> interceptors;

    public void setParamsQueryInJsonBody(boolean paramsQueryInJsonBody) {
        this.paramsQueryInJsonBody = paramsQueryInJsonBody;
    }

    public void setParamsUtil(RequestHeaderProvider paramsUtil) {
        this.paramsUtil = paramsUtil;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /**
     * Values put here are serialised by getBodyContent and take precedence over raw body text.
     */
    public void putJson(String key, Object value) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
    }

    public String getBodyContent() {
        // When a JSON object exists it is re-serialised on every call and overwrites bodyContent,
        // so later putJson calls are reflected; raw text survives only if it failed to parse as
        // JSON.
        if (jsonObject != null) {
            bodyContent = jsonObject.toJSONString();
        }
        return bodyContent;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Null until addHeader is first called.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @param url url
     */
    public RequestParams(String url) {
        this.url = url;
        this.params = new ArrayMap<>();
    }

    public SparseArray<LinkedList<Interceptor>> getInterceptors() {
        return interceptors;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public RequestHeaderProvider getParamsUtil() {
        return paramsUtil;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isEncodeParams() {
        return encodeParams;
    }

    public boolean isMultipart() {
        return multipart;
    }

    /**
     * Sends the params as a multipart body (needed for File params).
     */
    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isParamsQueryInJsonBody() {
        return paramsQueryInJsonBody;
    }

    @Override
    public String toString() {
        return "RequestParams{" +
                "mBodyContent='" + bodyContent + '\'' +
                ", mConnectTimeout=" + connectTimeout +
                ", mReadTimeout=" + readTimeout +
                ", mUrl='" + url + '\'' +
                ", mParams=" + params +
                ", mMultipart=" + multipart +
                ", isNeedCommon=" + needCommon +
                ", mParamsUtil=" + paramsUtil +
                ", mAutoResume=" + autoResume +
                ", retryCount=" + retryCount +
                ", mJsonObject=" + jsonObject +
                ", headers=" + headers +
                ", mInterceptors=" + interceptors +
                ", encodeParams=" + encodeParams +
                ", paramsQueryInJsonBody=" + paramsQueryInJsonBody +
                ", mMediaType=" + mediaType +
                ", openCertPining=" + certPinningEnabled +
                ", requestMethod='" + requestMethod + '\'' +
                ", mSaveFilePath='" + saveFilePath + '\'' +
                '}';
    }

    /**
     * A repeated key replaces the earlier value; null values stay in the map but are skipped when
     * the request is built.
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * add params to headers
     */
    public void addHeader(String key, String value) {
        // Created on first use; a repeated key replaces the earlier value.
        if (headers == null) {
            headers = new ArrayMap<>();
        }
        headers.put(key, value);
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * 发送的字符串内容
     *
     * @param bodyContent
     */
    public void setBodyContent(String bodyContent) {
        // Example: {"a":1} is stored as a parsed object, so getBodyContent returns its
        // re-serialised form; abc fails to parse, leaves jsonObject null, and getBodyContent
        // returns abc. Earlier putJson values are discarded in both cases.
        this.bodyContent = bodyContent;
        try {
            this.jsonObject = JSON.parseObject(bodyContent);
        } catch (Exception e) {
            this.jsonObject = null;
            e.printStackTrace();
        }
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
