package f;

import java.io.IOException;

import okhttp3.ResponseBody;

/** okhttp3 under its obfuscated name: ResponseBody (OkHttp.java reaches it only as c0.a()). */
public final class d0 {
    private final ResponseBody body;

    d0(ResponseBody body) {
        this.body = body;
    }

    /** string() */
    public String f() throws IOException {
        return body.string();
    }
}
