/*
 * Applies the entry picked in a settings single-choice dialog. For storage type choices, the note
 * storage is moved before anything is saved; every other setting is saved at once. On success the
 * setting's summary and value change in memory, are persisted through the fragment, and the list
 * is redrawn.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrafen.noteme.v2.lib.NoteStorage;
import com.evrafen.noteme.v2.lib.Setting;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener handler;
    final Setting item;

    ChoiceSelectListener(SettingItemClickListener handler, Setting item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (item.key.equals("STORAGE_TYPE")){
            // Picking "manual" needs a typed path, so the chooser closes and the storage location
            // dialog takes over; nothing is saved here.
            if(item.values[which].equals("manual")){
                dialog.cancel();
                handler.fragment.showEditDialog(item);
            }
            else{
                NoteStorage storage = new NoteStorage(handler.fragment.getAppContext());
                // moveStorage returns the new storage path, or null when the move fails, in which
                // case the setting keeps its old value.
                String path = storage.moveStorage(item.values[which], null, null);

                if (path == null) {
                    Toast.makeText(handler.fragment.getAppContext(), R.string.err_move_storage, Toast.LENGTH_SHORT).show();
                } else  {
                    item.summary = item.titles[which];
                    item.value = item.values[which];

                    handler.fragment.saveSetting(item.key, item.values[which]);
                    handler.fragment.saveSetting("STORAGE", path);
                    handler.fragment.adapter.notifyDataSetChanged();
                }

                dialog.cancel();

            }
        }
        else
        {
            // The summary shows the title at the same index as the picked value, e.g. which 1
            // shows titles[1] for values[1].
            item.summary = item.titles[which];
            item.value = item.values[which];

            handler.fragment.saveSetting(item.key, item.values[which]);
            handler.fragment.adapter.notifyDataSetChanged();

            dialog.cancel();
        }
    }
}
