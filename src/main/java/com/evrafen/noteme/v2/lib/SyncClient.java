/*
 * Talks to a sync server and manages the device's sync account. Each request method builds a JSON
 * body, posts it to the server address plus a path, reads the whole reply as one JSON object and
 * branches on its "E" code, putting a localized text in errorMessage on failure. Account methods
 * pair the Android account of this type with token and subscription settings kept through
 * NoteStorage. The constructor opens a NoteStore that stays open until closeStore is called, and
 * the queue methods write pending changes into it.
 */
package com.evrafen.noteme.v2.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import com.evrafen.noteme.v2.R;
import com.evrafen.noteme.v2.database.NoteStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class SyncClient {
	Context context;
	NoteStore store;
	/**
	 * Read once in the constructor, so a later saveAccount or clearAccount call on this instance
	 * leaves it unchanged and the queue methods keep their earlier behavior.
	 */
	boolean accountLinked;
	/**
	 * Base address of the sync server, from the SYNC_SERVER setting.
	 */
	String server;
	
	/**
	 * Holds the last failure text, but not every method clears it first, so it may still hold a
	 * message from an earlier call.
	 */
	public String errorMessage;
	/**
	 * Only getAccountInfo writes this; the other requests keep the server code in a local variable
	 * of the same name.
	 */
	public int errorCode;
	
	public SyncClient(Context context) {
		this.context = context;
		// The store opened here is shared by every queue method and must be closed with
		// closeStore.
		store = new NoteStore(context);
		store.open();
		accountLinked = hasAccount();
		server = new NoteStorage(context).loadSetting("SYNC_SERVER", "https://sync.example/fastnote");
	}
	
	public boolean hasAccount() {
		return AccountManager.get(context).getAccountsByType("com.evrafen.noteme.v2").length != 0;
	}
	
	/**
	 * Adds an account only when none of this type exists, so when one is already present the given
	 * name is not used, while the token is still replaced.
	 */
	public void saveAccount(String name, String token) {
		AccountManager manager = AccountManager.get(context);

		if(manager.getAccountsByType("com.evrafen.noteme.v2").length == 0) {
			Account account = new Account(name, "com.evrafen.noteme.v2");
			manager.addAccountExplicitly(account, null, null);			
		}

		NoteStorage store = new NoteStorage(context);
		store.openDatabase();
		store.writeSetting("SYNC_TOKEN", token);
		// Removing the version and the free and premium dates means none of them keeps a value
		// stored before this token was written.
		store.removeSetting("SYNC_VERSION");
		store.removeSetting("SYNC_FREE_UNTIL");
		store.removeSetting("SYNC_PREMIUM_UNTIL");
		store.closeDatabase();
	}
	/**
	 * Undoes saveAccount and also wipes local notes and sync logs, through a separate NoteStore
	 * instance rather than the shared one.
	 */
	public void clearAccount() {
		AccountManager manager = AccountManager.get(context);
		
		Account [] accounts = manager.getAccountsByType("com.evrafen.noteme.v2");
		if(accounts.length > 0) {
			for(int i=0;i<accounts.length;i++) {
				manager.removeAccount(accounts[i], null, null);
			}
		}
		NoteStorage store = new NoteStorage(context);
		store.openDatabase();
		store.removeSetting("SYNC_TOKEN");
		store.removeSetting("SYNC_VERSION");
		store.removeSetting("SYNC_FREE_UNTIL");
		store.removeSetting("SYNC_PREMIUM_UNTIL");
		store.closeDatabase();

		NoteStore s = new NoteStore(context);
		s.open();
		s.clearNotes();
		s.clearSyncLogs();
		s.close();		
		
	}
	
	/**
	 * Returns a Range whose start comes from "F" and end from "P" only when the server answers
	 * with code 0, and null for any other code or any exception.
	 */
	public Range requestNewOrder(String token, String package_type) {

		Range range = null;

		try {
			JSONObject message = new JSONObject();
			message.put("token", token);
			message.put("type", package_type);

			URL address = new URL(server + "/account/neworder");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			wr.write(message.toString());
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer output = new StringBuffer();
			while((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(output.toString());
			int errorCode = response.getInt("E");

			if(errorCode == 0) {
				range = new Range();
				range.start = response.getInt("F");
				range.end = response.getInt("P");
				return range;
			} else if(errorCode == 1) {
				this.errorMessage =context.getString(R.string.err);
			} else {
				this.errorMessage =context.getString(R.string.err);
			}

		} catch (Exception e) {
			this.errorMessage = context.getString(R.string.sync_err_internet);
		} 		
		return null;
	}
	
	/**
	 * Non-zero server codes return false without setting errorMessage; only an exception sets it.
	 */
	public boolean removeDevice(String token) {
		boolean success = true;

		try {
			JSONObject message = new JSONObject();
			message.put("token", token);

			URL address = new URL(server + "/signin/deldevice");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			wr.write(message.toString());
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer output = new StringBuffer();
			while((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(output.toString());
			int errorCode = response.getInt("E");

			if(errorCode == 0) {
				success = true;
			} else if(errorCode == 1) {
				success = false;
			} else {
				success = false;
			}

		} catch (Exception e) {
			success = false;
			this.errorMessage = context.getString(R.string.sync_err_internet);
		} 
		
		return success;
	}

	/**
	 * Sends the email, phone, the device's ANDROID_ID and the UI language, and returns the token
	 * in "T" or null with errorMessage set.
	 */
	public String signIn(String email, String phone) {
		String token = null;
		// Cleared first so a caller can tell a null token from a fresh failure by checking
		// errorMessage.
		this.errorMessage = null;

		try {
			String locale = context.getResources().getConfiguration().locale.getLanguage();

			JSONObject message = new JSONObject();
			message.put("email", email);
			message.put("phone", phone);
			message.put("id", android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			message.put("locale", locale);

			URL address = new URL(server + "/signin/index");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			wr.write(message.toString());
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer output = new StringBuffer();
			while((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(output.toString());
			int errorCode = response.getInt("E");

			if(errorCode == 0) {
				token = response.getString("T");
			} else if(errorCode == 1) {
				this.errorMessage =context.getString(R.string.sync_err_email);
			} else if(errorCode == 2) {
				this.errorMessage =context.getString(R.string.sync_err_phone);
			} else {
				this.errorMessage =context.getString(R.string.err);
			}
		} catch (Exception e) {
			this.errorMessage = context.getString(R.string.sync_err_internet);
		}

		return token;
	}

	/**
	 * Unlike the other requests, stores the server code in the errorCode field so callers can
	 * inspect it; it is reset to 0 first, so a network failure leaves it 0 while errorMessage
	 * holds the connection error.
	 */
	public Range getAccountInfo(String token) {
		
		this.errorCode = 0;
		Range range = null;
		
		try {
			JSONObject message = new JSONObject();
			message.put("token", token);

			URL address = new URL(server + "/account/info");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			wr.write(message.toString());
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer output = new StringBuffer();
			while((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(output.toString());
			this.errorCode = response.getInt("E");

			if(this.errorCode == 0) {
				range = new Range();
				range.start = response.getInt("F");
				range.end = response.getInt("P");
				return range;
			} else if(this.errorCode == 1) {
				this.errorMessage =context.getString(R.string.err);
			} else {
				this.errorMessage =context.getString(R.string.err);
			}
		} catch (Exception e) {
			this.errorMessage = context.getString(R.string.sync_err_internet);
		}

		return range;
	}

	/**
	 * Sends the same identity as signIn plus the confirmation code, device maker and model,
	 * timezone and language, and returns the token in "T" on success.
	 */
	public String registerDevice(String email, String phone, String code) {
		String token = null;

		try {
			TimeZone tz = Calendar.getInstance().getTimeZone();
			// Converts the raw offset from milliseconds to minutes; a zone three hours ahead of
			// UTC gives 10800000 ms, which becomes 180.
			int offset = tz.getRawOffset()/1000/60;
			// Reflects whether the zone observes daylight time at all, not whether it is in effect
			// now.
			int dls = (tz.useDaylightTime() ? 1 : 0);
			String locale = context.getResources().getConfiguration().locale.getLanguage();

			JSONObject message = new JSONObject();
			message.put("email", email);
			message.put("phone", phone);
			message.put("id", android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			message.put("code", code);
			message.put("manuf", Build.MANUFACTURER);
			message.put("model", Build.MODEL);
			message.put("timezone", offset);
			message.put("dls", dls);
			message.put("locale", locale);

			URL address = new URL(server + "/signin/newdevice");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json");

			BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
			wr.write(message.toString());
			wr.flush();
			wr.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer output = new StringBuffer();
			while((line = in.readLine()) != null) {
				output.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(output.toString());
			int errorCode = response.getInt("E");

			if(errorCode == 0) {
				token = response.getString("T");
			} else if(errorCode == 1) {
				this.errorMessage =context.getString(R.string.sync_err_email);
			} else if(errorCode == 2) {
				this.errorMessage =context.getString(R.string.sync_err_phone);
			} else if((errorCode >= 4) && (errorCode <= 6)) {
				this.errorMessage =context.getString(R.string.sync_err_code);
			} else if(errorCode == 7) {
				this.errorMessage =context.getString(R.string.sync_err_phone_used);
			} else {
				this.errorMessage =context.getString(R.string.err);
			}
		} catch (Exception e) {
			this.errorMessage = context.getString(R.string.sync_err_internet);
		}

		return token;
	}

	/**
	 * Sends no body and reads "P" from the reply, returning 0 on any failure.
	 */
	public int fetchCountry() {
		int points = 0;
		this.errorMessage = null;

		try {

			URL address = new URL(server + "/country/get");
			URLConnection connection = address.openConnection();
			connection.setConnectTimeout(15000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			StringBuffer buffer = new StringBuffer();
			while((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(buffer.toString());
			// The country value is discarded, but the call still throws if "C" is missing, which
			// lands in the catch and leaves the result at 0.
			response.getString("C");
			points = response.getInt("P");

		} catch (Exception e) {
			this.errorMessage = context.getString(R.string.sync_err_internet);
		}
		return points;
	}

	public void closeStore() {
		store.close();
	}

	// Changes are only queued for sync while a sync account exists
	public void queueNewNote(boolean longTerm, File file, String folderId) {
		if(accountLinked)
			store.recordChange(longTerm, file, folderId, file.getName(), null, null, ChangeType.NewNote);
	}

	/**
	 * The old folder name goes in the old-folder slot and the new one in the new-folder slot, with
	 * no file or note names.
	 */
	public void queueFolderRename(boolean longTerm, String oldName, String newName) {
		if(accountLinked)
			store.recordChange(longTerm, null, oldName, null, newName, null, ChangeType.RenameFolder);
	}

	public void queueFolderDelete(boolean longTerm, String oldName) {
		if(accountLinked)
			store.recordChange(longTerm, null, oldName, null, null, null, ChangeType.DeleteFolder);
	}

	public void queueNoteUpdate(boolean longTerm, File file, String oldFolder, String oldName, String newFolder, String newName) {

		if(accountLinked)
			store.recordChange(longTerm, file, oldFolder, oldName, newFolder, newName, ChangeType.UpdateNote);
	}

	/**
	 * The folder and file of the removed note go in the old-folder and old-name slots.
	 */
	public void queueNoteDelete(boolean longTerm, String folderName, String fileName) {
		if(accountLinked)
			store.recordChange(longTerm, null, folderName, fileName, null, null, ChangeType.DeleteNote);
	}

	/**
	 * The new folder's name goes in the old-folder slot, the same slot queueFolderDelete uses,
	 * with the new-folder slot left null.
	 */
	public void queueNewFolder(boolean longTerm, String newName) {
		if(accountLinked)
			store.recordChange(longTerm, null, newName, null, null, null, ChangeType.NewFolder);
	}
}
