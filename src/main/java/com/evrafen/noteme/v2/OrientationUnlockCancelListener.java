/*
 * When a dialog using this listener is cancelled, it puts the owning fragment's activity back on
 * sensor-driven screen orientation.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationUnlockCancelListener implements DialogInterface.OnCancelListener {
	final MainFragment owner;

	OrientationUnlockCancelListener(MainFragment frag) {
		this.owner = frag;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling by back press or an outside touch does not call click listeners, so this path
		// needs its own reset.
		owner.activity.setRequestedOrientation(
			ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
