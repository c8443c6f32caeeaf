// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler (not on Maven Central).
package com.github.lzyzsd.jsbridge;

/**
 * Handles a message the page sent; the function answers the page.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
