/*
 * Neutral-button handler for the account picker dialog. A click only cancels the dialog, so no
 * account is selected.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class CancelAccountDialogListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    CancelAccountDialogListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
