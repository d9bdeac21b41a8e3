package com.evrafen.noteme.v2.lib.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;

/**
 * Base of the fragments shown in the main screen's content frame.
 */
public class DrawerBase extends Fragment {

	public Context getHostContext() {
		return getActivity();
	}

	public Resources g() {
		return getResources();
	}

	public Context getAppContext() {
		return getHostContext();
	}
}
