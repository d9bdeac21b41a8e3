/*
 * Runs when the storage location dialog is cancelled by any route and hands screen orientation
 * back to the sensor, undoing the lock set in showEditDialog.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class CancelUnlockListener implements DialogInterface.OnCancelListener {
    final SettingsFragment fragment;

    CancelUnlockListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
