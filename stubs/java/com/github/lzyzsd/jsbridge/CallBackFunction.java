// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction (not on Maven Central).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
