/*
 * Posted by VerifyCodeTask when a code is rejected. It refocuses the code field as if touched and
 * asks the input method service to show the soft keyboard again.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowCodeKeyboardOnVerifyRunnable implements Runnable {
    final VerifyCodeTask task;

    ShowCodeKeyboardOnVerifyRunnable(VerifyCodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.codeInput.requestFocusFromTouch();
        InputMethodManager keyboard = (InputMethodManager)
                task.activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(task.activity.codeInput, 0);
    }

}
