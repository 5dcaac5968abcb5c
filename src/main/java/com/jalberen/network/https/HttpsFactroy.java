/*
 * Builds TLS settings that trust only certificates bundled as raw resources and accept only listed
 * host names. getSSLSocketFactory loads each raw certificate into an empty in-memory KeyStore,
 * turns it into trust managers, and initializes a TLS SSLContext kept in a static field shared by
 * all callers. It then returns that context's socket factory. getHostnameVerifier returns a
 * verifier that accepts a host only if it is in the given list and also passes the platform's
 * default verification.
 */
package com.jalberen.network.https;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsFactroy {

    /**
     * Shared by every caller and replaced each time getSSLSocketFactory creates a new context.
     */
    private static SSLContext sslContext = null;

    /**
     * 根据raw资源中的证书文件, 返回只信任这些证书的SSLSocketFactory对象
     *
     * @param context      用于读取raw资源
     * @param certificates 证书的raw资源id
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context,
                                                       int certificates[]) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        CertificateFactory certificateFactory;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls initializes an empty keystore; setCertificateEntry throws on a
            // keystore that was never loaded.
            keyStore.load(null, null);

            InputStream stream = null;
            for (int i = 0; i < certificates.length; i++) {
                stream = context.getResources().openRawResource(certificates[i]);
                // Aliases are the array positions as text ("0", "1", ...), so each certificate
                // gets a distinct entry.
                keyStore.setCertificateEntry(String.valueOf(i),
                        certificateFactory.generateCertificate(stream));
                if (stream != null) {
                    stream.close();
                }
            }

            sslContext = SSLContext.getInstance("TLS");
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The resulting trust managers accept only chains leading to the certificates loaded
            // above, not the system's CA set.
            trustManagerFactory.init(keyStore);

            // Passing null key managers means no client certificate is offered during the
            // handshake.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (Exception e) {
            // Failures while loading or initializing are only printed, and execution still reaches
            // the return.
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    /**
     * 只接受与给定主机名之一相同(忽略大小写)的主机
     *
     * @param baseUrls 允许的主机名
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier(final String[] baseUrls) {
        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                boolean ret = false;
                // Every entry is checked without stopping early; the comparison ignores case but
                // needs the whole name, so a subdomain of a listed host does not match.
                for (String baseUrl : baseUrls) {
                    if (baseUrl.equalsIgnoreCase(hostname)) {
                        ret = true;
                    }
                }
                // Both conditions must hold: the host is listed, and the platform's default
                // verifier accepts the session's certificate for that host name.
                return ret && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }

        };
    }
}
