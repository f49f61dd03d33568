/*
 * Creates the SQLite database that backs the message stores. On first open it builds two tables,
 * send_msg and resend_msg, each with an autoincrement id and a non-null text msg. The schema is at
 * version 1, and the upgrade hook does nothing.
 */
package com.fenredor.data.client.message.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenredor.data.client.utils.Logger;

public class DBHelper extends SQLiteOpenHelper {
    private final static int version = 1;
    private static final Logger logger = new Logger(DBHelper.class.getName());

    private static final String CREATE_SEND_MSG_TABLE_MSG = "CREATE TABLE send_msg(id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT NOT NULL);";
    private static final String CREATE_RESEND_MSG_TABLE_MSG = "CREATE TABLE resend_msg(id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT NOT NULL);";

    public DBHelper(Context context, String name) {
        // The store name becomes the file name with a ".db" suffix.
        super(context, name + ".db", null, version);
    }

    /**
     * Logs and swallows the failure, so one failing CREATE statement does not stop the other from
     * running.
     */
    private void executeSqlNoException(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            logger.e("error in executeSqlNoException()", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeSqlNoException(db, CREATE_SEND_MSG_TABLE_MSG);
        executeSqlNoException(db, CREATE_RESEND_MSG_TABLE_MSG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
