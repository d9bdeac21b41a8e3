/*
 * Posted by SendPhoneTask when sending the number fails. It refocuses the phone field as if
 * touched and asks the input method service to show the soft keyboard for it.
 */
package com.evrafen.noteme.v2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowPhoneKeyboardOnErrorRunnable implements Runnable {

    final SendPhoneTask task;

    ShowPhoneKeyboardOnErrorRunnable(SendPhoneTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.phoneInput.requestFocusFromTouch();
        InputMethodManager keyboard = (InputMethodManager)
                task.activity.getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(task.activity.phoneInput, 0);
    }
}
