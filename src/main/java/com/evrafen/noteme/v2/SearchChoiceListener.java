/*
 * Moves a search result note to the folder picked in a dialog and, on success, mirrors the new
 * folder in the result list.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrafen.noteme.v2.database.NoteStorage;

class SearchChoiceListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;
    final com.evrafen.noteme.v2.lib.Note item;
    final String[] options;
    final NoteStorage storage;

    SearchChoiceListener(SearchActivity activity, com.evrafen.noteme.v2.lib.Note item, String[] options, NoteStorage storage) {
        this.activity = activity;
        this.item = item;
        this.options = options;
        this.storage = storage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String destination = null;

        // The first option means no folder when the note is in one
        if(which != 0 || item.folder == null) {
            // For example, a note in a folder with which 0 gets a null destination and moves out;
            // a note without a folder with which 0 takes options[0].
            destination = options[which];
        }

        // On failure the toast shows storage.message and the note keeps its folder.
        if(!storage.moveNote(item, destination)){
            Toast.makeText(activity.getApplicationContext(), storage.message, Toast.LENGTH_SHORT).show();
        }
        else{
            item.folder = destination;

            activity.resultAdapter.notifyDataSetChanged();
        }
    }
}
