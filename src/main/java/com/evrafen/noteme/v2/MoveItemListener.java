/*
 * Moves one note to the folder picked in the move dialog, then rebuilds the drawer menu and
 * reloads the note list; if the move fails, the storage's message is shown instead.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;
import com.evrafen.noteme.v2.lib.Note;

class MoveItemListener implements DialogInterface.OnClickListener {
    final MainFragment f;
    final NoteStorage store;
    final String[] names;
    final Note entry;

    MoveItemListener(
            MainFragment f,
            String[] names,
            NoteStorage store,
            Note entry
    ) {
        this.f = f;
        this.names = names;
        this.store = store;
        this.entry = entry;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        String name = null;
        // Inside a named folder, the first row moves the note to a null folder name rather than
        // names[0]; at the top level every row uses its listed name.
        if (which == 0  && f.folderName != null) {
            name = null;
        }
        else {
            name = this.names[which];
        }
        if (!this.store.moveNote(this.entry, name)) {
            Toast.makeText(f.getAppContext(), store.message, Toast.LENGTH_SHORT).show();
        }
        else {
            ((MainActivity)f.activity).loadMenu();
            f.loadList( f.folderName, f.sortMode);
        }
    }
}
