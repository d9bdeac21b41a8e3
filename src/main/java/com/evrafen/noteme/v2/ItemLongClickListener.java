/*
 * Opens the per-note action menu when a listed note is long-pressed.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainFragment f;

    ItemLongClickListener(MainFragment f) {
        this.f = f;
    }

    @Override
    public  boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long rowId)
    {
        // Returning true tells the list the press was consumed; it stays false, and no menu
        // appears, when the index is outside the loaded entries.
        boolean result = false;

        if (f.entries != null && f.entries.length > index) {
            f.showItemMenu(index);
            result = true;
        }

        return result;
    }
}
