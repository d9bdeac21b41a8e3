/*
 * Posted by SendPhoneTask after the code area is shown. It focuses the code field as if touched
 * and asks the input method service to show the soft keyboard for it.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowCodeKeyboardOnSendRunnable implements Runnable {

    final SendPhoneTask task;

    ShowCodeKeyboardOnSendRunnable(SendPhoneTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.codeInput.requestFocusFromTouch();
        InputMethodManager keyboard = (InputMethodManager)
                task.activity.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(task.activity.codeInput, 0);
    }
}
