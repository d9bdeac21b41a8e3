package com.evrafen.noteme.v2.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.evrafen.noteme.v2.lib.drawer.DrawerBase;

public class DrawerHost extends DrawerBase {
	
	public void handleEvent(String key, int id) {
		
	}
	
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

	@Override
	public Context getAppContext() {
		return getHostContext().getApplicationContext();
	}
}
