/*
 * Creates the account and chat tables; the caller passes the database name and version. Both
 * CREATE statements use IF NOT EXISTS, which lets onUpgrade simply rerun onCreate: existing tables
 * stay untouched and only missing ones appear.
 */
package com.fenredor.cloudgame.jx3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database ("fenredorDB"): the accounts saved on the login screen (name, password,
 * writeTime in ms; an SMS login keeps an empty password) and the in-game chat input history.
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    /**
     * AUTOINCREMENT ids are never reused, even after rows are deleted.
     */
    private static final String CREATE_ACCOUNT = "CREATE TABLE IF NOT EXISTS account ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, password TEXT, writeTime INTEGER)";
    private static final String CREATE_CHAT = "CREATE TABLE IF NOT EXISTS chat ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT, writeTime INTEGER)";

    public AccountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ACCOUNT);
        db.execSQL(CREATE_CHAT);
    }

    /** Older databases get the tables they lack; saved rows stay. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A column added to an existing table's CREATE text would not reach upgraded databases,
        // since IF NOT EXISTS skips the whole statement.
        onCreate(db);
    }
}
