/*
 * Flips the ENCRYPT_NEW setting on each click, repaints the checkbox to match and stores the new
 * value, using a NoteStorage it opens and closes within the click.
 */
package com.evrafen.noteme.v2;

import android.view.View;

import com.evrafen.noteme.v2.lib.NoteStorage;

class EncryptToggleListener implements View.OnClickListener {

    final CryptActivity activity;

    EncryptToggleListener(CryptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        NoteStorage storage = new NoteStorage(view.getContext());
        storage.openDatabase();

        String isActivated = storage.queryValue("ENCRYPT_NEW","0");
        // Only a stored "0", or no value at all (which defaults to "0"), switches it on. Any other
        // value, such as "1", switches it off and writes "0".
        boolean activate = isActivated.equals("0");

        if (activate) {
            activity.encryptNewCheckbox.setBackgroundResource(activity.checkOnIcon);
        } else {
            activity.encryptNewCheckbox.setBackgroundResource(activity.checkOffIcon);
        }

        String encryptNew = activate ? "1":"0";

        storage.writeSetting("ENCRYPT_NEW",encryptNew);
        storage.closeDatabase();

    }

}
