package f;

import okhttp3.RequestBody;

/** okhttp3 under its obfuscated name: RequestBody. Hands on to okhttp 3.14.9. */
public final class b0 {
    final RequestBody body;

    private b0(RequestBody body) {
        this.body = body;
    }

    /** RequestBody.create(MediaType, String) */
    public static b0 a(v contentType, String content) {
        return new b0(RequestBody.create(contentType == null ? null : contentType.mediaType, content));
    }
}
