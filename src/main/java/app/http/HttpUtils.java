/*
 * Static entry points for GET, form POST, JSON POST and file downloads. Each adjusts the
 * RequestParams where needed, then funnels into requestWithOptions. That method may hide the soft
 * keyboard of an Activity context, wraps method, params and callback in a RequestBuilder, and
 * executes the resulting request. The URL always comes from RequestParams; the string passed as
 * url here only becomes the callback's tag. cancelRequest is the matching way to stop a returned
 * handle.
 */
package app.http;

import android.app.Activity;
import android.content.Context;

import com.lantavo.intlapp.utils.LogUtils;
import app.util.KeyboardUtils;

import com.example.dpnetword.callback.BaseCallBack;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.callback.HttpDownloadCallBack;

import java.io.File;

public class HttpUtils {

    /**
     * 取消安全
     *
     * @param cancelable cancelable
     * @param url        url
     */
    public static void cancelRequest(Cancelable cancelable, String url) {
        // A null handle is ignored, and handles that already finished or were already cancelled
        // are only logged instead of being cancelled again.
        if (cancelable != null) {
            if (cancelable.isDone()) {
                LogUtils.info("Request was executed finished: " + cancelable + ", ignore to cancel it.");
            } else if (cancelable.isCancelled()) {
                LogUtils.info("Request was cancelled: " + cancelable + ", ignore to cancel it.");
            } else {
                cancelable.cancel();
                LogUtils.info(String.format("%s : cancelled request: %s", url, cancelable));
            }
        }
    }

    /**
     * 请求
     *
     * @param context      context
     * @param url          url
     * @param httpMethod   httpMethod
     * @param paramsGetter paramsGetter
     * @param callback     callback
     * @param <T>          <T>
     * @return Cancelable
     */
    public static <T> Cancelable request(Context context, String url, String httpMethod,
                                         RequestParams paramsGetter,
                                         BaseCallBack<T> callback) {
        // Passing true means an Activity context gets its keyboard hidden before the request
        // starts.
        return requestWithOptions(context, url, httpMethod, paramsGetter, true, callback);
    }

    /**
     * The url argument goes to RequestBuilder, which uses it only as the callback's tag; the
     * address actually requested is read from paramsGetter.
     */
    public static <T> Cancelable requestWithOptions(Context context, String url, String httpMethod,
                                                    RequestParams paramsGetter,
                                                    boolean prepareRequest,
                                                    BaseCallBack<T> callback) {
        if (prepareRequest) {
            prepareActivity(context);
        }
        // The builder also writes the method into paramsGetter and hands paramsGetter to the
        // callback, so neither may be null.
        RequestBuilder requestBuilder = new RequestBuilder(url, httpMethod, paramsGetter, callback);
        HttpRequest httpRequest = requestBuilder.build();
        //执行
        return httpRequest.execute();
    }

    /**
     * @param paramsGetter paramsGetter
     * @param callback     callback
     * @param <T>          <T>
     * @return Cancelable
     */
    public static <T> Cancelable get(RequestParams paramsGetter, HttpCallBack<T> callback) {
        // The empty string is the callback tag, not the URL; OkHttpRequest takes the URL from
        // paramsGetter and appends the params map as query parameters.
        return request(callback.getContext(), "", "GET",
                paramsGetter, callback);
    }

    /**
     * @param paramsGetter      paramsGetter
     * @param extractAfterHalft extractAfterHalft
     * @param fileSavePath      fileSavePath
     * @param callback          callback
     * @return Cancelable
     */
    public static Cancelable download(RequestParams paramsGetter,
                                      boolean extractAfterHalft,
                                      File fileSavePath,
                                      HttpDownloadCallBack callback) {
        // Fixes isAddPrivateInfo to false, so these downloads carry no common provider info unless
        // paramsGetter already holds a header provider.
        return downloadFile(paramsGetter, extractAfterHalft,
                false, fileSavePath, callback);
    }

    /**
     * @param paramsGetter      paramsGetter
     * @param extractAfterHalft extractAfterHalft
     * @param fileSavePath      fileSavePath
     * @param callback          callback
     *
     */
    public static Cancelable downloadFile(RequestParams paramsGetter,
                                          boolean extractAfterHalft,
                                          boolean isAddPrivateInfo,
                                          File fileSavePath,
                                          HttpDownloadCallBack callback) {

        // With auto-resume off, OkHttpRequest sends Range bytes=0-, so the file is fetched from
        // the start even if part of it already exists.
        paramsGetter.setAutoResume(false);
        // When false, RequestBuilder does not attach the provider's header provider, so no
        // ParamsInterceptor or per-request SSL config is added unless paramsGetter already carries
        // one.
        paramsGetter.setNeedCommon(isAddPrivateInfo);
        // fileSavePath must be non-null; OkHttpRequest checks the file at this absolute path to
        // build the Range header.
        paramsGetter.setSaveFilePath(fileSavePath.getAbsolutePath());
        Cancelable request = request(callback.getContext(), "", "DOWNLOAD",
                paramsGetter, callback);

        return request;
    }

    /**
     * Only an Activity context has a keyboard to hide here; any other context, including null,
     * does nothing.
     */
    private static <T> void prepareActivity(Context context) {
        if (context instanceof Activity) {
            KeyboardUtils.hideKeyboard((Activity) context);
        }
    }

    public static <T> Cancelable post(RequestParams paramsGetter, HttpCallBack<T> callback) {

        // Posts with a null tag and with keyboard hiding enabled.
        return postWithTag(null, paramsGetter, callback);
    }

    public static <T> Cancelable postWithTag(String tag, RequestParams paramsGetter,
                                             HttpCallBack<T> callback) {

        return postInternal(tag, paramsGetter, true, callback);
    }

    public static <T> Cancelable postInternal(String tag, RequestParams paramsGetter,
                                              boolean preconHandleActivity,
                                              HttpCallBack<T> callback) {

        // The tag travels in the url slot, where RequestBuilder uses it only as the callback's
        // tag.
        return requestWithOptions(callback.getContext(), tag, "POST",
                paramsGetter, preconHandleActivity, callback);
    }

    /**
     * 以json方式post 请求
     */
    public static <T> Cancelable postJson(RequestParams paramsGetter, HttpCallBack<T> callback) {

        return postJsonInternal(paramsGetter, true, callback);
    }

    /**
     * 以json方式post 请求
     */
    public static <T> Cancelable postJsonInternal(RequestParams paramsGetter,
                                                  boolean preconHandleActivity,
                                                  HttpCallBack<T> callback) {

        //重置
        paramsGetter.setParamsQueryInJsonBody(false);
        // The JSON media type makes OkHttpRequest send a JSON body, empty when no body content was
        // set, and move the params map into the URL query string instead of a form body.
        paramsGetter.setMediaType(OkHttpRequest.JSON_MEDIA_TYPE);

        // Always passes a null tag.
        return postInternal(null, paramsGetter, preconHandleActivity, callback);
    }
}
