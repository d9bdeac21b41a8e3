/*
 * Forwards the chosen row to handleMenuSelection, which reads it according to the menuType that
 * handleEvent last set.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class MenuClickListener implements DialogInterface.OnClickListener {
    final MainFragment f;

    MenuClickListener(MainFragment f) {
        this.f = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        f.handleMenuSelection(which);
    }
}
