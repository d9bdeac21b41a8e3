package com.evrafen.noteme.v2.lib;

import android.content.Context;

import com.evrafen.noteme.v2.lib.drawer.DrawerBase;

public class DrawerHost extends DrawerBase {
	
	public void handleEvent(String key, int id) {
		
	}
	
	@Override
	public Context getAppContext() {
		return getHostContext().getApplicationContext();
	}
}
