/*
 * Produces one id per install: the first getInstance reads the saved id from the "unique_id"
 * preferences or makes and stores a new one, and every later call returns that same cached object.
 */
package com.fenredor.cloudgame.jx3.computers;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * The id this install gives itself towards a streaming host: 16 random hex digits, made once and
 * kept in the app's preferences.
 */
public class UniqueIdProvider {
    private static UniqueIdProvider instance;

    private final String uniqueId;

    private UniqueIdProvider(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("unique_id", Context.MODE_PRIVATE);
        String saved = prefs.getString("unique_id", null);
        if (saved == null) {
            // A random long printed as zero-padded hex; negative values print in two's complement,
            // so the id is always exactly 16 digits.
            saved = String.format("%016x", new SecureRandom().nextLong());
            // apply writes in the background; the id is used from memory at once.
            prefs.edit().putString("unique_id", saved).apply();
        }
        uniqueId = saved;
    }

    /**
     * Synchronized so concurrent first calls build only one instance and store only one id.
     */
    public static synchronized UniqueIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UniqueIdProvider(context.getApplicationContext());
        }
        return instance;
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
