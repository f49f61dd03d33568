/*
 * Stores AccountInfo records in the accounttable SQLite table through one writable connection,
 * opened by DatabaseHelper and shared via a lazily created singleton. Name-based lookups pull the
 * whole table through queryTheCursor and scan it in Java with equals on accountName. When several
 * rows share a name, the value from the row read last wins. Insert, delete and the single-field
 * lookups catch any exception, log it and return their default. queryQuentityCounts and queryCount
 * let exceptions reach the caller.
 */
package com.obdetix.sdk.module.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdetix.sdk.module.bean.AccountInfo;

import java.util.ArrayList;

public class DBManager {

	private static final String TAG = "DBManager";
	private DatabaseHelper helper = null;
	private SQLiteDatabase db = null;
	private Context context;
	
	public static DBManager dbManager;
	
	/**
	 * Keeps the application context so the long-lived manager does not hold an Activity. It opens
	 * the writable database at once, which runs DatabaseHelper.onCreate on first use.
	 */
	public DBManager(Context context) {
		this.context = context.getApplicationContext();
		helper = new DatabaseHelper(this.context);
		db = helper.getWritableDatabase();
	}	
	//添加单例模式
	public static DBManager getInstance(Context pContext){
		// Double-checked locking means only the first call constructs the manager. The context
		// passed to any later call is ignored.
		if (dbManager == null) {	
			synchronized (DBManager.class) {
				if(dbManager == null){
					dbManager = new DBManager(pContext);
				}
			}
		}
		return dbManager;
	}
	public void closeDB() {
		Log.d(TAG, "DBManager --> closeDB");
		db.close();
	}
	/**
	 * Returns true when SQLiteDatabase.insert gives a row id rather than -1, and leaves _id for
	 * the autoincrement to assign. Nothing makes accountName unique, so inserting a name twice
	 * adds a second row.
	 */
	public boolean insert(AccountInfo accountInfo){
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("accountName", accountInfo.getAccountName());
			values.put("accountType", accountInfo.getAccountType());
			values.put("token", accountInfo.getToken());
			values.put("hasBindedPhone", accountInfo.getHasBindedPhone());
			values.put("needVerifyIdCard", accountInfo.getNeedVerifyIdCard());
			values.put("forcedVerifyIdCard", accountInfo.getForcedVerifyIdCard());
			// Opens a connection when the field is null, the same guard the other table accesses
			// repeat.
			if (db == null) {
				db = helper.getWritableDatabase();
			}
			long result = db.insert("accounttable", null, values);
			if (result != -1L) {
				flag = true;
			}
			
			Log.d("kang", "The value of result is-->"+result);
		} catch (Exception e) {
			Log.d("kang", "The e is-->" + e);
		}
		
