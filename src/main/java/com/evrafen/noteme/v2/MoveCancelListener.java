/*
 * Closes the move-to dialog without moving anything when its cancel button is pressed.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class MoveCancelListener implements DialogInterface.OnClickListener {
    final MainFragment f;

    MoveCancelListener(MainFragment f) {
        this.f = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
