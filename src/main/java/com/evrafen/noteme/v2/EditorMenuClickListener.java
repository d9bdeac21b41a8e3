/*
 * Dialog item handler that passes the tapped item index unchanged to EditorActivity.onMenuAction,
 * so indices follow the order of the dialog's items.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class EditorMenuClickListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    EditorMenuClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onMenuAction(i);
    }

}
