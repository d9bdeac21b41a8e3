/*
 * Fragment base that gives drawer screens an event hook, an activity launcher that reports
 * failure, and the application context.
 */
package com.evrafen.noteme.v2.lib;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class DrawerHost extends Fragment {
	
	public void handleEvent(String folder, int eventType) {
		
	}
	
	/**
	 * Returns false instead of throwing when no activity can handle the intent.
	 */
	public boolean startIntentSafely(Intent intent) {
		boolean started = false;
		try {
			startActivity(intent);
			started = true;
		}
		catch (ActivityNotFoundException e) {

		}
		return started;
	}

	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}
}
