/*
 * Checks that DataStorage writes an object into the "wegamesdk_data" preferences in a form that
 * hides its text, reads it back equal, refuses a read as another type, and reads nothing once the
 * key is cleared.
 */
package com.tencent.wegame.opensdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {

    @Test
    public void keepsAValueThroughItsDesEncoding() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> tokens = new ArrayList<>();
        tokens.add("refresh-token-1");
        DataStorage.saveObject(context, "login_ret", tokens);

        String stored = context.getSharedPreferences("wegamesdk_data", Context.MODE_PRIVATE)
                .getString("login_ret", "");
        assertFalse(stored.isEmpty());
        // The plain token must not appear in the stored string, so the value is never kept as
        // readable text.
        assertFalse(stored.contains("refresh-token-1"));
        assertEquals(tokens, DataStorage.readObject(context, "login_ret", ArrayList.class));

        // another type under the same key is refused, and a cleared key reads back as nothing
        assertNull(DataStorage.readObject(context, "login_ret", String.class));
        DataStorage.clearObject(context, "login_ret");
        assertNull(DataStorage.readObject(context, "login_ret", ArrayList.class));
    }
}
