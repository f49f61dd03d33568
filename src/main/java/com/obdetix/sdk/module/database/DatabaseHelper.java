/*
 * Opens the account database through SQLiteOpenHelper. The helper calls onCreate the first time
 * the file is opened, and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.obdetix.sdk.module.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "kingsoft.db" ;

	private static final int DATABASE_VERSION = 1;
	public static final String ID = "_id";
	public static final String TABLE_NAME = "accounttable";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		Log.d(TAG, "DatabaseHelper Constructor");
	}

	/**
	 * Lets a caller choose the database name, cursor factory and version instead of the fixed
	 * defaults.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "DatabaseHelper onCreate");
			// Creates accounttable with an autoincrement _id and one column per stored AccountInfo
			// field. SQLite does not enforce the varchar(20) lengths, so longer tokens are stored
			// whole.
			db.execSQL("create table accounttable " +
					"("
					+ "_id integer primary key autoincrement,"
					+ "accountName varchar(20),"
					+ "accountType integer,"
					+ "token varchar(20)"
					+ ", hasBindedPhone varchar(20)"
					+ ",needVerifyIdCard varchar(20)"
					+ ",forcedVerifyIdCard varchar(20)"
					+")");



	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.d(TAG, "DatabaseHelper onOpen");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "DatabaseHelper onUpgrade");
		
		// Drops and recreates the table, discarding every saved account whenever the version
		// number is raised.
		db.execSQL("DROP TABLE IF EXISTS accounttable");
		onCreate(db);
	}

}
