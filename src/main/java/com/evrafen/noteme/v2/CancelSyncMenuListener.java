/*
 * Neutral-button handler for the sync menu dialog built in SyncActivity.showSyncMenu. A click only
 * cancels the dialog.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class CancelSyncMenuListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    CancelSyncMenuListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
