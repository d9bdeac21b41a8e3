/*
 * Reads the password typed into the password dialog and sets the orientation back to
 * SCREEN_ORIENTATION_SENSOR. It then reopens the note through openEditor, with the result of
 * Sha1Hasher.sha1 on that text as the password.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.evrafen.noteme.v2.lib.Sha1Hasher;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final MainFragment f;
    final EditText input;
    final String file;
    final String folder;
    final boolean clone;

    PasswordConfirmListener(MainFragment f, EditText input, String folder, String file, boolean clone)
    {
        this.f = f;
        this.input = input;
        this.folder = folder;
        this.file = file;
        this.clone = clone;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Stays empty if reading the field throws, so an empty string is hashed rather than a null
        // password being passed on.
        String text = "";
        try {
            text = this.input.getText().toString();
        }
        catch (Exception ex) {
        }
        f.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Sha1Hasher hasher = new Sha1Hasher();
        String hash = hasher.sha1(text);
        f.openEditor(this.folder, this.file, this.clone, hash);
    }
}
