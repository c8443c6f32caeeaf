/*
 * A BridgeWebView built from a Context that goes through wrapContext, which returns it as given.
 */
package com.lantavo.intlapp.dpviews;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class LollipopFixedWebView extends BridgeWebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }

    public static Context wrapContext(Context context) {
        return context;
    }
}
