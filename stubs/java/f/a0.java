package f;

import okhttp3.Request;

/** okhttp3 under its obfuscated name: Request, and a0.a_2 its Builder. Hands on to okhttp 3.14.9. */
public final class a0 {
    final Request request;

    a0(Request request) {
        this.request = request;
    }

    /** Request.Builder */
    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url(String) */
        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        /** post(RequestBody) */
        public a_2 a(b0 body) {
            builder.post(body.body);
            return this;
        }

        /** build() */
        public a0 a() {
            return new a0(builder.build());
        }
    }
}
