// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (not on Maven Central).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView that carries messages between the page and the app. The page gets
 * window.WebViewJavascriptBridge with send(data, responseCallback), which reaches the default
 * handler, and registerHandler(name, function(data, responseCallback)), which callHandler reaches.
 * Messages for the page wait until the bridge is installed (page finished).
 */
public class BridgeWebView extends WebView {

    private static final String PORT = "__lzyzsdBridge";
    private static final String PAGE_SIDE = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var port=window." + PORT + ",callbacks={},handlers={},seq=0;"
            + "function str(d){return d==null?null:(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}port.send(str(data),id);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "_receive:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.data);return;}"
            + "var fn=handlers[m.handlerName];if(!fn)return;var id=m.callbackId||'';"
            + "fn(m.data,function(r){if(id)port.respond(id,str(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> pending = new ArrayList<>();
    private BridgeHandler defaultHandler;
    private boolean bridgeReady;
    private long seq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Port(), PORT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Receives what the page sends with WebViewJavascriptBridge.send.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Calls the handler the page registered under handlerName; the callback gets its answer.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String id = "native_" + (++seq);
                responseCallbacks.put(id, callBack);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message.toString());
    }

    void onPageStarted() {
        bridgeReady = false;
    }

    void onPageLoaded() {
        evaluateJavascript(PAGE_SIDE, null);
        bridgeReady = true;
        List<String> messages = new ArrayList<>(pending);
        pending.clear();
        for (String message : messages) {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        if (bridgeReady) {
            evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._receive(" + message + ");", null);
        } else {
            pending.add(message);
        }
    }

    private void answerPage(String callbackId, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message.toString());
    }

    /** The page's way in; runs on the WebView's JavaScript thread, so it hands over to the UI thread. */
    private class Port {

        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            post(() -> {
                if (defaultHandler == null) {
                    return;
                }
                defaultHandler.handler(data, response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        answerPage(callbackId, response);
                    }
                });
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            post(() -> {
                CallBackFunction callBack = responseCallbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
