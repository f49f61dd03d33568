package com.fenredor.cloudgame.jx3.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDbHelperTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void saveAccount(SQLiteDatabase db, String name, String password, long writeTime) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("writeTime", writeTime);
        db.insert("account", null, values);
    }

    /** The accounts the login screen offers: newest first, saved in the last 7 days. */
    private static List<String> recentAccounts(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.query("account", new String[]{"name", "password", "writeTime"},
                null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                long age = System.currentTimeMillis() - cursor.getLong(cursor.getColumnIndex("writeTime"));
                if (age < 7 * DAY) {
                    names.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
        }
        return names;
    }

    @Test
    public void keepsSavedAccountsForSevenDaysAndDeletesByName() {
        AccountDbHelper helper = new AccountDbHelper(RuntimeEnvironment.getApplication(), "fenredorDB", null, 5);
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        saveAccount(db, "old-player", "pw0", now - 8 * DAY);
        saveAccount(db, "sms-player", "", now - DAY);
        saveAccount(db, "player", "pw1", now);

        List<String> recent = recentAccounts(db);
        assertEquals(2, recent.size());
        assertEquals("player", recent.get(0));
        assertEquals("sms-player", recent.get(1));

        db.delete("account", "name=?", new String[]{"player"});
        assertEquals(1, recentAccounts(db).size());
        assertFalse(recentAccounts(db).contains("player"));
        db.close();
    }

    @Test
    public void anOlderDatabaseKeepsItsAccountsAndGetsTheChatTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("fenredorDB", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE account (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, password TEXT, writeTime INTEGER)");
        saveAccount(old, "player", "pw1", System.currentTimeMillis());
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = new AccountDbHelper(context, "fenredorDB", null, 5).getWritableDatabase();
        assertEquals(5, db.getVersion());
        assertTrue(recentAccounts(db).contains("player"));
        ContentValues chat = new ContentValues();
        chat.put("name", "player");
        chat.put("content", "hello");
        chat.put("writeTime", System.currentTimeMillis());
        assertTrue(db.insert("chat", null, chat) > 0);
        db.close();
    }
}
