/*
 * Renames the folder shown in MainFragment to the text typed in the rename dialog. On success it
 * points the fragment, drawer menu and current folder at the new name and reloads the list.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final MainFragment f;
    final EditText input;
    final String oldName;

    RenameConfirmListener(MainFragment f, EditText input, String oldName)
    {
        this.f = f;
        this.input = input;
        this.oldName = oldName;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String text = "";
        try {
            text = this.input.getText().toString();
        }
        catch (Exception ex) {
        }
        // Orientation is released before the checks, so an early return still leaves the activity
        // unlocked.
        f.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Empty input, or a name that equals the old one ignoring case, changes nothing; for
        // example, "work" against "Work" returns here.
        if (text.length() == 0 || this.oldName.equalsIgnoreCase(text)) {
            return;
        }
        NoteStorage ns = new NoteStorage(f.getAppContext(), f.activity);
        if (!ns.renameFolder(this.oldName, text)) {
            Toast.makeText(f.getAppContext(), ns.message, Toast.LENGTH_SHORT).show();
        }
        else {
            f.folderName = text;
            ((MainActivity)f.activity).loadMenu();
            ((MainActivity)f.activity).setCurrentFolder( f.folderName);
            f.loadList( f.folderName, f.sortMode);
        }
    }
}
