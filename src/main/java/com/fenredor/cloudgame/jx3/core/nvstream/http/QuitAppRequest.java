/*
 * Sends one quit request to a host and reads the XML reply: execute opens the connection, pins TLS
 * to the host's certificate when one is given, checks the root status, then scans for the quit
 * element. A status other than 200 becomes an ErrorCodeException; network and parse failures pass
 * up as IOException or XmlPullParserException. Each execute opens and closes its own connection.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.http;

import android.util.Xml;

import com.fenredor.cloudgame.jx3.computers.UniqueIdProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Asks a streaming host to quit the app this install runs there: GET https://address/quit?uniqueid=,
 * trusting only the host's own certificate. The host answers XML whose root carries status_code
 * and status_message, and a quit element that is 1 when the app was quit.
 */
public class QuitAppRequest {
    private final String address;
    private final String uniqueId;
    private final X509Certificate serverCert;

    public QuitAppRequest(String address, String uniqueId, X509Certificate serverCert, UniqueIdProvider idProvider) {
        this.address = address;
        // A null id falls back to the provider's install id; idProvider is touched only then, so
        // it may be null when an id is given.
        this.uniqueId = uniqueId != null ? uniqueId : idProvider.getUniqueId();
        this.serverCert = serverCert;
    }

    public boolean execute() throws IOException, XmlPullParserException, ErrorCodeException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + address + "/quit?uniqueid=" + uniqueId).openConnection();
        // Without a certificate the platform's default trust applies.
        if (serverCert != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(trustOnly(serverCert));
        }
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // nextTag moves to the root element, whose attributes hold the status.
            parser.nextTag();
            // A missing status_code gives null, and parseInt then throws NumberFormatException.
            int status = Integer.parseInt(parser.getAttributeValue(null, "status_code"));
            if (status != 200) {
                throw new ErrorCodeException(status, parser.getAttributeValue(null, "status_message"));
            }
            // Scans all later events for the first quit element at any depth; trimmed text other
            // than 1, such as 0 or empty, means false.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("quit")) {
                    return "1".equals(parser.nextText().trim());
                }
            }
            // A 200 reply without a quit element counts as not quit.
            return false;
        } finally {
            // Runs after the stream closes, whether on success, error status or exception.
            connection.disconnect();
        }
    }

    /**
     * Builds a trust store holding only this certificate, so the handshake accepts only a chain
     * that verifies against it.
     */
    private static SSLSocketFactory trustOnly(X509Certificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty store, which must happen before entries can be
            // added.
            store.load(null, null);
            store.setCertificateEntry("host", certificate);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Every setup failure is wrapped as IOException so execute declares no further
            // exception types.
            throw new IOException("the host's certificate can't be trusted", e);
        }
    }
}
