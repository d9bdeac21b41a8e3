/*
 * Flips the ONE_PASSWD setting on each click. It updates the checkbox icon, shows or hides the
 * encrypt and master password rows to match, and stores the new value through a NoteStorage opened
 * for this click.
 */
package com.evrafen.noteme.v2;

import android.view.View;

import com.evrafen.noteme.v2.lib.NoteStorage;

class OnePasswordToggleListener implements View.OnClickListener {

    final CryptActivity activity;

    OnePasswordToggleListener(CryptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NoteStorage storage = new NoteStorage(view.getContext());
        storage.openDatabase();

        String isActivated = storage.queryValue("ONE_PASSWD","0");
        // Only "0", or an unset value, turns it on. Any other stored value turns it off and hides
        // both rows.
        boolean activate = isActivated.equals("0");

        if (activate) {
            activity.onePasswdCheckbox.setBackgroundResource(activity.checkOnIcon);
            activity.encryptRow.setVisibility(View.VISIBLE);
            activity.masterPasswdRow.setVisibility(View.VISIBLE);
        } else {
            activity.onePasswdCheckbox.setBackgroundResource(activity.checkOffIcon);
            activity.encryptRow.setVisibility(View.GONE);
            activity.masterPasswdRow.setVisibility(View.GONE);
        }

        String onePasswd = activate ? "1":"0";

        storage.writeSetting("ONE_PASSWD",onePasswd);
        storage.closeDatabase();
    }

}
