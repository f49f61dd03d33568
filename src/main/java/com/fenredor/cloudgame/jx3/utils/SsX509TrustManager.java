/*
 * Installs, for the whole process, an SSLContext whose only trust manager passes every client and
 * server check to the platform's default X509 trust manager. It also installs a host name verifier
 * that forwards to the verifier that was the default when the class loaded. usePlatformSSLChecks
 * changes only the defaults that HttpsURLConnection hands to connections created afterwards, so
 * call it before those connections are opened. The platform trust manager is looked up lazily and
 * cached in a static shared by all instances.
 */
package com.fenredor.cloudgame.jx3.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Makes the app's HTTPS connections check server certificates and host names against the
 * platform defaults, as the app does before its requests to the game backend.
 */
public class SsX509TrustManager implements X509TrustManager {

    /**
     * Captured when the class is initialised, before usePlatformSSLChecks replaces the default.
     * Because of this, the wrapper verifier below calls the old verifier rather than itself.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static void usePlatformSSLChecks() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered.
            context.init(null, new TrustManager[]{new SsX509TrustManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return PLATFORM_VERIFIER.verify(hostname, session);
                }
            });
        } catch (Exception e) {
            // A failure is only printed. The caller is not told, and any default that was not
            // reached stays unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain, and also when no
        // platform trust manager can be found.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    /** The platform's trust manager, looked up once: its trust store is read on the first check. */
    private static X509TrustManager platformTrustManager;

    /**
     * Synchronized, so concurrent first handshakes build the factory only once. Initialising with
     * a null KeyStore makes the factory use the system's default trust store, and the first
     * X509TrustManager it offers is the one kept.
     */
    private static synchronized X509TrustManager defaultTrustManager() throws CertificateException {
        if (platformTrustManager != null) {
            return platformTrustManager;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) tm;
                    return platformTrustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so that a lookup failure comes out as a rejected certificate, through the
            // exception the check methods declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
