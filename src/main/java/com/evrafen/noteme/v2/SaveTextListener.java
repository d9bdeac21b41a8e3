/*
 * Stores the text typed in a settings text or password dialog under the setting's key.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evrafen.noteme.v2.lib.Setting;
import com.evrafen.noteme.v2.lib.SettingType;

class SaveTextListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener handler;
    final EditText input;
    final Setting item;

    SaveTextListener(SettingItemClickListener handler, EditText input, Setting item) {
        this.handler = handler;
        this.input = input;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String value = input.getText().toString();
        // Password settings get no summary, so the typed text is never shown in the list row.
        if(item.type == SettingType.Password) {
            handler.fragment.saveSetting(item.key, value);
        }
        else {
            item.summary = value;
            handler.fragment.saveSetting(item.key, value);
        }

        // The in-memory value is the typed text itself, which prefills the dialog the next time it
        // opens.
        item.value = value;
    }
}
