/*
 * Opens the tapped note for normal editing, using the list position as an index into
 * MainFragment's entries; taps past the loaded array, or before any load, are ignored.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MainFragment f;

    ItemClickListener(MainFragment f) {
        this.f = f;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long rowId)
    {
        if (f.entries != null && f.entries.length > index) {
            f.openNote(f.entries[index].folder, f.entries[index].filename, false);
        }
    }
}
