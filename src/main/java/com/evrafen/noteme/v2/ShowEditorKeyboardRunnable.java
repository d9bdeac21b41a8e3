/*
 * Focuses EditorActivity's editor field as if it were touched, then asks the input method service
 * to show the soft keyboard for that field, with no flags.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowEditorKeyboardRunnable implements Runnable {

    final EditorActivity activity;

    ShowEditorKeyboardRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.editor.requestFocusFromTouch();
        InputMethodManager keyboard = (InputMethodManager)
                activity.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.editor, 0);
    }

}
