package f;

import okhttp3.Response;

/** okhttp3 under its obfuscated name: Response. Hands on to okhttp 3.14.9. */
public final class c0 {
    private final Response response;

    c0(Response response) {
        this.response = response;
    }

    /** isSuccessful() */
    public boolean m() {
        return response.isSuccessful();
    }

    /** code() */
    public int e() {
        return response.code();
    }

    /** body() */
    public d0 a() {
        return response.body() == null ? null : new d0(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
