package com.lantavo.intlapp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for requests and the message shown when a TLS handshake fails.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * Text for a failed TLS handshake.
     */
    public static String sslError() {
        return "Secure connection failed. Please check your network and the device's date and time.";
    }

    /**
     * App-wide TLS setup: the platform's trusted certificates. Null when TLS cannot be set up, so
     * the client keeps its defaults.
     */
    public static RequestResult getSslConfig(Context context) {
        try {
            return build(null);
        } catch (Exception e) {
            LogUtils.e("getSslConfig failed: " + e);
            return null;
        }
    }

    /**
     * TLS setup that trusts only the given certificate files (X.509, DER or PEM), for pinning the
     * host of url.
     *
     * @throws Exception when a file cannot be read or holds no certificate
     */
    public static RequestResult create(String url, List<File> certificateFiles) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        int index = 0;
        for (File file : certificateFiles) {
            try (InputStream in = new FileInputStream(file)) {
                for (Certificate certificate : factory.generateCertificates(in)) {
                    keyStore.setCertificateEntry("cert" + index++, certificate);
                }
            }
        }
        if (index == 0) {
            throw new IllegalArgumentException("no certificate for " + url);
        }
        LogUtils.d("pinned " + index + " certificate(s) for " + url);
        return build(keyStore);
    }

    /**
     * @param keyStore trusted certificates, or null for the platform's
     */
    private static RequestResult build(KeyStore keyStore) throws Exception {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        X509TrustManager trustManager = null;
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        if (trustManager == null) {
            throw new IllegalStateException("no X509TrustManager");
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return new RequestResult(sslContext, trustManager);
    }

    /**
     * A TLS context with the trust manager it was built from, as OkHttp's sslSocketFactory needs
     * both.
     */
    public static class RequestResult {

        public final SSLContext sslContext;
        public final X509TrustManager trustManager;

        public RequestResult(SSLContext sslContext, X509TrustManager trustManager) {
            this.sslContext = sslContext;
            this.trustManager = trustManager;
        }

        @Override
        public String toString() {
            return "RequestResult{" + sslContext.getProtocol() + ", " + trustManager + "}";
        }
    }
}
