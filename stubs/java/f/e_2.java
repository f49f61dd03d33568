package f;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** okhttp3 under its obfuscated name: Call. Hands on to okhttp 3.14.9. */
public final class e_2 {
    private final Call call;

    e_2(Call call) {
        this.call = call;
    }

    /** enqueue(Callback) */
    public void a(final f_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                callback.onFailure(new e_2(failed), e);
            }

            @Override
            public void onResponse(Call answered, Response response) throws IOException {
                try (Response closing = response) {
                    callback.onResponse(new e_2(answered), new c0(closing));
                }
            }
        });
    }

    /** request() */
    public a0 d() {
        return new a0(call.request());
    }
}
