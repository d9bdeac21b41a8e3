/*
 * Passes the tapped sync menu row index to SyncActivity.onSyncMenuSelected, where only row 0
 * triggers anything.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class SyncMenuClickListener implements DialogInterface.OnClickListener {

    final SyncActivity activity;

    SyncMenuClickListener(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onSyncMenuSelected(i);
    }

}
