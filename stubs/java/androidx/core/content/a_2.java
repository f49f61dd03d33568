package androidx.core.content;

import android.content.Context;

/**
 * androidx.core's ContextCompat under the obfuscated name the code imports (a thin class that
 * hands each call on to the served library).
 */
public final class a_2 {

    private a_2() {
    }

    /** ContextCompat.checkSelfPermission. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
