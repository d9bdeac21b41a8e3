/*
 * Touch handler for MyEditorText that always forwards the event to the editor and, when the editor
 * is read-only, also hides the soft keyboard.
 */
package com.evrafen.noteme.v2.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditorTouchListener implements View.OnTouchListener {
	final MyEditorText editor;
	
	EditorTouchListener(MyEditorText et) {
		this.editor = et;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (editor.readOnly) {
			editor.onTouchEvent(event);
			
			InputMethodManager imm;
			imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		else {
			editor.onTouchEvent(event);
		}
		
		// Returning true marks every touch as consumed.
		return true;
	}
}
