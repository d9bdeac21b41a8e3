/*
 * When the checkbox becomes checked, this reveals the activity's crypt list, disables the checkbox
 * so it cannot be unchecked, and stores the CRYPT_AGREE setting as "1". Unchecking does nothing.
 */
package com.evrafen.noteme.v2;

import android.view.View;
import android.widget.CompoundButton;

import com.evrafen.noteme.v2.lib.NoteStorage;

class CryptAgreeListener implements CompoundButton.OnCheckedChangeListener {
	final CryptActivity activity;

	CryptAgreeListener(CryptActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		NoteStorage store = new NoteStorage(checkBox.getContext());
		if (checked) {
			activity.cryptList.setVisibility(View.VISIBLE);
			checkBox.setEnabled(false);
			store.saveSetting("CRYPT_AGREE", "1");
		}
	}
}
