/*
 * Handles the folder menu's cancel button by cancelling the dialog, so no menu row is acted on.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class FolderMenuCancelListener implements DialogInterface.OnClickListener {
    final MainFragment f;

    FolderMenuCancelListener(MainFragment f) {
        this.f = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
