/*
 * Handles the confirm button of the folder-name dialog. Every click reads the typed name and puts
 * the activity back on sensor-driven orientation; only a non-empty name asks storage to create the
 * folder. Failure shows the storage message, while success reloads the drawer menu first so that
 * selecting the new folder can find it in the list.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;

// On "Create folder" click
class FolderNameConfirmListener implements DialogInterface.OnClickListener {
	final MainFragment owner;
	final EditText nameField;

	FolderNameConfirmListener(MainFragment frag, EditText nameField) {
		this.owner = frag;
		this.nameField = nameField;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = "";
		// If reading the field throws, name stays empty and nothing is created.
		try {
			name = this.nameField.getText().toString();
		} catch (Exception ne) {}
		this.owner.activity.setRequestedOrientation(
			ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if (name.length() == 0) {
			return;
		}

		// Create folder
		NoteStorage store = new NoteStorage(owner.getAppContext(), owner.activity);
		if (!store.createFolder(name)) {
			Toast.makeText(owner.getAppContext(), store.message, Toast.LENGTH_SHORT)
				.show();
		} else {
			((MainActivity) owner.activity).loadMenu();
			((MainActivity) owner.activity).selectFolder(name);
		}
	}
}
