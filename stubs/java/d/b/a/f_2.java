package d.b.a;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/** Gson under its obfuscated name (quanotor's JsonUtil): a(Object, Type) is toJson. Hands on to Gson. */
public final class f_2 {
    private final Gson gson = new Gson();

    public String a(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
