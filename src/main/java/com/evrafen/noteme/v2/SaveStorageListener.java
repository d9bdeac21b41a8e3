/*
 * Takes the path typed in the storage location dialog, releases the orientation lock and asks
 * NoteStorage to move storage there in manual mode. On success the setting's path and value are
 * updated, its summary is cleared, the type and path are saved, and the list is redrawn. On
 * failure a toast appears and nothing changes.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Setting;

class SaveStorageListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final EditText input;
    final Setting item;

    SaveStorageListener(SettingsFragment fragment,  EditText input, Setting item) {
        this.fragment = fragment;
        this.input = input;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String value = "";

        // If reading the field throws, the empty string is passed on as the path.
        try {
            value = input.getText().toString();
        } catch (Exception ex) {
        }

        fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        NoteStorage storage = new NoteStorage(fragment.getAppContext());
        String path = storage.moveStorage("manual", value, null);

        if (path == null) {
            Toast.makeText(fragment.getAppContext(), R.string.err_move_storage, Toast.LENGTH_SHORT).show();
        } else  {
            item.path = path;
            item.summary = null;
            item.value = "manual";

            fragment.saveSetting(item.key, "manual");
            fragment.saveSetting("STORAGE", item.path);
            fragment.adapter.notifyDataSetChanged();
        }

        dialog.cancel();
    }
}
