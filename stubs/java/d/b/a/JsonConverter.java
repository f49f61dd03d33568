package d.b.a;

import com.google.gson.Gson;

/** Gson under its obfuscated package (PassportLoginModel): fromJson. Hands on to Gson. */
public final class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
