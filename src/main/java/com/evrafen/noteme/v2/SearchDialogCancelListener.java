/*
 * Closes a search screen dialog through cancel, so any cancel listener on it runs, without
 * touching the results.
 */
package com.evrafen.noteme.v2;

import android.content.DialogInterface;

class SearchDialogCancelListener implements DialogInterface.OnClickListener {
    final SearchActivity activity;

    SearchDialogCancelListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
