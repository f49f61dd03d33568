package f;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** okhttp3 under its obfuscated name: OkHttpClient, and x.b_2 its Builder. Hands on to okhttp 3.14.9. */
public final class x {
    private final OkHttpClient client;

    x(OkHttpClient client) {
        this.client = client;
    }

    /** newCall(Request) */
    public e_2 a(a0 request) {
        return new e_2(client.newCall(request.request));
    }

    /** OkHttpClient.Builder */
    public static final class b_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout */
        public b_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public b_2 b(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** build() */
        public x a() {
            return new x(builder.build());
        }
    }
}
