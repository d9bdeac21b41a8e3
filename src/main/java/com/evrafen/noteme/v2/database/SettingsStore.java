/*
 * Key-value settings kept in a settings table with varid and vardata columns. open must run before
 * any other call, and close releases the database helper.
 */
package com.evrafen.noteme.v2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingsStore {
    private SQLiteDatabase database;
    private NoteDbHelper dbHelper;
    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
    }

    private ContentValues buildValues(String var, String val) {
        ContentValues values = new ContentValues();
        values.put("varid", var);
        values.put("vardata", val);

        return values;
    }

    /**
     * A plain insert that returns the new row id, or -1 on failure as SQLiteDatabase.insert
     * reports; it does not remove an earlier row with the same id first.
     */
    public long saveSetting(String vid, String vdata) {
        ContentValues values = buildValues(vid, vdata);
        return database.insert("settings", null, values);
    }

    public SettingsStore open() {
        dbHelper = new NoteDbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public boolean deleteSetting(String vid) {
        String whereCondition = "varid= ?";
        // Returns true when at least one row was removed. String.valueOf turns a null id into the
        // text "null".
        return database.delete("settings", whereCondition, new String[] { String.valueOf(vid) }) > 0;
    }

    public Cursor getSetting(String vid) {
        String[] columns = new String[] { "vardata" };
        String where = "varid= ?";
        Cursor cur = database.query(false, "settings", columns, where, new String[] { String.valueOf(vid) }, null, null,
                null, null);

        // The cursor is moved to its first row. When no setting matches, the cursor has no rows,
        // so callers must check before they read it.
        if (cur != null) {
            cur.moveToFirst();
        }

        return cur;
    }

    public void close() {
        dbHelper.close();
    }
}
