/*
 * Sets SCREEN_ORIENTATION_SENSOR again when the password dialog's cancel button is pressed; that
 * button dismisses without cancelling.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class ResetOrientationClickListener implements DialogInterface.OnClickListener {
    final MainFragment f;

    ResetOrientationClickListener(MainFragment f) {
        this.f = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        f.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
