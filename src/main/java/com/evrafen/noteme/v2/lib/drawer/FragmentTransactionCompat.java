package com.evrafen.noteme.v2.lib.drawer;

import android.app.FragmentTransaction;

public class FragmentTransactionCompat {
	private final FragmentTransaction transaction;

	FragmentTransactionCompat(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransactionCompat replace(int containerId, DrawerBase fragment) {
		transaction.replace(containerId, fragment);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
