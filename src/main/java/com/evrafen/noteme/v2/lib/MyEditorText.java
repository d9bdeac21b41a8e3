/*
 * EditText whose read-only mode is kept in a flag that its touch listener reads, and is enforced
 * through a ReadOnlyWatcher.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditorText extends EditText {
	/**
	 * Package-private so that EditorTouchListener can read it.
	 */
	boolean readOnly = false;
	private TextWatcher watcher;
	
	@SuppressWarnings("unused")
	private final Context context;
	
	public MyEditorText(Context context) {
		super(context);
		this.context = context;
		setupTouchListener();
	}
	
	public MyEditorText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupTouchListener();
	}
	
	public MyEditorText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupTouchListener();
	}
	
	/**
	 * Every constructor installs the listener, so touch handling does not depend on which
	 * constructor the layout uses.
	 */
	private void setupTouchListener() {
		setOnTouchListener(new EditorTouchListener(this));
	}
	
	public void setReadOnly(boolean readOnly) {
		// A repeated call with the same value does nothing, so a second watcher is never stacked
		// on the first.
		if (this.readOnly != readOnly) {
			this.readOnly = readOnly;
			setCursorVisible(!readOnly);
			String tmp = getText().toString();
			
			if (readOnly) {
				watcher = new ReadOnlyWatcher(this, tmp);
				addTextChangedListener(watcher);
			}
			else {
				// was read-only. now read-write.
				removeTextChangedListener(watcher);
			}
		}
    }
}
