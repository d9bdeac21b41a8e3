/*
 * Keeps an editor's text fixed. After any change that leaves the text different from the kept
 * copy, it writes the kept copy back.
 */
package com.evrafen.noteme.v2.lib;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts the kept text back whenever it changes while the editor is read-only.
 */
class ReadOnlyWatcher implements TextWatcher {
	final MyEditorText editor;
	final String text;
	private boolean restoring = false;

	ReadOnlyWatcher(MyEditorText editor, String text) {
		this.editor = editor;
		this.text = text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The restoring flag stops the setText below from re-entering this method and restoring
		// again. Text that already matches returns early, so a restore triggers no second write.
		if (restoring || s.toString().equals(text)) {
			return;
		}
		// The flag is cleared right after setText returns; if setText throws, it stays set and
		// later edits are no longer undone.
		restoring = true;
		editor.setText(text);
		restoring = false;
	}
}
