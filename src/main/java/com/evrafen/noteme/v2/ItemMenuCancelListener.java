/*
 * Handles the item menu's cancel button by cancelling the dialog, so no action is taken.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class ItemMenuCancelListener implements DialogInterface.OnClickListener {
    final MainFragment f;

    ItemMenuCancelListener(MainFragment f) {
        this.f = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
