/*
 * Stores notes as .txt and .enctxt files under a storage directory whose path comes from the
 * STORAGE setting, in the root or in subfolders, with a .Trash folder for deleted notes. Most
 * public operations first resolve that directory through getStorageDir, which may also request
 * storage permissions, and then work on the files directly. On failure they return false or null
 * and usually leave a localized explanation in message. Reads go through readNoteFile, which fills
 * a Note and decrypts .enctxt content with CipherHelper; saves and moves pick file names from the
 * title or a timestamp. When syncEnabled is set, moves, saves, deletes and folder changes are also
 * queued with SyncClient.
 */
package com.evrafen.noteme.v2.database;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrafen.noteme.v2.R;
import com.evrafen.noteme.v2.lib.CipherHelper;
import com.evrafen.noteme.v2.lib.DrawerItem;
import com.evrafen.noteme.v2.lib.DrawerItemComparator;
import com.evrafen.noteme.v2.lib.Note;
import com.evrafen.noteme.v2.lib.Sha1Util;
import com.evrafen.noteme.v2.lib.SyncClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteStorage {
	private Context context;
	/**
	 * Used only for permission requests in getStorageDir and by RestartAppTask; when it is null,
	 * no permission check is made.
	 */
	Activity activity;
	/**
	 * Localized text of the last failure; most public operations reset it to null on entry and set
	 * it before returning false or null.
	 */
	public String message = null;
	/**
	 * When true, successful moves, saves, deletes and folder changes are also queued through
	 * SyncClient.
	 */
	boolean syncEnabled = false;
	/**
	 * Polled by scanFolder before each file and subfolder; searchNotes resets it to false on
	 * entry, so setting it only stops a search that is already running.
	 */
	public boolean cancelled = false;
	/**
	 * Number of notes the current search has accepted; scanFolder stops adding once this reaches
	 * maxResult.
	 */
	protected int resultCount = 0;

	public NoteStorage(final Context context, final Activity activity) {
		this.context = context;
		this.activity = activity;

	}

	/**
	 * Reads folder/filename under durl into note and returns the text with CRLF turned into LF, or
	 * returns null with message set. The hash is taken over the raw file bytes before decryption.
	 * The title is the text up to the first newline, so "Shopping\nmilk" gives the title
	 * "Shopping".
	 */
	private String readNoteFile(File durl, String folder, String filename,
			Note note, String password) {
		File fsrc = new File(durl, folder == null ? filename : folder + "/"
				+ filename);
		if (!fsrc.exists()) {
			message = context.getString(R.string.err_cannot_read_file);
			return null;
		}

		// init note
		note.folder = folder;
		// Every field is reset before the read, so after a later failure the note still carries
		// its name, dates and encryption flag; both dates come from the file's last-modified time.
		note.filename = filename;
		note.title = null;
		note.encrypted = isEncryptedFile(note.filename);
		note.failed = false;
		note.createDate = new Date(fsrc.lastModified());
		note.modifyDate = new Date(fsrc.lastModified());
		note.hash = null;
		note.password = password;

		// read file
		byte[] fb = null;
		String s;
		try {
			fb = new byte[(int) fsrc.length()];
			FileInputStream fi = new FileInputStream(fsrc);
			fi.read(fb, 0, fb.length);
			fi.close();

			// calc hash value
			try {
				note.hash = Sha1Util.sha1Hex(fb);
			} catch (Exception ex) {
				note.hash = null;
			}

			// An encrypted note with no password, or one that fails verification, is marked
			// failed; other read errors leave failed as false.
			if (note.encrypted) {
				CipherHelper cipher = new CipherHelper();
				if (password == null
						|| (fb = cipher.verifyAndDecrypt(password, fb)) == null) {
					message = context.getString(R.string.err_cannot_decode_file);
					note.failed = true;
					return null;
				}
			}

			s = bytesToText(fb);
		} catch (Exception ex) {
			message = context.getString(R.string.err_cannot_read_file);
			return null;
		}

		int pos = s.indexOf("\n");
		note.title = s.substring(0, pos == -1 ? s.length() : pos);
		return s;
	}

	/**
	 * Decodes with the platform default charset, trims surrounding whitespace and turns CRLF into
	 * LF; textToBytes does the reverse.
	 */
	private String bytesToText(byte[] bl) {
		return (new String(bl, 0, bl.length)).trim().replaceAll("\r\n", "\n");
	}

	/**
	 * Depth 0 is the storage root: its files are checked first, then each subfolder is scanned at
	 * depth 1, where only files are checked. The search therefore reaches one level of subfolders,
	 * .Trash included. It returns false only when cancelled; reaching maxResult returns true with
	 * the list as it stands.
	 */
	private boolean scanFolder(int depth, final String password, List alist,
			File durl, String folder, String filter, final int maxResult) {
		// read entries
		File fd = new File(durl, folder == null ? "" : folder);
		File[] list = fd.listFiles();

		// self scan
		if (depth <= 1) {
			for (int i = 0; i < list.length; i++) {
				if (cancelled)
					return false;
				if(resultCount >= maxResult)
					return true;

				if (list[i].isFile() && isTextFile(list[i].getName())) {
					Note nx = new Note();
					String sx = readNoteFile(durl, folder, list[i].getName(), nx,
							password);
					// filter is expected in upper case and the text is upper-cased with the
					// default locale before matching; an empty filter matches every note that
					// could be read.
					if (sx != null && (!nx.encrypted || !nx.failed)
							&& sx.toUpperCase().indexOf(filter) >= 0) {
						alist.add(nx);
						resultCount++;
					}
				}
			}
		}

		// self sub-scan
		if (depth <= 0) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isDirectory()) {
					if (cancelled)
						return false;
					// Only the subfolder's name is passed as folder, relative to durl, which works
					// because the recursion stops at depth 1.
					if (!scanFolder(depth + 1, password, alist, durl, list[i]
							.getName(), filter, maxResult))
						return false;
				}
			}
		}
		return true;
	}

	public static boolean isTextFile(String fname) {
		fname = fname.toLowerCase(Locale.getDefault());
		return fname.endsWith(".txt") || fname.endsWith(".enctxt");
	}

	public static boolean isEncryptedFile(String fname) {
		fname = fname.toLowerCase(Locale.getDefault());
		return fname.endsWith(".enctxt");
	}

	/**
	 * Trims, turns LF into CRLF and encodes with the platform default charset, so "a\nb" is stored
	 * as "a\r\nb".
	 */
	private byte[] textToBytes(String s) {
		return s.trim().replaceAll("\n", "\r\n").getBytes();
	}

	/**
	 * Drops dots, forward slashes, every "NUL" in any case, question marks and colons, then cuts
	 * the result to 60 characters; for example "Null: v1.2?" becomes "l v12".
	 */
	private String sanitizeFileName(String s) {
		s = s.replaceAll("\\.", "").replaceAll("[\\/]", "");
		s = s.replaceAll("(?i)NUL", "").replaceAll("\\?", "").replaceAll(":",
				"");
		if (s.length() > 60)
			s = s.substring(0, 60);
		return s;
	}

	/**
	 * Counts entries whose names pass isTextFile without checking that they are files; a null
	 * directory gives 0.
	 */
	public int countNotes(File furl) {
		int cnt = 0;
		if (furl != null) {
			File[] filelist = furl.listFiles();
			for (int i = 0; i < filelist.length; i++)
				if (isTextFile(filelist[i].getName()))
					cnt++;
		}
		return cnt;
	}

	/**
	 * Resolves the STORAGE setting, with the app directory as the default, creates the directory
	 * if needed and returns it, or returns null if it still is not a directory. On Android 6.0 and
	 * later, when an activity is present and write permission is missing, it starts RestartAppTask
	 * if a rationale should be shown, or else asks for both storage permissions. The request does
	 * not block, so this call carries on with the current permission state.
	 */
	public File getStorageDir() {

		com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage(context);
		String sdir = ns.loadSetting("STORAGE", ns.getAppDirPath());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity != null
					&& context.checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (activity.shouldShowRequestPermissionRationale(
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					new RestartAppTask(this).execute();
				} else {
					// No explanation needed; request the permission
					activity.requestPermissions(
							new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1);
				}
			}
		}
		File furl = new File(sdir);
		try {
			furl.mkdirs();
		} catch (Exception ex) {
		}

		// return null if storage not available
		if (!furl.exists() || !furl.isDirectory()) {
			return null;
		}

		return furl;
	}


	/**
	 * Moves a note into folder targetFolder, or into the root when targetFolder is null. If the
	 * target name is taken, a new name is chosen and written to note.filename; note.folder is left
	 * unchanged.
	 */
	public boolean moveNote(Note note, String targetFolder) {
		message = null;
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}

		// rename
		File fsrc = new File(durl, note.folder == null ? note.filename
				: note.folder + "/" + note.filename);

		// target file, renamed while the name is taken
		File ftar = new File(durl, targetFolder == null ? note.filename : targetFolder + "/"
				+ note.filename);

		// Candidate names use the sanitized title for titled plain notes and the current timestamp
		// otherwise, with " (i)" added from the second try on; for example, the title "Shop" with
		// Shop.txt taken gives "Shop (1).txt". The first candidate is the title name even when the
		// note's current name differs.
		int i = 0;
		while (ftar.exists()) {
			// warning: length of filename, this may exceed in filesystem
			String fbody;
			String fname;
			if (note.title != null && note.title.length() != 0
					&& !note.encrypted) {
				fbody = sanitizeFileName(note.title);
				fname = fbody
						+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
						+ ".txt";
			} else {
				fbody = (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale
						.getDefault())).format(new Date());
				fname = fbody
						+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
						+ (note.encrypted ? ".enctxt" : ".txt");
			}

			// open file and check
			ftar = new File(durl, targetFolder == null ? fname : targetFolder + "/" + fname);
			if (ftar.exists())
				i++;
			else
				note.filename = fname;
		}

		if (!fsrc.renameTo(ftar)) {
			message = context.getString(R.string.err_move_file);
			return false;
		}

		// The queued update takes the old folder and name from fsrc and the new ones from
		// targetFolder and ftar.
		if (syncEnabled) {
			SyncClient sc = new SyncClient(context);
			sc.queueNoteUpdate(true, null, note.folder, fsrc.getName(), targetFolder,
					ftar.getName());
			sc.closeStore();
		}
		return true;
	}

	/**
	 * Writes newContent and, every time it is called, names the file to match the current title.
	 */
	public boolean saveNote(Note note, String newContent, String password) {
		message = null;
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}
		// The note's folder is created first so the new or renamed file has a place to go; a
		// mkdirs failure is ignored here and shows up when the file is written.
		File fdir = new File(durl, note.folder == null ? "" : note.folder);
		try {
			fdir.mkdirs();
		} catch (Exception ex) {
		}

		boolean isNew = false;
		byte[] fb = null;
		File ftar = null;
		// For a new note an empty file is created to claim the name. If that fails, one retry uses
		// a timestamp name (timestampName set); a second failure gives up.
		if (note.filename == null) {
			isNew = true;

			// create new file
			boolean timestampName = false;
			int i = 0;
			while (note.filename == null) {
				// warning: length of filename, this may exceed in filesystem
				String fbody;
				String fname;
				// Encrypted, untitled or retried notes get a yyyy-MM-dd-HH-mm-ss name with .enctxt
				// or .txt; titled plain notes get the sanitized title plus .txt, with " (i)" added
				// once a name is taken.
				if (timestampName || note.title == null
						|| note.title.length() == 0 || note.encrypted) {
					fbody = (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale
							.getDefault())).format(new Date());
					fname = fbody
							+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
							+ (note.encrypted ? ".enctxt" : ".txt");
				} else {
					fbody = sanitizeFileName(note.title);
					fname = fbody
							+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
							+ ".txt";
				}

				// open file and check
				ftar = new File(fdir, fname);
				if (ftar.exists()) {
					i++;
					continue;
				}

				note.filename = fname;

				try {
					(new FileOutputStream(ftar)).close();
				} catch (Exception ex) {
					if (timestampName) {
						message = context
								.getString(R.string.err_cannot_create_file);
						return false;
					}
					note.filename = null;
					timestampName = true;
				}
			}
		} else {
			// rename
			File fsrc = new File(fdir, note.filename);
			// The name is cleared so the loop below picks one again from the current title; fsrc
			// keeps the old file to rename from.
			note.filename = null;

			boolean timestampName = false;
			int i = 0;
			while (note.filename == null) {
				// warning: length of filename, this may exceed in filesystem
				String fbody;
				String fname;
				// Encrypted and untitled notes get a fresh timestamp name on each save, so their
				// file is renamed every time unless two saves fall within the same second.
				if (timestampName || note.title == null
						|| note.title.length() == 0 || note.encrypted) {
					fbody = (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale
							.getDefault())).format(new Date());
					fname = fbody
							+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
							+ (note.encrypted ? ".enctxt" : ".txt");
				} else {
					fbody = sanitizeFileName(note.title);
					fname = fbody
							+ (i == 0 ? "" : " (" + String.valueOf(i) + ")")
							+ ".txt";
				}

				// open file and check; the note's own file is not taken
				ftar = new File(fdir, fname);
				if (ftar.exists() && !ftar.equals(fsrc)) {
					i++;
					continue;
				}

				note.filename = fname;
				try {
					// Once a name is assigned the loop ends after this call; the timestamp retry
					// runs only if renameTo throws.
					fsrc.renameTo(ftar);
				} catch (Exception ex) {
					if (timestampName) {
						message = context
								.getString(R.string.err_cannot_open_file);
						return false;
					}
					note.filename = null;
					timestampName = true;
				}
			}
		}

		FileOutputStream fio = null;
		try {
			if (note.encrypted) {
				CipherHelper cipher = new CipherHelper();
				// Encrypted notes need a password; a null password or failed encryption writes
				// nothing and leaves the file as it was.
				if (password == null
						|| (fb = cipher.encryptAndSign(password,
								textToBytes(newContent))) == null) {
					message = context.getString(R.string.err_cannot_encode_file);
					return false;
				}
			} else
				fb = textToBytes(newContent);
			// ftar is the claimed or renamed file, and opening it without append replaces its
			// whole content.
			fio = new FileOutputStream(ftar);
			fio.write(fb);
			fio.close();
		} catch (Exception ex) {
			message = context.getString(R.string.err_cannot_open_file);
			// Closes the stream if it was opened before the failure; errors from close are
			// ignored.
			try {
				if (fio != null)
					fio.close();
			} catch (Exception ex2) {
			}
			return false;
		}

		if (syncEnabled) {
			SyncClient sc = new SyncClient(context);
			// A new note is queued by folder only; an edit is queued as an update whose old and
			// new folder and name are both the final values.
			if (isNew)
				sc.queueNewNote(true, null, note.folder);
			else
				sc.queueNoteUpdate(true, null, note.folder, note.filename,
						note.folder, note.filename);
			sc.closeStore();
		}

		return true;
	}

	/**
	 * Returns true without doing anything when note or its filename is null. With toTrash the note
	 * is moved into .Trash through moveNote, which may rename it on a clash. Otherwise the file is
	 * deleted, and a failed delete returns false with message left null.
	 */
	public boolean deleteNote(Note note, boolean toTrash) {
		if (note != null && note.filename != null) {

			if (toTrash)
				return moveNote(note, ".Trash");

			message = null;
			File durl = getStorageDir();
			if (durl == null) {
				message = context.getString(R.string.err_cannot_find_storage);
				return false;
			}

			File fdel = new File(durl, note.folder == null ? note.filename
					: note.folder + "/" + note.filename);
			try {
				if (!fdel.delete())
					return false;
			} catch (Exception ex) {
				return false;
			}

			if (syncEnabled) {
				SyncClient sc = new SyncClient(context);
				sc.queueNoteDelete(true, note.folder, note.filename);
				sc.closeStore();
			}
		}
		return true;
	}

	public boolean renameFolder(String srcName, String tarName) {
		message = null;
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}
		// Only tarName is checked for separators and dot names; srcName only has to be non-null.
		// Any failed rename, whatever the cause, is reported as the folder already existing.
		if (srcName == null || tarName == null || tarName.indexOf('/') >= 0
				|| tarName.indexOf('\\') >= 0 || tarName.equals(".")
				|| tarName.equals("..")) {
			message = context.getString(R.string.err_folder_name_invalid);
			return false;
		}
		File fsrc = new File(durl, srcName);
		File ftar = new File(durl, tarName);
		if (!fsrc.renameTo(ftar)) {
			message = context.getString(R.string.err_folder_exists);
			return false;
		}

		if (syncEnabled) {
			SyncClient sc = new SyncClient(context);
			sc.queueFolderRename(true, srcName, tarName);
			sc.closeStore();
		}

		return true;
	}

	/**
	 * Searches note text without regard to case across the root and one level of subfolders,
	 * stopping after maxResult matches. Returns null when storage is missing or the search was
	 * cancelled; keyword must not be null.
	 */
	public Note[] searchNotes(String keyword, final int maxResult) {
		message = null;

		// check directory [failure]
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}

		cancelled = false;
		resultCount = 0;

		// db check master pass
		com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage(context);
		ns.openDatabase();
		// The master password is used for decryption only when ONE_PASSWD is something other than
		// "0"; otherwise encrypted notes cannot be read and are left out of the results.
		boolean passed = !ns.queryValue("ONE_PASSWD", "0").equals("0");
		String password = passed ? ns.queryValue("MASTER_PASSWD", null) : null;

		// get set theme
		String syst = ns.queryValue("GLOBAL_THEME", "red");

		ns.closeDatabase();

		List alist = new ArrayList();
		if (scanFolder(0, password, alist, durl, null, keyword.toUpperCase(),
				maxResult)) {
			Note[] llist = new Note[alist.size()];
			alist.toArray(llist);
			context.getTheme();
			int norColor, encColor, badColor;
			// Any theme other than "dark" uses the red color set.
			if (syst.equals("dark")) {
				norColor = context.getResources().getColor(
						R.color.list_textcolor_normal_dark);
				encColor = context.getResources().getColor(
						R.color.list_textcolor_crypt_dark);
				badColor = context.getResources().getColor(
						R.color.list_textcolor_fail_dark);
			} else {
				norColor = context.getResources().getColor(
						R.color.list_textcolor_normal_red);
				encColor = context.getResources().getColor(
						R.color.list_textcolor_crypt_red);
				badColor = context.getResources().getColor(
						R.color.list_textcolor_fail_red);
			}
			for (int i = 0; i < llist.length; i++) {
				llist[i].colorNormal = norColor;
				llist[i].colorCrypt = encColor;
				llist[i].colorFail = badColor;
				llist[i].passwordProtected = passed;
			}
			return llist;
		}
		return null;
	}

	/**
	 * Lists the notes directly inside folder, or the root when folder is null, sorted by comp when
	 * one is given. A missing folder yields an empty array; a path that is not a directory yields
	 * null with message set.
	 */
	public Note[] listNotes(String folder, Comparator comp) {
		message = null;
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}
		// .Trash is created on each listing so that moving a note to the trash has an existing
		// folder to rename into.
		File ft = new File(durl, ".Trash");
		if (!ft.exists())
			try {
				ft.mkdirs();
			} catch (Exception ex) {
			}

		// list entries
		File fd = new File(durl, folder == null ? "" : folder);
		if (!fd.exists())
			return new Note[0];
		if (!fd.isDirectory()) {
			message = String
					.format(context.getString(R.string.err_not_a_folder), folder);
			return null;
		}
		File[] list = fd.listFiles();
		// The first pass counts matching files to size the array exactly; the second pass fills it
		// from the same list in the same order.
		int tc = 0;
		for (int i = 0; i < list.length; i++)
			if (list[i].isFile() && isTextFile(list[i].getName()))
				tc++;
		Note[] narr = null;
		int i2 = 0;

		// db check master pass
		com.evrafen.noteme.v2.lib.NoteStorage ns = new com.evrafen.noteme.v2.lib.NoteStorage(context);

		context.getTheme();
		int norColor = 0, encColor = 0, badColor = 0;
		ns.openDatabase();
		String syst = ns.queryValue("GLOBAL_THEME", "red");
		boolean passed = !ns.queryValue("ONE_PASSWD", "0").equals("0");
		String password = passed ? ns.queryValue("MASTER_PASSWD", null) : null;
		ns.closeDatabase();
		if (syst.equals("dark")) {
			norColor = context.getResources().getColor(
					R.color.list_textcolor_normal_dark);
			encColor = context.getResources().getColor(
					R.color.list_textcolor_crypt_dark);
			badColor = context.getResources().getColor(
					R.color.list_textcolor_fail_dark);
		} else {
			norColor = context.getResources().getColor(
					R.color.list_textcolor_normal_red);
			encColor = context.getResources().getColor(
					R.color.list_textcolor_crypt_red);
			badColor = context.getResources().getColor(
					R.color.list_textcolor_fail_red);
		}

		// read entries
		narr = new Note[tc];
		for (int i = 0; i < list.length; i++) {
			if (list[i].isFile() && isTextFile(list[i].getName())) {
				narr[i2] = new Note();
				// The return value is ignored, so a note that cannot be read or decrypted still
				// appears, carrying whatever readNoteFile set, such as failed = true.
				readNoteFile(durl, folder, list[i].getName(), narr[i2], password);
				narr[i2].colorNormal = norColor;
				narr[i2].colorCrypt = encColor;
				narr[i2].colorFail = badColor;
				narr[i2].passwordProtected = passed;
				i2++;
			}
		}
		if (comp != null)
			Arrays.sort(narr, comp);
		return narr;
	}

	public String readNote(Note note, String password) {
		message = null;
		File durl = getStorageDir();
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}
		return readNoteFile(durl, note.folder, note.filename, note, password);
	}

	/**
	 * Returns a root entry followed by one entry per folder other than .Trash (compared without
	 * regard to case), each with its note count, sorted by DrawerItemComparator.
	 */
	public ArrayList listFolders() {
		message = null;
		File durl = getStorageDir();
		// check directory [failure]
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}
		File[] list = durl.listFiles();
		// listFiles gives null when the directory cannot be read, and that is reported the same
		// way as missing storage.
		if (list == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}

		// count folders
		int fcnt = 1;
		for (int i = 0; i < list.length; i++)
			if (list[i].isDirectory()
					&& list[i].getName().compareToIgnoreCase(".Trash") != 0)
				fcnt++;

		ArrayList folders = new ArrayList();
		folders.add(new DrawerItem(null, countNotes(durl), 0));
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()
					&& list[i].getName().compareToIgnoreCase(".Trash") != 0)
				folders.add(new DrawerItem(list[i].getName(),
						countNotes(list[i]), 1));
		}
		Collections.sort(folders, new DrawerItemComparator());
		return folders;
	}

	/**
	 * Returns true whenever storage is found, even if some deletes fail, and queues nothing for
	 * sync.
	 */
	public boolean emptyTrash() {
		message = null;
		File durl = getStorageDir();
		// check directory [failure]
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}
		File ftrash = new File(durl, ".Trash");
		File[] list = ftrash.listFiles();
		// Only files are removed; subfolders inside the trash stay. A missing trash is empty.
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isFile())
				list[i].delete();
		}
		return true;
	}

	/**
	 * Returns display names for all folders except .Trash and topic, both compared without regard
	 * to case, plus the home entry only when topic is non-null. For example, topic "work" with
	 * folders Work and Ideas gives the home entry and Ideas, in DrawerItemComparator order.
	 */
	public String[] getFolderNames(String topic) {
		message = null;
		File durl = getStorageDir();
		// check directory [failure]
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return null;
		}
		File[] list = durl.listFiles();

		// count
		int fcnt = 1;
		for (int i = 0; i < list.length; i++)
			if (list[i].isDirectory()
					&& list[i].getName().compareToIgnoreCase(".Trash") != 0)
				if (topic == null
						|| list[i].getName().compareToIgnoreCase(topic) != 0)
					fcnt++;

		// scan
		ArrayList folders = new ArrayList();
		if (topic != null)
			folders.add(new DrawerItem(null, 0, 0));
		for (int i = 0; i < list.length; i++)
			if (list[i].isDirectory()
					&& list[i].getName().compareToIgnoreCase(".Trash") != 0
					&& (topic == null || list[i].getName().compareToIgnoreCase(
					topic) != 0))
				folders.add(new DrawerItem(list[i].getName(),
						countNotes(list[i]), 1));
		Collections.sort(folders, new DrawerItemComparator());

		// put into array
		String[] sarr = new String[folders.size()];
		for (int j = 0; j < folders.size(); j++) {
			// An entry whose type is 0 is shown as the nd_home string instead of its title.
			if (((DrawerItem) folders.get(j)).type == 0)
				sarr[j] = context.getResources().getString(R.string.nd_home);
			else
				sarr[j] = ((DrawerItem) folders.get(j)).title;
		}
		return sarr;
	}

	public boolean createFolder(String name) {
		message = null;
		File durl = getStorageDir();
		// check directory [failure]
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}
		// Rejects null, names containing a slash or backslash, "." and ".."; an empty name passes,
		// but mkdirs on the existing root returns false and gives the folder-exists message.
		if (name == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| name.equals(".") || name.equals("..")) {
			message = context.getString(R.string.err_folder_name_invalid);
			return false;
		}
		if (!new File(durl, name).mkdirs()) {
			message = context.getString(R.string.err_folder_exists);
			return false;
		}

		if (syncEnabled) {
			SyncClient sc = new SyncClient(context);
			sc.queueNewFolder(true, name);
			sc.closeStore();
		}

		return true;
	}

	public boolean deleteFolder(String name) {
		message = null;
		File durl = getStorageDir();
		// check directory [failure]
		if (durl == null) {
			message = context.getString(R.string.err_cannot_find_storage);
			return false;
		}
		if (name == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
				|| name.equals(".") || name.equals("..")) {
			message = context.getString(R.string.err_folder_name_invalid);
			return false;
		}
		File fdir = new File(durl, name);
		// File.delete removes only empty directories, so a folder with any entry left, or a path
		// that is not a folder, gets the not-empty message.
		if (!fdir.isDirectory() || !fdir.delete()) {
			message = context.getString(R.string.err_folder_notempty);
			return false;
		}

		if (syncEnabled) {
			SyncClient sc = new SyncClient(context);
			sc.queueFolderDelete(true, name);
			sc.closeStore();
		}

		return true;
	}
}
