/*
 * Flags the editor activity as changed after every edit of the watched text. The before-change and
 * on-change callbacks are empty, so only the finished change counts.
 */
package com.evrafen.noteme.v2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Marks the note changed, so that onPause saves it.
 */
class EditorTextWatcher implements TextWatcher {
	final EditorActivity activity;

	EditorTextWatcher(EditorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This only ever sets the flag to true; nothing here clears it, so it stays set until
		// other code resets it.
		activity.dirty = true;
	}
}
