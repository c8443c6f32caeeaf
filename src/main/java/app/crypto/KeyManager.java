package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.global.net.GlobalHttpCallback;

import app.http.Cancelable;
import app.http.HttpUtils;
import app.http.RequestParams;
import language.LanguageManager;

/**
 * 获取服务端下发的RSA公钥
 */
public final class KeyManager {

    private static final String PUBLIC_KEY_URL = "https://api.example/globalapp/common/publicKey";

    /** The key request still running, null when none is. */
    private static Cancelable pendingRequest;

    /** The key last received, null until one came or after reset. */
    private static volatile String publicKey;

    private KeyManager() {
    }

    /**
     * Asks the server for its current public key (Base64 X.509) on every call and hands it to the
     * callback on the main thread. A newer call replaces one still running. Failures and an empty
     * key go through the usual error dialog, and the callback is not called.
     */
    public static void requestPublicKey(Context context, PublicKeyCallback callback) {
        reset();
        pendingRequest = HttpUtils.get(new RequestParams(PUBLIC_KEY_URL),
                new GlobalHttpCallback<BaseResponseEntity<String>>(context) {
                    @Override
                    public void onSuccess(BaseResponseEntity<String> response) {
                        pendingRequest = null;
                        String publicKey = response == null ? null : response.getResult();
                        if (TextUtils.isEmpty(publicKey)) {
                            handleFailure(response, LanguageManager.getString("error_unexpected"));
                            return;
                        }
                        KeyManager.publicKey = publicKey;
                        callback.onPublicKey(publicKey);
                    }
                });
    }

    /**
     * Drops the key request still running, so a key the server no longer accepts is not used.
     */
    public static void reset() {
        publicKey = null;
        if (pendingRequest != null) {
            HttpUtils.cancelRequest(pendingRequest, PUBLIC_KEY_URL);
            pendingRequest = null;
        }
    }

    /**
     * The key last received, null when none is known.
     */
    public static String getPublicKey() {
        return publicKey;
    }

    public interface PublicKeyCallback {
        void onPublicKey(String publicKey);
    }
}
