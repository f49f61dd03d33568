package f;

import java.io.IOException;

/** okhttp3 under its obfuscated name: Callback. */
public interface f_2 {
    void onFailure(e_2 call, IOException e);

    void onResponse(e_2 call, c0 response) throws IOException;
}