		return flag;
	}
	/**
	 * Removes every row whose accountName equals the argument. Two rows named "a" give result 2
	 * and true, and no match gives 0 and false. A caught exception also yields false.
	 */
	public boolean delete(String accountName) {
		boolean flag = false;
		try {
			String args[] = { accountName };
			if (db == null) {
				db = helper.getWritableDatabase();
			}
			long result = db.delete("accounttable", "accountName=?",
					args);
			Log.d("kang", "The delete result is-->" + result);
			if (result==0) {
				flag = false;
			}else{
				flag = true;
			}		
		} catch (Exception e) {
			Log.d("kang", "The e is-->" + e);
		}
		return flag;
	}
	/**
	 * Lists all rows, but each AccountInfo carries only _id, accountName and accountType, leaving
	 * token and the flag strings null. An empty table gives an empty list.
	 */
	public ArrayList<AccountInfo> queryQuentityCounts() {

		ArrayList<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		Cursor cursor = queryTheCursor();
		while (cursor.moveToNext()) {
			AccountInfo inte = new AccountInfo();
			inte.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			inte.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
			inte.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));
			
			Log.d("kang", "The manager id is-->" + inte.get_id());
			Log.d("kang", "The manager account is-->" + inte.getAccountName());
			accountInfos.add(inte);
		}
		Log.d("kang", "The accounts is-->" + accountInfos);

		cursor.close();

		return accountInfos;
	}

	/**
	 * True when any row's accountName equals the argument. The scan continues past a match, and a
	 * null argument throws from equals.
	 */
	public boolean queryCount(String accountName) {
		boolean flag = false;
		Cursor cursor = queryTheCursor();
		while (cursor.moveToNext()) {
			AccountInfo inte = new AccountInfo();
			inte.set_id((cursor.getInt(cursor.getColumnIndex("_id"))));
			inte.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));

			if (accountName.equals(inte.getAccountName())) {
				flag = true;
			}
		}
		cursor.close();
		return flag;
	}
	/**
	 * Returns an open cursor over all columns of every row. The caller must close it, as each
	 * method here does after its loop.
	 */
	public Cursor queryTheCursor() {
		if (db == null) {
			db = helper.getWritableDatabase();
		}
		Cursor cursor = db
				.rawQuery(
						"SELECT * FROM accounttable",
						null);
		return cursor;
	}
	/**
	 * Returns the accountType of the last matching row read, or 0 when no row matches or an
	 * exception is caught.
	 */
	public int getAccountType(String accountName) {
		int type = 0;
		try {
			Cursor cursor = queryTheCursor();
			while (cursor.moveToNext()) {
				AccountInfo OrderInfo = new AccountInfo();
				OrderInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				OrderInfo.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
				OrderInfo.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));

				if (accountName.equals(OrderInfo.getAccountName())) {
					type = OrderInfo.getAccountType();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("kang", "The e is-->" + e);
		}
		return type;
	}
	/**
	 * Same scan for the token column. Returns null when no row matches, when the stored token is
	 * null, or on a caught exception.
	 */
	public String getToken(String accountName) {
		String token = null;
		Cursor cursor;
		try {
			cursor = queryTheCursor();
			while (cursor.moveToNext()) {
				AccountInfo inte = new AccountInfo();
				inte.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				inte.setToken(cursor.getString(cursor.getColumnIndex("token")));
				inte.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
				inte.setAccountType(cursor.getInt(cursor.getColumnIndex("accountType")));

				if (accountName.equals(inte.getAccountName())) {
					token = inte.getToken();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("kang", "The getToken e is-->" + e);
		}

		return token;
	}

	/**
	 * Returns the hasBindedPhone string exactly as stored, without interpreting it, or null for no
	 * match or a caught exception.
	 */
	public String hasBindingPhone(String accountName) {
		String hasBindedPhone = null;

		Cursor cursor;
		try {
			cursor = queryTheCursor();
			while (cursor.moveToNext()) {
				AccountInfo OrderInfo = new AccountInfo();
				OrderInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				OrderInfo.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
				OrderInfo.setHasBindedPhone(cursor.getString(cursor.getColumnIndex("hasBindedPhone")));

				if (accountName.equals(OrderInfo.getAccountName())) {
					hasBindedPhone = OrderInfo.getHasBindedPhone();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("kang", "The e is-->" + e);
		}
		return hasBindedPhone;
	}

	/**
	 * Same pattern for needVerifyIdCard, returning the stored string of the last matching row or
	 * null.
	 */
	public String needVerifyIdCard(String accountName) {
		String needVerifyIdCard = null;
		Cursor cursor;
		try {
			cursor = queryTheCursor();
			while (cursor.moveToNext()) {
				AccountInfo OrderInfo = new AccountInfo();
				OrderInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				OrderInfo.setAccountName(cursor.getString(cursor.getColumnIndex("accountName")));
				OrderInfo.setNeedVerifyIdCard(cursor.getString(cursor.getColumnIndex("needVerifyIdCard")));
				if (accountName.equals(OrderInfo.getAccountName())) {
					needVerifyIdCard = OrderInfo.getNeedVerifyIdCard();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("kang", "The e is-->" + e);
		}
		return needVerifyIdCard;
	}

}
