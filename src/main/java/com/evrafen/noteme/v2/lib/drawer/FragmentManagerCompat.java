package com.evrafen.noteme.v2.lib.drawer;

import android.app.FragmentManager;

public class FragmentManagerCompat {
	private final FragmentManager manager;

	FragmentManagerCompat(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransactionCompat beginTransaction() {
		return new FragmentTransactionCompat(manager.beginTransaction());
	}
}
