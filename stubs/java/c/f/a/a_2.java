package c.f.a;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stands in for androidx LocalBroadcastManager under the obfuscated name that ConstantLocalMsg
 * imports: a thin class that hands each call on to the served library.
 */
public class a_2 {
    private final LocalBroadcastManager manager;

    private a_2(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** LocalBroadcastManager.getInstance */
    public static a_2 a(Context context) {
        return new a_2(LocalBroadcastManager.getInstance(context));
    }

    /** LocalBroadcastManager.sendBroadcast */
    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
