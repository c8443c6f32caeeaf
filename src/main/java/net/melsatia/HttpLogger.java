/*
 * Static helpers that turn OkHttp requests, responses, retries and failures into readable log
 * text, and that cancel pending requests. buildRequestLog is the shared core: it writes the
 * headers and, for POST, the decoded body, pretty-printed when it looks like a JSON object.
 * logError, logException, logResponse and logRetry each wrap that output with the URL, network
 * type and outcome. elapsedTime and truncateLog shape the timing and body parts of the response
 * log.
 */
package net.melsatia;

import android.text.TextUtils;

import app.http.Cancelable;
import app.json.JsonFormatter;
import com.lantavo.intlapp.utils.LogUtils;
import app.util.CloseUtils;
import app.util.StringUtils;

import com.lantavo.intlapp.utils.NetWorkUtils;
import com.example.dpnetword.callback.HttpCallBack;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpLogger {


    /**
     * A null cancelable is ignored, and a request that already finished or was cancelled is only
     * logged, so cancel and its log line are reached only for a pending request.
     */
    public static void cancelRequest(Cancelable cancelable, String msg) {
        if (cancelable != null) {
            if (cancelable.isDone()) {
                LogUtils.info("Request was executed finished: " + cancelable + ", ignore to cancel it.");
                return;
            }
            if (cancelable.isCancelled()) {
                LogUtils.info("Request was cancelled: " + cancelable + ", ignore to cancel it.");
                return;
            }

            cancelable.cancel();
            LogUtils.info(String.format("%s : cancelled request: %s", msg, cancelable));
        }
    }


    public static StringBuffer buildRequestLog(Request request) {
        StringBuffer stringBuffer = new StringBuffer();
        String headerLog = buildHeaderLog(request);
        if (!TextUtils.isEmpty(headerLog)) {
            stringBuffer.append('\n');
            stringBuffer.append("请求头: \n");
            stringBuffer.append(headerLog);
        }

        Buffer buffer = null;
        try {
            buffer = new Buffer();

            // Methods other than GET and POST add nothing beyond the header section; GET adds just
            // a newline, so a GET log is never empty.
            switch (request.method()) {
                default:
                    break;
                case "GET":
                    stringBuffer.append('\n');
                    break;
                case "POST":
                    RequestBody requestBody = request.body();
                    // The body is copied into an in-memory buffer so it can be read as text; the
                    // finally block closes the buffer whatever happens.
                    requestBody.writeTo(buffer);

                    // The charset comes from the content type when it names one, otherwise UTF-8.
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8);
                    }
                    if (contentType != null) {
                        stringBuffer.append("\n").append("Content-Type: ").append(contentType);
                    }
                    stringBuffer.append('\n');
                    String bodyLog = buffer.readString(charset);
                    // Empty bodies and a bare {} are skipped; only text that starts with { and
                    // ends with } goes through the JSON formatter.
                    if (!TextUtils.isEmpty(bodyLog) && !"{}".equals(bodyLog)) {
                        if (bodyLog.startsWith("{") && bodyLog.endsWith("}")) {
                            bodyLog = JsonFormatter.format(bodyLog);
                        }
                        stringBuffer.append("参数:").append('\n');
                        stringBuffer.append(bodyLog);
                        stringBuffer.append('\n');
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure while reading the body is printed, and the text gathered so far is still
            // returned.
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(buffer);
        }
        return stringBuffer;
    }

    private static String buildHeaderLog(Request request) {
        StringBuilder stringBuilder = new StringBuilder();
        // Writes one name: value line per header, then passes the text to
        // StringUtils.replaceOccurrence with a newline and an empty string.
        for (Pair<? extends String, ? extends String> pair : request.headers()) {
            stringBuilder.append(pair.component1())
                    .append(": ")
                    .append(pair.component2()).append("\n");
        }

        return StringUtils.replaceOccurrence(stringBuilder.toString(), "\n", "", false);
    }

    public static String elapsedTime(long startTimeNanos) {
        // Whole milliseconds, truncated. For example, 3,500,000,000 ns gives " 3500ms" plus the
        // slow marker. Exactly 3000 ms gets no marker, because the test is strictly greater than
        // 3000.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimeNanos);
        String log = " " + tookMs + "ms";
        if (tookMs > 3000) {
            log = log + " [较慢]";
        }
        return log;
    }

    public static String truncateLog(String msg) {
        // Keeps at most 6 * 1024 = 6144 characters; null or empty input comes back unchanged.
        if (!TextUtils.isEmpty(msg) && msg.length() >= 6 * 1024) {
            msg = msg.substring(0, 6 * 1024);
        }
        return msg;
    }

    public static String getRequestUrl(Request request) {
        HttpUrl httpUrl = request.url();
        // Everything from the first ? onward is dropped, so a URL ending in /a?x=1 is logged as
        // ending in /a.
        int index = httpUrl.toString().indexOf("?");
        String result = httpUrl.toString();
        if (index != -1) {
            // remove params string
            result = result.substring(0, index);
        }
        LogUtils.debug("parse request url: " + result);
        return result;
    }


    public static void logError(String tag, Request request, Exception e) {
        // Logs only the exception message, at error level; logException below logs the whole
        // exception through its toString, at info level.
        StringBuffer requestParams = buildRequestLog(request);
        String msg = String.format("%n请求URL: %s%s错误: %s%n网络: %s", request.url().toString(), requestParams, e.getMessage(), NetWorkUtils.getNetworkType());
        LogUtils.error(msg);
    }

    public static void logException(String tag, Request request, Exception e) {
        StringBuffer requestParams = buildRequestLog(request);
        String result = String.format("%n请求URL: %s%s异常: %s%n网络: %s", request.url().toString(), requestParams, e, NetWorkUtils.getNetworkType());
        LogUtils.info(result);
    }

    public static void logResponse(String tag, Response response, String content, HttpCallBack<?> callBack) {
        Request request = response.request();
        String method = request.method();
        StringBuffer buffer = buildRequestLog(request);
        String result;
        // The first layout is used whenever the request log has any text, which always holds for
        // GET; it also shows the network type beside the elapsed time. callBack must be non-null
        // because its context name and start time are read. The content is formatted before
        // truncation, so the 6144-character cap applies to the formatted text.
        if (!TextUtils.isEmpty(buffer)) {
            result = String.format("%n[Context : %s%n请求方式: %s%n请求URL: %s%s耗时(%s): %s%n状态码: %s%n结果: %n%s%n",
                    callBack.getContextName() + "]",
                    method,
                    request.url(),
                    buffer,
                    NetWorkUtils.getNetworkType(),
                    elapsedTime(callBack.getStartTime()),// 耗时
                    response.code(),
                    truncateLog(JsonFormatter.format(content))
            );
        } else {
            result = String.format("%n[Context : %s%n请求方式: %s%n请求URL: %s%n耗时: %s%n状态码: %s%n结果: %n%s%n",
                    callBack.getContextName() + "]",
                    method,
                    request.url(),
                    elapsedTime(callBack.getStartTime()),// 耗时
                    response.code(),
                    truncateLog(JsonFormatter.format(content))
            );
        }

        LogUtils.info(result);
    }


    public static void logRetry(String tag, Request request, int retryCount, IOException e) {
        HttpUrl url = request.url();
        StringBuffer buffer = buildRequestLog(request);
        // Combines the retry count, URL, request log and exception into a single info entry.
        LogUtils.info("重试次数:" + retryCount + "\n" + url + buffer + e);
    }

}
