package f;

import okhttp3.MediaType;

/** okhttp3 under its obfuscated name (the passport SDK's OkHttp.java): MediaType. Hands on to okhttp 3.14.9. */
public final class v {
    final MediaType mediaType;

    private v(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** MediaType.parse */
    public static v b(String text) {
        MediaType parsed = MediaType.parse(text);
        return parsed == null ? null : new v(parsed);
    }
}
