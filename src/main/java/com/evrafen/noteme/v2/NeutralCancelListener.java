/*
 * Handles the storage dialog's neutral button: it releases the orientation lock, then cancels,
 * which also fires the dialog's cancel listener and sets the same orientation again.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class NeutralCancelListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    NeutralCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        dialog.cancel();
    }
}
