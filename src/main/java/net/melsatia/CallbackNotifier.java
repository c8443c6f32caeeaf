/*
 * Delivers a success result to a non-null callback, then marks that callback as having succeeded.
 */
package net.melsatia;

import com.example.dpnetword.callback.HttpCallBack;

public class CallbackNotifier {

    public static <T> void notifySuccess(HttpCallBack<T> callBack, T t) {
        if (callBack != null) {
            callBack.onSuccess(t);
            callBack.setResultCallbackSucceedBefore(true);
        }
    }
}
