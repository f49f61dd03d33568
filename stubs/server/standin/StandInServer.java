package standin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's servers (game backend, passport SDK, sign-in SDK, reporting SDK,
 * questionnaire and the other hosts in stubs/hosts), which can't be had here. One instance per
 * test JVM listens on loopback on every port that a registered URL names, over HTTP or HTTPS as
 * the URL says (the HTTPS key is made by scripts/prepare.sh). Each area of the app registers its
 * routes from its own class in this package and keeps its own state there; every answer is
 * computed from the request.
 */
public final class StandInServer {

    /** Answers one request. */
    public interface Route {
        MockResponse answer(Call call) throws Exception;
    }

    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static StandInServer instance;

    private final Map<Integer, MockWebServer> servers = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public static synchronized StandInServer get() {
        if (instance == null) {
            MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
            instance = new StandInServer();
        }
        return instance;
    }

    /**
     * Routes requests for {@code url} (scheme, host, port and path; a path ending in "*" takes every
     * path under it) to {@code route}, and listens on the URL's port.
     */
    public synchronized StandInServer route(String url, Route route) {
        URI uri = URI.create(url);
        boolean https = uri.getScheme().equals("https") || uri.getScheme().equals("wss");
        int port = uri.getPort() != -1 ? uri.getPort() : https ? 443 : 80;
        listen(port, https);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        routes.put(uri.getHost() + ":" + port + path, route);
        return this;
    }

    /** The requests received so far whose path ends with {@code pathEnd}. */
    public List<Call> calls(String pathEnd) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.endsWith(pathEnd)) {
                found.add(call);
            }
        }
        return found;
    }

    public void forgetCalls() {
        calls.clear();
    }

    private void listen(int port, boolean https) {
        if (servers.containsKey(port)) {
            return;
        }
        MockWebServer server = new MockWebServer();
        // HTTP/1.1 only: over HTTP/2 (which TLS clients with ALPN pick) a request has no Host header
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        if (https) {
            server.useHttps(sslContext().getSocketFactory(), false);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(port, request);
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server can't listen on port " + port, e);
        }
        servers.put(port, server);
    }

    private MockResponse answer(int port, RecordedRequest request) {
        Call call = new Call(request);
        calls.add(call);
        Route route = routes.get(call.host + ":" + port + call.path);
        if (route == null) {
            String best = null;
            for (String key : routes.keySet()) {
                String prefix = key.substring(0, key.length() - 1);
                if (key.endsWith("*") && (call.host + ":" + port + call.path).startsWith(prefix)
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            route = best == null ? null : routes.get(best);
        }
        if (route == null) {
            System.err.println("stand-in: no route for " + call.method + " " + call.host + ":" + port + call.path);
            return new MockResponse().setResponseCode(404).setBody("no route");
        }
        try {
            return route.answer(call);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static SSLContext sslContext() {
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.jks"))) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            // Sets up the TLS classes now: the JDK's can't once Robolectric has put Conscrypt
            // first among the security providers (a stand-in started before the app's start).
            context.createSSLEngine();
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server has no HTTPS key (scripts/prepare.sh makes it)", e);
        }
    }

    /** A JSON answer. */
    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(String.valueOf(body));
    }

    /** One request as the stand-in received it. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        public final RecordedRequest request;
        /** The caller's address: MockWebServer names the thread serving a connection after its peer ("MockWebServer /127.0.0.1:40123"). */
        public final String peer;

        Call(RecordedRequest request) {
            this.request = request;
            String thread = Thread.currentThread().getName();
            this.peer = thread.substring(thread.indexOf('/') + 1, thread.lastIndexOf(':'));
            this.method = request.getMethod();
            String hostHeader = request.getHeader("Host");
            String host = hostHeader == null ? "localhost" : hostHeader;
            this.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
            String target = request.getPath() == null ? "/" : request.getPath();
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = decodeForm(q < 0 ? "" : target.substring(q + 1));
            this.body = readBody(request);
        }

        /** The body read as an HTML form. */
        public Map<String, String> form() {
            return decodeForm(body);
        }

        /** A value from the query, else from the form body. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form().get(name);
        }

        private static String readBody(RecordedRequest request) {
            byte[] bytes = request.getBody().readByteArray();
            if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding"))) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new IllegalStateException("bad gzip body", e);
                }
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public static Map<String, String> decodeForm(String text) {
            Map<String, String> values = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) {
                return values;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    values.put(key, value);
                }
            }
            return values;
        }
    }
}
