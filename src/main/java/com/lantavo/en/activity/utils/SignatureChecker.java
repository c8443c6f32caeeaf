package com.lantavo.en.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;

import java.security.MessageDigest;

import app.util.App;

/**
 * Checks that the installed app carries its signing certificate: locally that one can be read
 * at all, and with the server that it is the expected one (the server holds the expected value).
 */
public class SignatureChecker {

    private static final SignatureChecker INSTANCE = new SignatureChecker();

    private SignatureChecker() {
    }

    public static SignatureChecker getInstance() {
        return INSTANCE;
    }

    public interface Callback {

        void onPassed();

        /**
         * @param msg the server's note, may be empty
         */
        void onFailed(String msg);
    }

    /**
     * True when the package shows no signing certificate.
     */
    public boolean isTampered() {
        return getSignatureDigest(App.getContext()) == null;
    }

    /**
     * Sends the SHA-256 of the signing certificate to the check address.
     */
    public void verify(Context context, String url, final Callback callback) {
        ApiRequest request = new ApiRequest(url);
        request.addParam("signature", getSignatureDigest(context));
        HttpClient.execute(request, new ResponseCallback<String>(context, false) {
            @Override
            public void onSuccess(String body) {
                callback.onPassed();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onEmptyError(String body) {
                callback.onFailed(null);
            }

            @Override
            public void onNetworkError(String message) {
                // no answer, nothing to judge
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static String getSignatureDigest(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
