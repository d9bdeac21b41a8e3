/*
 * Keeps app settings in a SettingsStore and moves text note files between storage roots. The store
 * is held in one field: openDatabase creates and opens it, queryValue, writeSetting and
 * removeSetting use it, and closeDatabase drops it, so those three need openDatabase first.
 * loadSetting and saveSetting wrap that open, use and close sequence for a single value.
 * moveStorage picks the new root from a type string and reads the old root from the STORAGE
 * setting when none is given.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.evrafen.noteme.v2.database.SettingsStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoteStorage {

	private Context context = null;
	private SettingsStore database = null;

	public NoteStorage(Context context) {
		this.context = context;
	}

	/**
	 * Returns dflt both when the store can't be opened and when the setting is absent.
	 */
	public String loadSetting(String settingname, String dflt) {
		String ret = dflt;
		if (openDatabase()) {
			ret = queryValue(settingname, dflt);
			closeDatabase();
		}
		return ret;
	}

	/**
	 * Copies text notes from the old root and its direct subfolders into the new root, then
	 * deletes them and the emptied folders from the old tree. Returns the new path, or null for an
	 * unknown type or any failed step; files already copied stay where they were.
	 */
	public String moveStorage(String type, String extdir, String oldmainstorage) {

		String mainstorage = null;
		// A null type throws here; "internal" resolves to the external-storage path, and any other
		// string yields null.
		if (type.equals("system")) {
			mainstorage = getAppDirPath();
		} else if (type.equals("internal")) {
			mainstorage = getExternalDirPath();
		} else if (type.equals("manual")) {
			mainstorage = extdir;
		}

		// check
		if (mainstorage == null) {
			return null;
		}

		// old storage
		if (oldmainstorage == null) {
			oldmainstorage = loadSetting("STORAGE", getAppDirPath());
		}
		// Paths are compared as plain strings, so one differing only by a trailing slash counts as
		// a different root and is copied.
		if (oldmainstorage.equals(mainstorage)) {
			// no need to move
			return mainstorage;
		}

		// directories
		File srcs = new File(oldmainstorage);
		File dest = new File(mainstorage);

		// create new folder
		try {
			// mkdirs returns false when the folder already exists, so success is judged by the
			// check below, not by its result.
			dest.mkdirs();
		} catch (Exception ex) {
		}
		if (!dest.exists() || !dest.isDirectory()) {
			return null;
		}

		// create folder structure
		File[] folders = srcs.listFiles();
		// A missing old folder holds nothing to move; one that can't be listed fails the move.
		if (folders == null) {
			return srcs.exists() ? null : mainstorage;
		}
		// Only one level of subfolders is recreated; deeper folders are neither created nor
		// copied.
		for (int i = 0; i < folders.length; i++) {
			if (folders[i].isDirectory()) {
				File d = new File(dest, folders[i].getName());
				try {
					d.mkdirs();
				} catch (Exception ex) {
				}
				if (!d.exists() || !d.isDirectory()) {
					return null;
				}
			}
		}

		// copy files
		for (int i = -1; i < folders.length; i++) {
			if (i != -1 && !folders[i].isDirectory()) {
				continue;
			}
			File[] files = null;
			if (i == -1) {
				files = folders;
			} else {
				files = folders[i].listFiles();
			}
			for (int j = 0; j < files.length; j++) {
				File f = files[j];
				if (f.isDirectory()) {
					continue;
				}
				if (!com.evrafen.noteme.v2.database.NoteStorage.isTextFile(f.getName())) {
					continue;
				}
				File s = null;
				File d = null;
				if (i == -1) {
					s = new File(srcs, f.getName());
					d = new File(dest, f.getName());
				} else {
					s = new File(srcs, folders[i].getName() + "/" + f.getName());
					d = new File(dest, folders[i].getName() + "/" + f.getName());
				}
				// on a name clash, pick a free timestamp-based name
				int k = 0;
				// If the target name is taken, tries a name from the current time, then the same
				// with " (1)", " (2)" and so on, ending in .enctxt for encrypted files and .txt
				// otherwise; these renamed copies go into the new root, even for files from
				// subfolders.
				while (d.exists()) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
					String date = formatter.format(new Date()) + (k == 0 ? "" : " (" + String.valueOf(k) + ")") + (com.evrafen.noteme.v2.database.NoteStorage.isEncryptedFile(f.getName()) ? ".enctxt" : ".txt");
					d = new File(dest, date);
					if (d.exists()) {
						k++;
					}
				}
				// A failed copy aborts with null; copies already made stay in the new root, and no
				// old file has been deleted yet.
				if (!FileUtils.copyFile(s, d)) {
					return null;
				}
				d.setLastModified(s.lastModified());
			}
		}

		// copy directory dates
		for (int i = 0; i < folders.length; i++) {
			if (folders[i].isDirectory()) {
				File s = new File(srcs, folders[i].getName());
				File d = new File(dest, folders[i].getName());
				d.setLastModified(s.lastModified());
			}
		}

		// delete old directories and the files that were copied; the rest stays in place
		for (int i = 0; i < folders.length; i++) {
			// Only text files are deleted, so a folder still holding other files stays, as its
			// delete fails quietly.
			if (folders[i].isDirectory()) {
				File[] files = folders[i].listFiles();
				for (int j = 0; j < files.length; j++) {
					File f = files[j];
					if (!f.isDirectory() && com.evrafen.noteme.v2.database.NoteStorage.isTextFile(f.getName())) {
						try {
							f.delete();
						} catch (Exception ex) {
						}
					}
				}
				try {
					folders[i].delete();
				} catch (Exception ex) {
				}
			} else if (com.evrafen.noteme.v2.database.NoteStorage.isTextFile(folders[i].getName())) {
				try {
					folders[i].delete();
				} catch (Exception ex) {
				}
			}

		}
		try {
			// Removes the old root only when everything in it was deleted; otherwise the call does
			// nothing.
			srcs.delete();
		} catch (Exception ex) {
		}

		return mainstorage;
	}

	public void saveSetting(String settingname, String settingvalue) {
		if (openDatabase()) {
			writeSetting(settingname, settingvalue);
			closeDatabase();
		}
	}

	public void removeSetting(String settingname) {
		database.deleteSetting(settingname);
	}

	/**
	 * Each call replaces the field with a new SettingsStore; an exception from open leaves that
	 * unopened store in place and returns false.
	 */
	public boolean openDatabase() {
		boolean ret = true;
		database = new SettingsStore(context);
		try {
			database.open();
		} catch (Exception ex) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns dflt when the query throws, the cursor is null, or it holds anything but exactly one
	 * row; otherwise the "vardata" column.
	 */
	public String queryValue(String settingname, String dflt) {
		String ret = dflt;
		Cursor c = null;
		try {
			c = database.getSetting(settingname);
		} catch (Exception ex) {
			return ret;
		}
		if (c != null && c.getCount() == 1) {
			ret = c.getString(c.getColumnIndex("vardata"));
			c.close();
			return ret;
		}
		if (c != null) {
			c.close();
		}
		return ret;
	}

	public void closeDatabase() {
		// The null check lets it be called again after a close, or when no store was opened.
		if (database != null) {
			database.close();
		}
		database = null;
	}

	/**
	 * Both root paths end in "/fastnote", under app-private files or external storage.
	 */
	public String getAppDirPath() {
		return context.getFilesDir().toString() + "/fastnote";
	}

	public String getExternalDirPath() {
		return Environment.getExternalStorageDirectory().toString() + "/fastnote";
	}

	/**
	 * Deleting first keeps at most one row per name, which queryValue's single-row check depends
	 * on.
	 */
	public void writeSetting(String settingname, String settingvalue) {
		database.deleteSetting(settingname);
		database.saveSetting(settingname, settingvalue);
	}

}
