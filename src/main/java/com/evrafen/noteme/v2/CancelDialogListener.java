/*
 * Closes a settings text dialog through cancel when its neutral button is pressed, so any cancel
 * listener on that dialog also runs.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener handler;

    CancelDialogListener(SettingItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
