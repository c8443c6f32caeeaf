/*
 * Prepares RequestParams and a callback for one request, then creates the OkHttpRequest that runs
 * it. The constructor records the method in the params, hands params and tag to the callback and,
 * when needCommon is set, attaches the provider's header provider, so HttpManager.init must have
 * run first.
 */
package app.http;

import com.example.dpnetword.callback.BaseCallBack;

public class RequestBuilder {

    BaseCallBack<?> callback;

    RequestParams params;

    String requestMethod;

    int retryCount = 2;

    public RequestBuilder(String url,
                          String httpMethod,
                          RequestParams paramsGetter,
                          BaseCallBack<?> callback) {
        //方法
        paramsGetter.setRequestMethod(httpMethod);

        callback.setParams(paramsGetter);
        // The url argument only becomes the callback's tag.
        callback.setTag(url);

        if (paramsGetter.isNeedCommon()) {
            paramsGetter.setParamsUtil(HttpManager.provider.getCertProvider());
        }

        this.requestMethod = httpMethod;
        this.params = paramsGetter;
        this.callback = callback;
    }

    /**
     * @return HttpRequest
     */
    public HttpRequest build() {
        return new OkHttpRequest(requestMethod, params, callback);
    }
}
