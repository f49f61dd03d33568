package com.fenredor.data.client.message.store;

import android.content.Context;
import android.database.Cursor;

import com.fenredor.data.client.message.IMessageStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores messages in one table of the shared database. Rows are keyed by their autoincrement id,
 * read oldest first, and deleted by id.
 */
public abstract class DBMessageStore implements IMessageStore {

    /**
     * Static, so every store shares the helper built by the first constructor. Later storeName
     * values are ignored.
     */
    private static DBHelper dbhelper;
    private String tableName;

    public DBMessageStore(Context context, String storeName, String tableName) {
        if (dbhelper == null) {
            dbhelper = new DBHelper(context, storeName);
        }
        this.tableName = tableName;
    }

    private Map<String, String> findMessages(String sql) {
        Map<String, String> messages = new HashMap<String, String>();
        Cursor cs = null;
        try {
            cs = dbhelper.getReadableDatabase().rawQuery(sql, null);
            while (cs.moveToNext()) {
                // Column 0 is the id and column 1 the msg text; the id string is the key used
                // later by remove.
                messages.put(cs.getString(0), cs.getString(1));
            }
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return messages;
    }

    @Override
    public void add(String msg) {
        dbhelper.getWritableDatabase().execSQL("insert into " + tableName + "(msg) values(?)", new Object[] { msg });
    }

    public void close() {
        dbhelper.close();
    }

    @Override
    public Map<String, String> getByCount(long count) {
        // With count 50, the query returns the 50 lowest ids, which are the oldest inserted rows.
        return findMessages("select id,msg  from " + tableName + " order by id limit " + count);
    }

    @Override
    public long getTotal() {
        Cursor cs = null;
        try {
            cs = dbhelper.getReadableDatabase().rawQuery("select count(*)  from " + tableName, null);
            // count(*) always yields one row, so reading column 0 after moveToFirst is valid even
            // for an empty table.
            cs.moveToFirst();
            return cs.getLong(0);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
    }

    @Override
    public void remove(String id) {
        dbhelper.getWritableDatabase().execSQL("delete from " + tableName + " where id=?", new Object[] { id });
    }

    @Override
    public void remove(Set<String> ids) {
        if (ids == null) {
            return;
        }
        // The IDS marker is later replaced by one "?" per id, so the ids are bound as arguments
        // and not spliced into the SQL.
        String sql = "delete from " + tableName + " where id in (" + "IDS" + ");";

        StringBuilder sbuf = new StringBuilder();
        Object[] idsArray = ids.toArray();
        if (idsArray != null && idsArray.length > 0) {
            for (int i = 0; i < idsArray.length; i++) {
                sbuf.append('?');
                sbuf.append(',');
            }
            // Drops the trailing comma. For three ids the list becomes "?,?,?".
            sbuf.deleteCharAt(sbuf.length() - 1);
        }
        sql = sql.replace("IDS", sbuf.toString());

        dbhelper.getWritableDatabase().execSQL(sql, idsArray);
    }

}
