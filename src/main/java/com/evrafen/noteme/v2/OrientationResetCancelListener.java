/*
 * Sets the activity back to SCREEN_ORIENTATION_SENSOR when the new-folder dialog is cancelled by
 * back or an outside touch.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationResetCancelListener implements DialogInterface.OnCancelListener {
    final MainFragment f;

    OrientationResetCancelListener(MainFragment f) {
        this.f = f;
    }

    public void onCancel(DialogInterface dialog)
    {
        f.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
