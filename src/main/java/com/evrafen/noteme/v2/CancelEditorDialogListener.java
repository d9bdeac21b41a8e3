/*
 * Click handler for an editor dialog button. A click only cancels the dialog and changes nothing
 * in the activity.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class CancelEditorDialogListener implements DialogInterface.OnClickListener {

    final EditorActivity activity;

    CancelEditorDialogListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
