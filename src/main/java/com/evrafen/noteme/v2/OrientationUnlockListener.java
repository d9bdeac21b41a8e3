/*
 * On any button click in a dialog using this listener, it puts the owning fragment's activity back
 * on sensor-driven screen orientation; the button index is ignored.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

class OrientationUnlockListener implements DialogInterface.OnClickListener {
	final MainFragment owner;

	OrientationUnlockListener(MainFragment frag) {
		this.owner = frag;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.setRequestedOrientation(
			ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
