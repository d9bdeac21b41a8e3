package com.evrafen.noteme.v2.lib.drawer;

import android.app.Activity;

public class BaseActivity extends Activity {

	public FragmentManagerCompat getFragmentManagerCompat() {
		return new FragmentManagerCompat(getFragmentManager());
	}
}
