/*
 * Closes a settings list-choice dialog through cancel when its neutral button is pressed, leaving
 * the stored setting unchanged.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener handler;

    ChoiceCancelListener(SettingItemClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
