/*
 * Opens the app's SQLite database and creates three tables: settings as key/value rows, notes
 * keyed by folder and filename, and sync_logs with an autoincrement id. Both creation and upgrade
 * end in migrateV2ToV3. Unless settings already holds exactly one STORAGE_TYPE row, that step
 * tries to move note storage into the external directory and records the new location in settings.
 * migrateV1ToV2 only logs.
 */
package com.evrafen.noteme.v2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrafen.noteme.v2.lib.NoteStorage;

import java.io.File;

public class NoteDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "fastnotedb";
	private static final int DATABASE_VERSION = 3;
	/**
	 * Kept so migrateV2ToV3 can build the lib package's storage helper when it moves storage.
	 */
	private Context context;

	public NoteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs one statement and discards any exception, so each statement is tried on its own and the
	 * caller cannot tell whether it took effect.
	 */
	private void execSql(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.w(NoteDbHelper.class.getName(), "Create database");
		execSql(db, "CREATE TABLE settings("
				+ "varid VARCHAR NOT NULL, vardata TEXT NOT NULL, PRIMARY KEY (varid)"
				+ ");");
		execSql(db, "CREATE TABLE notes("
				+ "folder VARCHAR, filename VARCHAR, create_date INTEGER NOT NULL, modify_date INTEGER NOT NULL, PRIMARY KEY (folder, filename)"
				+ ");");
		execSql(db, "CREATE TABLE sync_logs("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, create_date INTEGER NOT NULL, folder VARCHAR, filename VARCHAR, folder2 VARCHAR, filename2 VARCHAR, "
				+ "action VARCHAR" + ");");
		// On a fresh database the settings table is empty, so the STORAGE_TYPE query returns zero
		// rows and the storage move is tried right away.
		migrateV2ToV3(db, 0, 0);
	}

	/*
	 * migration v1 to v2
	 */
	void migrateV1ToV2(SQLiteDatabase db, int oldv, int newv) {
		Log.w(NoteDbHelper.class.getName(), "db_1_to_2");

		// no migrate
	}

	/*
	 * migration v2 to v3
	 */
	void migrateV2ToV3(SQLiteDatabase db, int oldv, int newv) {
		Log.w(NoteDbHelper.class.getName(), "db_2_to_3");
		// check if DB update required
		// need update:
		// - query not result
		// - the result is not 1 record
		Cursor ocur = null;

		// Migration is needed when the query throws, yields no cursor, or yields a row count other
		// than one; exactly one STORAGE_TYPE row means an earlier run already stored the location.
		boolean doupdate = false;
		try {
			ocur = db.query(false, "settings", new String[] { "vardata" },
					"varid= 'STORAGE_TYPE'", null, null, null, null, null);
			if (ocur != null)
				ocur.moveToFirst();
		} catch (Exception ex) {
			doupdate = true;
		}
		if (ocur == null)
			doupdate = true;
		else {
			if (ocur.getCount() != 1)
				doupdate = true;
			ocur.close();
		}
		if (!doupdate)
			return;

		// doing update
		NoteStorage ns = new NoteStorage(context);

		// if the external dir exists, move the storage into it
		File fdir = new File(ns.getExternalDirPath());
		if (fdir.exists() && fdir.isDirectory()) {
			// Both settings rows are written only when moveStorage returns non-null, so a failed
			// move leaves STORAGE_TYPE absent and the next call of this method tries again.
			if (ns.moveStorage("system", null, fdir.getAbsolutePath()) != null) {
				// if successful, add settings to DB
				execSql(db, "INSERT INTO settings (varid, vardata) VALUES ('STORAGE', '" + ns.getAppDirPath() + "');");
				execSql(db, "INSERT INTO settings (varid, vardata) VALUES ('STORAGE_TYPE', 'system');");
			}
		}
	}

	/**
	 * Both steps test the same condition, so any upgrade runs the logging step and then the
	 * storage check.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(NoteDbHelper.class.getName(), "onUpgrade from " + oldVersion
				+ " to " + newVersion);

		// to v2
		if (oldVersion < newVersion)
			migrateV1ToV2(db, oldVersion, newVersion);
		// to v3
		if (oldVersion < newVersion)
			migrateV2ToV3(db, oldVersion, newVersion);
	}
}
