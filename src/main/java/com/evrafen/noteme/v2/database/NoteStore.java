/*
 * Mirrors note and folder changes into a SQLite notes table and, when asked, into a sync_logs
 * table. open must run first to create the helper and writable database, and close releases them.
 * recordChange picks one timestamp, runs the statement for the change type against notes, then
 * appends a log row. Statements are built as text, so every string value passes through sqlQuote
 * and every match through sqlEqualsClause.
 */
package com.evrafen.noteme.v2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrafen.noteme.v2.lib.ChangeType;
import com.evrafen.noteme.v2.lib.FileUtils;

import java.io.File;

public class NoteStore {
    private SQLiteDatabase database;
    private NoteDbHelper dbHelper;
    private Context context;

    public NoteStore(Context context) {
        this.context = context;
    }

    public NoteStore open() {
        dbHelper = new NoteDbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * SQL's "= null" never matches a row, so null becomes "is null", while "Work" becomes "=
     * 'Work'".
     */
    String sqlEqualsClause(String s) {
        return (s == null) ? "is null" : "= " + sqlQuote(s);
    }

    public void recordChange(boolean keepLogs, File file, String folder, String filename, String folder2,
                             String filename2, ChangeType type) {

        long now;

        // Uses the file's modification time when a file is given and the current time otherwise,
        // both in whole seconds; create and modify dates share this value.
        if (file == null)
            now = FileUtils.nowSeconds();
        else
            now = FileUtils.toSeconds(file.lastModified());

        // A type that matches none of these branches changes nothing.
        if (type == ChangeType.NewFolder) {

            String sql = "INSERT INTO notes (folder, create_date, modify_date) VALUES (" + sqlQuote(folder) + ", "
                    + now + ", " + now + ")";
            database.execSQL(sql);

            // Each log row stores the same timestamp as the notes change, plus a two-letter action
            // code for the change type.
            if (keepLogs) {
                String sql3 = "INSERT INTO sync_logs (create_date, folder, action) VALUES (" + now + ", " + sqlQuote(folder) + ", 'NF')";
                database.execSQL(sql3);
            }

        } else if (type == ChangeType.RenameFolder) {
            // Renames only the folder's own row, the one with a null filename; note rows keep the
            // old folder name.
            String sql = "UPDATE notes SET folder = " + sqlQuote(folder2) + ", modify_date = " + now + " WHERE folder " + sqlEqualsClause(folder) + " AND filename is null";
            database.execSQL(sql);

            if (keepLogs) {
                String sql4 = "INSERT INTO sync_logs (create_date, folder, folder2, action) VALUES (" + now + ", " + sqlQuote(folder) + ", " + sqlQuote(folder2) + ", 'RF')";
                database.execSQL(sql4);
            }

        } else if (type == ChangeType.DeleteFolder) {
            // Matches on folder alone, so it removes the folder row and every note row in it.
            String sql = "DELETE FROM notes WHERE folder " + sqlEqualsClause(folder);
            database.execSQL(sql);

            if (keepLogs) {
                String sql5 = "INSERT INTO sync_logs (create_date, folder, action) VALUES (" + now + ", " + sqlQuote(folder) + ", 'DF')";
                database.execSQL(sql5);
            }

        } else if (type == ChangeType.NewNote) {

            String sql = "INSERT INTO notes (folder, filename, create_date, modify_date) VALUES (" + sqlQuote(folder) + ", " +
                    sqlQuote(filename) + ", " + now + ", " + now + ")";
            database.execSQL(sql);

            if (keepLogs) {
                String sql2 = "INSERT INTO sync_logs (create_date, folder, action) VALUES (" + now + ", " + sqlQuote(folder) + ", 'NN')";
                database.execSQL(sql2);
            }

        } else if (type == ChangeType.UpdateNote) {

            // Moves and renames in one statement: the row found by the old folder and filename
            // gets folder2 and filename2.
            String sql = "UPDATE notes SET folder = " + sqlQuote(folder2) + ", filename = " + sqlQuote(filename2) + ", modify_date = " + now + " WHERE folder " + sqlEqualsClause(folder) + " AND filename " + sqlEqualsClause(filename);
            database.execSQL(sql);

            if (keepLogs) {
                String sql2 = "INSERT INTO sync_logs (create_date, folder, filename, folder2, filename2, action) VALUES (" + now + ", " + sqlQuote(folder) + ", " + sqlQuote(filename) + ", " + sqlQuote(folder2) + ", " + sqlQuote(filename2) + ", 'UN')";
                database.execSQL(sql2);
            }

        } else if (type == ChangeType.DeleteNote) {
            String sql = "DELETE FROM notes WHERE folder " + sqlEqualsClause(folder) + " AND filename " + sqlEqualsClause(filename);
            database.execSQL(sql);

            if (keepLogs) {
                String sql3 = "INSERT INTO sync_logs (create_date, folder, filename, action) VALUES (" + now + ", " + sqlQuote(folder) + ", " + sqlQuote(filename) + ", 'DN')";
                database.execSQL(sql3);
            }
        }
    }

    /**
     * Writes a value as a SQL literal and doubles embedded apostrophes: it's becomes 'it''s', and
     * null becomes the bare keyword null.
     */
    String sqlQuote(String s) {
        return (s == null) ? "null" : "'" + s.replaceAll("'", "''") + "'";
    }

    public void close() {
        dbHelper.close();
    }

    // SQLite has no TRUNCATE; an unqualified DELETE empties the table
    public void clearNotes() {
        database.execSQL("DELETE FROM notes");
    }

    public void clearSyncLogs() {
        database.execSQL("DELETE FROM sync_logs");
    }
}
