/*
 * Passes the chosen action row, with the list position fixed when the menu was built, to
 * MainFragment.handleItemAction.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final MainFragment f;
    final int index;

    ItemMenuClickListener( MainFragment f, int index )
    {
        this.f = f;
        this.index = index;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        f.handleItemAction(this.index, which);
    }
}
